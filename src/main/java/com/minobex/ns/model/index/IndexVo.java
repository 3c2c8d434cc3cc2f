/*
 * Holds one row of a list screen. viewMode picks which VIEW_MODE_* layout the row uses, and each
 * constructor fills only the fields that layout needs, leaving the rest at defaults. Product rows
 * carry the flat product fields, or a PackVo that pairs a parent product with child IndexVo items;
 * OrderVo and PackVo reuse this class as their item type. Banner rows carry raw RespBannerItem
 * entries in bannerItems1. toBannerItem and toBookBannerItem split these into displayable
 * BannerItem lists: entries titled "funcbanner" feed only the second, and all other entries feed
 * only the first.
 */
package com.minobex.ns.model.index;

import com.minobex.ns.widget.banner.BannerItem;
import com.norvivel.core.bean.Result;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 页面数据模型
 *
 */
public class IndexVo extends Result implements Serializable {

    /**
     * Row kinds stored in viewMode; values 1 to 3 carry the same names as the first three
     * constants in StudyVo.
     */
    public static final int VIEW_MODE_INDEX_TITLE = 1;//标题
    public static final int VIEW_MODE_BLANK = 2;
    public static final int VIEW_MODE_BLANK_WHITE = 3;
    public static final int VIEW_MODE_INDEX_HEADER = 4;//banner
    public static final int VIEW_MODE_INDEX_PACKAGE = 5;//配课表
    public static final int VIEW_MODE_PRODUCT = 6;//产品
    public static final int VIEW_MODE_ORDER_HEADER = 7;//我的订单头部
    public static final int VIEW_MODE_ORDER_PACKAGE = 8;//订单

    /**
     * Defaults to the package layout (5), so a row built with the no-argument constructor renders
     * as a package unless viewMode is set.
     */
    public int viewMode = VIEW_MODE_INDEX_PACKAGE;

    public String title;//标题
    public int resId;

    /**
     * Raw server entries and the only list read by the two conversion methods; bannerItems2 and
     * bannerItems3 already hold BannerItem and are only passed through by their getters.
     */
    public List<RespBannerItem> bannerItems1;//首页读物
    public List<BannerItem> bannerItems2;//微课
    public List<BannerItem> bannerItems3;//视频

    //商品模型
    public PackVo packVo;//父产品及子产品

    public String iospid;
    public int id;//主键id
    public String relatedid;//首页产品id
    public String product; //产品名称
    public String note;//产品摘要
    public String img;//产品图片
    public int price;//产品价格
    public int showprice;//显示打折价格
    public String changedate;//商品修改时间
    public String des;
    public int uid;
    public List<String> productDetail;//产品详情
    public int booknum;//绑定书本数量
    public int type;//0,套餐；1，单体书
    public int days;//套餐有效期

    public IndexVo() {
    }

    /**
     * The caller gives no mode here; the constructor forces VIEW_MODE_INDEX_TITLE.
     */
    public IndexVo(String title, int resId) {
        this.title = title;
        this.resId = resId;
        viewMode = VIEW_MODE_INDEX_TITLE;
    }

    /**
     * Stores the list as bannerItems1, so rows built this way are the ones toBannerItem and
     * toBookBannerItem can convert.
     */
    public IndexVo(List<RespBannerItem> bannerItems, int viewMode) {
        this.viewMode = viewMode;
        this.bannerItems1 = bannerItems;
    }

    /**
     * For product rows whose parent and children live in the PackVo; the flat product fields stay
     * unset.
     */
    public IndexVo(PackVo packVo, int viewMode) {
        this.viewMode = viewMode;
        this.packVo = packVo;
    }

    public IndexVo(int viewMode) {
        this.viewMode = viewMode;
    }

    public IndexVo(int viewMode, String title) {
        this.viewMode = viewMode;
        this.title = title;
    }

    /**
     * Builds a price-range row: minPrice goes into price and maxPrice into showprice. For example,
     * arguments 990 and 1990 give price 990 and showprice 1990, while id, product and img stay
     * unset.
     */
    public IndexVo(String des, String note, int minPrice, int maxPrice, int viewMode) {
        this.viewMode = viewMode;
        this.note = note;
        this.des = des;
        this.price = minPrice;
        this.showprice = maxPrice;
    }

    public List<RespBannerItem> getBannerItems1() {
        return bannerItems1;
    }

    public void setBannerItems1(List<RespBannerItem> bannerItems1) {
        this.bannerItems1 = bannerItems1;
    }

    public List<BannerItem> getBannerItems2() {
        return bannerItems2;
    }

    public void setBannerItems2(List<BannerItem> bannerItems2) {
        this.bannerItems2 = bannerItems2;
    }

    public List<BannerItem> getBannerItems3() {
        return bannerItems3;
    }

    public void setBannerItems3(List<BannerItem> bannerItems3) {
        this.bannerItems3 = bannerItems3;
    }

    public PackVo getPackVo() {
        return packVo;
    }

    public void setPackVo(PackVo packVo) {
        this.packVo = packVo;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRelatedid() {
        return relatedid;
    }

    public void setRelatedid(String relatedid) {
        this.relatedid = relatedid;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getShowprice() {
        return showprice;
    }

    public void setShowprice(int showprice) {
        this.showprice = showprice;
    }

    public String getChangedate() {
        return changedate;
    }

    public void setChangedate(String changedate) {
        this.changedate = changedate;
    }

    public List<String> getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(List<String> productDetail) {
        this.productDetail = productDetail;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getBooknum() {
        return booknum;
    }

    public void setBooknum(int booknum) {
        this.booknum = booknum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getIospid() {
        return iospid;
    }

    public void setIospid(String iospid) {
        this.iospid = iospid;
    }

    /**
     * Builds image banners from bannerItems1 in their original order, returning an empty list when
     * bannerItems1 is null or empty. The link target comes from getGoUrl, and the last two
     * BannerItem arguments stay null.
     */
    public List<BannerItem> toBannerItem() {
        List<BannerItem> bannerItemList = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(bannerItems1)) {
            for (RespBannerItem item : bannerItems1) {
                // Entries titled "funcbanner" are left to toBookBannerItem.
                if(StringUtils.equals("funcbanner",item.getTitle()))continue;

                String url = item.getUrl();
                // A value containing "http" anywhere is kept as a full URL. Any other value is
                // treated as a file name under a fixed resource base, in a folder named by its
                // first two characters lowercased; for example, "AbCd.jpg" becomes base +
                // "ab/AbCd.jpg". A blank name, or one of two characters or fewer, gets an empty
                // folder, which gives base + "/" + name.
                if (!StringUtils.contains(url, "http")) {
                    url = "https://ebook.unischool.cn/res/editbooks/res/"
                            + (StringUtils.isNotBlank(item.getUrl())&&item.getUrl().length()>2?item.getUrl().substring(0,2).toLowerCase():"") + "/" + item.getUrl();
                }
                bannerItemList.add(new BannerItem(url, item.getTitle(), item.getGoUrl(), null, null));
            }
        }
        return bannerItemList;
    }

    /**
     * Flattens the sub-items of every "funcbanner" entry into one list, in order. Each sub-item's
     * URL is used unchanged and no link target is set, unlike toBannerItem. Returns an empty list
     * when bannerItems1 is null or empty.
     */
    public List<BannerItem> toBookBannerItem() {
        List<BannerItem> bannerItemList = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(bannerItems1)) {
            for (RespBannerItem item : bannerItems1) {
                if(StringUtils.equals("funcbanner",item.getTitle())){
                    for(RespBannerItem.Item subItem:item.getSub()){
                        bannerItemList.add(new BannerItem(subItem.getUrl(), subItem.getTitle(), null, null, null));
                    }
                }
            }
        }
        return bannerItemList;
    }

}
