/*
 * Holds one book page's layout configuration as bound from JSON and turns it into flat lists of
 * TextBean hotspots for display. The public list fields and the nested static bean classes mirror
 * the JSON keys, and plain setters fill them. The grammar, translate and word getters each copy
 * their own list and then append entries built from menu items whose action is PlayAudio or
 * PlayFlash, so each call returns a new list. getPointAll merges click-read translate entries,
 * those same menu entries, and either the raw clickRead list or shapes parsed from the coordinate
 * strings of visible block items. FileBean.getFile rewrites .swf names to .jpg, and that rewritten
 * name becomes the text of the menu-derived entries.
 */
package com.minobex.ns.model.study;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.model.Res;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each list field is null when its JSON key is absent. The derived getters treat null and empty
 * alike and return an empty list rather than null.
 */
public class RespBookPageConfig extends Res implements Serializable {
    /**
     * Background files. Their names come back with .swf replaced by .jpg through FileBean.getFile.
     */
    public List<FileBean> background;
    /**
     * Returned by getGrammar with menu-derived entries appended after it. The field itself is
     * never changed by that getter.
     */
    public List<TextBean> grammar;
    /**
     * Added whole to getPointAll when blockInfos is null or empty, or when any block group has no
     * items.
     */
    public List<TextBean> clickRead;
    /**
     * Entries with isCR equal to 1 are also taken by getPointAll, which overwrites their text in
     * place. That change therefore shows in later reads of this list and of getTranslate.
     */
    public List<TextBean> translate;
    public List<TextBean> word;
    /**
     * Groups of shape items. Only items whose visible is "1" become hotspots in getPointAll.
     */
    public List<BlockBean> blockInfos;
    /**
     * Each entry's item list is scanned by every derived getter. Each PlayAudio or PlayFlash item
     * yields one extra entry placed relative to this menu entry.
     */
    public List<TextBean> menu;
    /**
     * Only stored and returned. No derived getter reads it.
     */
    public List<SrcClickReadBean> srClickRead;
    public String pageFullName;

    public static void main(String[] args) {
        String str = "{\"blockInfos\":[{\"block\":[{\"point\":\"456,22,509,76\",\"visible\":\"0\",\"gotomd5\":\"f0bf02cbaad763aea4ff03988d522fb9\",\"type\":\"圆形\"},{\"point\":\"56,59,189,82\",\"visible\":\"0\",\"gotomd5\":\"574d18591f7953d5da9e4a70af0722f5\",\"type\":\"矩形\"},{\"point\":\"75,87,196,109\",\"visible\":\"0\",\"gotomd5\":\"720feb61088b6e100616dfb62b25b910\",\"type\":\"矩形\"},{\"point\":\"197,87,323,109\",\"visible\":\"0\",\"gotomd5\":\"5fcae9672b2febd5d22317982b869e8e\",\"type\":\"矩形\"},{\"point\":\"324,87,441,109\",\"visible\":\"0\",\"gotomd5\":\"98f36edae4f241fa40d010e403fbda10\",\"type\":\"矩形\"},{\"point\":\"75,111,196,133\",\"visible\":\"0\",\"gotomd5\":\"ca48f87402a0c4910ac7908c9c5cacc0\",\"type\":\"矩形\"},{\"point\":\"197,111,323,133\",\"visible\":\"0\",\"gotomd5\":\"67ace57b71d15e424d9c03c8990fe27b\",\"type\":\"矩形\"},{\"point\":\"324,111,441,133\",\"visible\":\"0\",\"gotomd5\":\"47214c8fff2952ecc737804deea177c9\",\"type\":\"矩形\"},{\"point\":\"97,146,235,170\",\"visible\":\"0\",\"gotomd5\":\"84cd48ca8389eb9234353bccca68b918\",\"type\":\"矩形\"},{\"point\":\"98,175,265,191\",\"visible\":\"0\",\"gotomd5\":\"cbb99018ec0d8fc6a4911393e9084e13\",\"type\":\"矩形\"},{\"point\":\"98,193,394,209\",\"visible\":\"0\",\"gotomd5\":\"4384dcd0dab5d07974a4ef29f4fe1681\",\"type\":\"矩形\"},{\"point\":\"98,211,352,227\",\"visible\":\"0\",\"gotomd5\":\"22fb18e41e9e31767954f55dfa953686\",\"type\":\"矩形\"},{\"point\":\"98,230,390,246\",\"visible\":\"0\",\"gotomd5\":\"213bd103407c5068ced69dfa76089489\",\"type\":\"矩形\"},{\"point\":\"98,247,356,263\",\"visible\":\"0\",\"gotomd5\":\"47405222eaeb43a586fc24f538a2989b\",\"type\":\"矩形\"},{\"point\":\"212,269,287,283\",\"visible\":\"0\",\"gotomd5\":\"9c6163f2fc85c70cd3524d93b0ff0a45\",\"type\":\"矩形\"},{\"point\":\"219,285,284,303\",\"visible\":\"0\",\"gotomd5\":\"1cfc3bca083f90b38bc33801ad767ac8\",\"type\":\"矩形\"},{\"point\":\"193,315,249,331\",\"visible\":\"0\",\"gotomd5\":\"20381b956f9d11969339d97286513d57\",\"type\":\"矩形\"},{\"point\":\"251,315,307,331\",\"visible\":\"0\",\"gotomd5\":\"e490e0e4cd2138b2ced97f23535f885c\",\"type\":\"矩形\"},{\"point\":\"378,269,454,283\",\"visible\":\"0\",\"gotomd5\":\"5cd0d42acb225ddb1f6ec39b13d5cf9c\",\"type\":\"矩形\"},{\"point\":\"386,285,447,300\",\"visible\":\"0\",\"gotomd5\":\"094a2011cdcfc0413caf9ef44536741e\",\"type\":\"矩形\"},{\"point\":\"431,314,485,330\",\"visible\":\"0\",\"gotomd5\":\"7eecebd3a260a50345cab09af877e5c7\",\"type\":\"矩形\"},{\"point\":\"325,288,341,276,368,276,376,304,373,328,376,340,400,361,400,377,388,425,290,425,283,410,283,389,306,353,333,336,325,316,325,288\",\"visible\":\"0\",\"gotomd5\":\"b2c4e775aaa092bb57433264c206f59f\",\"type\":\"多边形\"},{\"point\":\"56,457,409,482\",\"visible\":\"0\",\"gotomd5\":\"f61712c75e13230a2ac8ba862ba7064a\",\"type\":\"矩形\"},{\"point\":\"56,489,382,509\",\"visible\":\"0\",\"gotomd5\":\"45b59146d2bb4084735fa3881f72006b\",\"type\":\"矩形\"},{\"point\":\"90,512,196,527\",\"visible\":\"0\",\"gotomd5\":\"fed99abbb68e2642bcef72370f3f5f39\",\"type\":\"矩形\"},{\"point\":\"90,528,155,543\",\"visible\":\"0\",\"gotomd5\":\"e1b5a87a3dee46f1cbbb695da6afceb4\",\"type\":\"矩形\"},{\"point\":\"90,544,196,559\",\"visible\":\"0\",\"gotomd5\":\"871fe37cf8baf76dcda07f9f18fe016a\",\"type\":\"矩形\"},{\"point\":\"90,560,178,575\",\"visible\":\"0\",\"gotomd5\":\"e1b5a87a3dee46f1cbbb695da6afceb4\",\"type\":\"矩形\"},{\"point\":\"90,576,185,591\",\"visible\":\"0\",\"gotomd5\":\"e5a309726c4cea340168a9ec50fce9b8\",\"type\":\"矩形\"},{\"point\":\"90,592,200,607\",\"visible\":\"0\",\"gotomd5\":\"e1b5a87a3dee46f1cbbb695da6afceb4\",\"type\":\"矩形\"},{\"point\":\"56,622,352,647\",\"visible\":\"0\",\"gotomd5\":\"54d8e958b45ac012667805302d10580d\",\"type\":\"矩形\"},{\"point\":\"71,648,172,667\",\"visible\":\"0\",\"gotomd5\":\"e1b5a87a3dee46f1cbbb695da6afceb4\",\"type\":\"矩形\"},{\"point\":\"174,648,276,667\",\"visible\":\"0\",\"gotomd5\":\"e1b5a87a3dee46f1cbbb695da6afceb4\",\"type\":\"矩形\"},{\"point\":\"277,648,345,667\",\"visible\":\"0\",\"gotomd5\":\"e1b5a87a3dee46f1cbbb695da6afceb4\",\"type\":\"矩形\"},{\"point\":\"71,668,172,684\",\"visible\":\"0\",\"gotomd5\":\"37fb8077f387e442be37312cb00d2922\",\"type\":\"矩形\"},{\"point\":\"174,668,276,684\",\"visible\":\"0\",\"gotomd5\":\"ccfec5d191ebbf7354b15ad4efd36d5e\",\"type\":\"矩形\"},{\"point\":\"278,668,386,684\",\"visible\":\"0\",\"gotomd5\":\"3644a9357bfd8649cb1750b217e320e0\",\"type\":\"矩形\"},{\"point\":\"481,695,523,726\",\"visible\":\"0\",\"gotomd5\":\"465ee8fd2a94133af8d28f70548ca571\",\"type\":\"矩形\"},{\"point\":\"70,512,89,527\",\"visible\":\"0\",\"gotomd5\":\"fed99abbb68e2642bcef72370f3f5f39\",\"type\":\"矩形\"},{\"point\":\"70,528,89,543\",\"visible\":\"0\",\"gotomd5\":\"e1b5a87a3dee46f1cbbb695da6afceb4\",\"type\":\"矩形\"},{\"point\":\"70,544,89,559\",\"visible\":\"0\",\"gotomd5\":\"871fe37cf8baf76dcda07f9f18fe016a\",\"type\":\"矩形\"},{\"point\":\"70,560,89,575\",\"visible\":\"0\",\"gotomd5\":\"e1b5a87a3dee46f1cbbb695da6afceb4\",\"type\":\"矩形\"},{\"point\":\"70,576,89,591\",\"visible\":\"0\",\"gotomd5\":\"e5a309726c4cea340168a9ec50fce9b8\",\"type\":\"矩形\"},{\"point\":\"70,592,89,607\",\"visible\":\"0\",\"gotomd5\":\"e1b5a87a3dee46f1cbbb695da6afceb4\",\"type\":\"矩形\"},{\"point\":\"78,260,93,252,104,267,104,294,97,306,123,314,123,294,138,271,157,271,173,271,184,279,188,314,188,333,210,352,207,433,89,429,85,406,85,375,97,360,70,348,51,325,51,294,78,260\",\"visible\":\"0\",\"gotomd5\":\"78db695a5fe4099a0765820214017449\",\"type\":\"多边形\"},{\"point\":\"376,314,430,330\",\"visible\":\"0\",\"gotomd5\":\"f6d1c15a98d5036fcbcbed6da8300f89\",\"type\":\"矩形\"}]}],\"menu\":[],\"background\":[{\"file\":\"jh1_V2_p007.swf\",\"version\":\"BackgroundV1\"}],\"translate\":[{\"height\":\"17\",\"width\":\"108\",\"cid\":\"jh1_V2_p007_translate_1\",\"y\":\"63\",\"x\":\"74\",\"version\":\"TranslateV1\"},{\"height\":\"17\",\"width\":\"304\",\"cid\":\"jh1_V2_p007_translate_2\",\"y\":\"494\",\"x\":\"74\",\"version\":\"TranslateV1\"},{\"height\":\"17\",\"width\":\"277\",\"cid\":\"jh1_V2_p007_translate_3\",\"y\":\"627\",\"x\":\"74\",\"version\":\"TranslateV1\"}]}";
        RespBookPageConfig config = JSON.parseObject(str, RespBookPageConfig.class);
        System.out.printf("xx");
    }

    public List<FileBean> getBackground() {
        return background;
    }

    public List<BlockBean> getBlockInfos() {
        return blockInfos;
    }

    public List<TextBean> getClickRead() {
        return clickRead;
    }

    /**
     * Builds a new list with grammar entries first, then one clickReadUnit entry per PlayAudio or
     * PlayFlash item, in menu order and then item order. Null or empty sources contribute nothing.
     */
    public List<TextBean> getGrammar() {
        List<TextBean> textBeans = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(this.grammar)) {
            textBeans.addAll(this.grammar);
        }
        // A menu entry with a null or empty item list adds nothing. Menu entries themselves are
        // never added, only the entries built from their items.
        if (CollectionUtils.isNotEmpty(this.menu)) {
            for (TextBean textBean : this.menu) {
                if (CollectionUtils.isNotEmpty(textBean.getItem())) {
                    for (FileBean fileBean : textBean.getItem()) {
                        // Both action branches build identical entries. Items with any other
                        // action, or a null action, are skipped.
                        if (StringUtils.equals(fileBean.getAction(), "PlayAudio")) {
                            TextBean temp = new TextBean();
                            temp.setCid(textBean.getCid());
                            // Offsets from the menu entry's position: a menu entry at (100, 50)
                            // yields an entry at (90, 56).
                            temp.setX(textBean.getX() - 10);
                            temp.setY(textBean.getY() + 6);
                            temp.setType("clickReadUnit");
                            // getFile returns the name with .swf replaced by .jpg, so an item file
                            // page.swf becomes text page.jpg.
                            temp.setText(fileBean.getFile());
                            temp.setVersion(fileBean.getVersion());
                            textBeans.add(temp);
                        } else if (StringUtils.equals(fileBean.getAction(), "PlayFlash")) {
                            TextBean temp = new TextBean();
                            temp.setCid(textBean.getCid());
                            temp.setX(textBean.getX() - 10);
                            temp.setY(textBean.getY() + 6);
                            temp.setType("clickReadUnit");
                            temp.setText(fileBean.getFile());
                            temp.setVersion(fileBean.getVersion());
                            textBeans.add(temp);
                        }
                    }
                }
            }
        }
        return textBeans;
    }

    public List<TextBean> getMenu() {
        return menu;
    }

    public String getPageFullName() {
        return pageFullName;
    }

    /**
     * Collects the page's hotspots in a fixed order: click-read translate entries first, then
     * menu-derived entries, then either clickRead, block shapes, or both. Returns a new list that
     * is empty, never null, when nothing applies.
     */
    public List<TextBean> getPointAll() {
        List<TextBean> textBeans = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(this.translate)) {
            for (TextBean textBean : this.translate) {
                // Only entries flagged isCR == 1 qualify. The stored bean itself, not a copy, gets
                // text cid + ".mp3" and is added, so a cid of abc gives abc.mp3.
                if (textBean.isCR == 1) {
                    textBean.setText(textBean.getCid() + ".mp3");
                    textBeans.add(textBean);
                }
            }
        }
        // Same menu expansion as getGrammar: PlayAudio and PlayFlash items each give an entry at
        // the menu entry's x - 10 and y + 6.
        if (CollectionUtils.isNotEmpty(this.menu)) {
            for (TextBean textBean : this.menu) {
                if (CollectionUtils.isNotEmpty(textBean.getItem())) {
                    for (FileBean fileBean : textBean.getItem()) {
                        if (StringUtils.equals(fileBean.getAction(), "PlayAudio")) {
                            TextBean temp = new TextBean();
                            temp.setCid(textBean.getCid());
                            temp.setX(textBean.getX() - 10);
                            temp.setY(textBean.getY() + 6);
                            temp.setType("clickReadUnit");
                            temp.setText(fileBean.getFile());
                            temp.setVersion(fileBean.getVersion());
                            textBeans.add(temp);
                        } else if (StringUtils.equals(fileBean.getAction(), "PlayFlash")) {
                            TextBean temp = new TextBean();
                            temp.setCid(textBean.getCid());
                            temp.setX(textBean.getX() - 10);
                            temp.setY(textBean.getY() + 6);
                            temp.setType("clickReadUnit");
                            temp.setText(fileBean.getFile());
                            temp.setVersion(fileBean.getVersion());
                            textBeans.add(temp);
                        }
                    }
                }
            }
        }
        //blockInfos
        if (CollectionUtils.isNotEmpty(this.blockInfos)) {
            // Set when at least one block group has a null or empty item list. Only then is
            // clickRead merged in alongside the shapes.
            boolean bl = false;
            if (blockInfos.size() >= 1) {
                for (BlockBean _block : blockInfos) {
                    if (!CollectionUtils.isNotEmpty(_block.getBlock())) {
                        bl = true;
                    }
                }
            }
            // clickRead goes before any block shapes. It is added once, however many groups are
            // empty.
            if (bl && CollectionUtils.isNotEmpty(this.clickRead)) {
                textBeans.addAll(this.clickRead);
            }
            // Walks the groups again to parse shapes. Empty groups were already counted above and
            // are skipped here.
            for (BlockBean _block : this.blockInfos) {
                if (CollectionUtils.isNotEmpty(_block.getBlock())) {
                    for (BlockItemBean itemBean : _block.getBlock()) {
                        // Skips each item whose visible is not exactly "1". visible must be
                        // non-null, because equals is called on it.
                        if (!itemBean.getVisible().equals("1")) {
                            continue;
                        }
                        // Items whose type is the same literal that TextBean.type defaults to are
                        // read as a box from four comma-separated numbers: x1,y1,x2,y2.
                        if (StringUtils.equals(itemBean.getType(), "矩形")) {
                            if (StringUtils.isNotBlank(itemBean.getPoint())) {
                                // Needs at least four integers. Fewer raise
                                // ArrayIndexOutOfBoundsException, and a non-number raises
                                // NumberFormatException.
                                String[] temp = StringUtils.split(itemBean.getPoint(), ",");
                                TextBean temptTextBean = new TextBean();
                                // The item's gotomd5 becomes the hotspot text. The new bean keeps
                                // the default type, so callers see it as a box.
                                temptTextBean.setText(itemBean.getGotomd5());
                                temptTextBean.setX(Integer.valueOf(temp[0]));
                                temptTextBean.setY(Integer.valueOf(temp[1]));
                                // Width and height are corner differences: "10,20,110,70" gives x
                                // 10, y 20, width 100 and height 50.
                                temptTextBean.setWidth(Integer.valueOf(temp[2]) - Integer.valueOf(temp[0]));
                                temptTextBean.setHeight(Integer.valueOf(temp[3]) - Integer.valueOf(temp[1]));
                                textBeans.add(temptTextBean);
                            }

                        } else {
                            // Any other type becomes a list of points, and the item's type is
                            // copied onto the bean. Blank point strings are skipped in both
                            // branches.
                            if (StringUtils.isNotBlank(itemBean.getPoint())) {
                                TextBean temp = new TextBean();
                                temp.setType(itemBean.getType());
                                temp.setText(itemBean.getGotomd5());
                                String[] arr = StringUtils.split(itemBean.getPoint(), ",");
                                List<PointBean> points = Lists.newArrayList();
                                List<Integer> list1 = new ArrayList<>();
                                List<Integer> list2 = new ArrayList<>();
                                // Even indices are x values and go to list2. Odd indices are y
                                // values and go to list1.
                                for (int i = 0; i < arr.length; i++) {
                                    if (i % 2 != 0)
                                        list1.add(Integer.valueOf(arr[i]));
                                    else
                                        list2.add(Integer.valueOf(arr[i]));
                                }
                                // Pairs run to list1's size, so an odd count of numbers drops the
                                // last x. PointBean(int, int) stores its first argument in y and
                                // its second in x, so passing (y, x) keeps the axes right:
                                // "1,2,3,4" gives points (1,2) and (3,4).
                                for (int i = 0; i < list1.size(); i++) {
                                    points.add(new PointBean(list1.get(i), list2.get(i)));
                                }
                                temp.setPointBeans(points);
                                textBeans.add(temp);
                            }
                        }
                    }
                }
            }
        } else if (CollectionUtils.isNotEmpty(this.clickRead)) {
            textBeans.addAll(this.clickRead);
        }
        return textBeans;
    }

    public List<SrcClickReadBean> getSrClickRead() {
        return srClickRead;
    }

    /**
     * Returns a new list of translate entries followed by menu-derived entries, built as in
     * getGrammar. The translate beans are shared, not copied, so any text set by getPointAll shows
     * here.
     */
    public List<TextBean> getTranslate() {
        List<TextBean> textBeans = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(this.translate)) {
            textBeans.addAll(this.translate);
        }
        if (CollectionUtils.isNotEmpty(this.menu)) {
            for (TextBean textBean : this.menu) {
                if (CollectionUtils.isNotEmpty(textBean.getItem())) {
                    for (FileBean fileBean : textBean.getItem()) {
                        if (StringUtils.equals(fileBean.getAction(), "PlayAudio")) {
                            TextBean temp = new TextBean();
                            temp.setCid(textBean.getCid());
                            temp.setX(textBean.getX() - 10);
                            temp.setY(textBean.getY() + 6);
                            temp.setType("clickReadUnit");
                            temp.setText(fileBean.getFile());
                            temp.setVersion(fileBean.getVersion());
                            textBeans.add(temp);
                        } else if (StringUtils.equals(fileBean.getAction(), "PlayFlash")) {
                            TextBean temp = new TextBean();
                            temp.setCid(textBean.getCid());
                            temp.setX(textBean.getX() - 10);
                            temp.setY(textBean.getY() + 6);
                            temp.setType("clickReadUnit");
                            temp.setText(fileBean.getFile());
                            temp.setVersion(fileBean.getVersion());
                            textBeans.add(temp);
                        }
                    }
                }
            }
        }
        return textBeans;
    }

    /**
     * Returns a new list of word entries followed by menu-derived entries, built exactly as in
     * getGrammar.
     */
    public List<TextBean> getWord() {
        List<TextBean> textBeans = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(this.word)) {
            textBeans.addAll(word);
        }
        if (CollectionUtils.isNotEmpty(this.menu)) {
            for (TextBean textBean : this.menu) {
                if (CollectionUtils.isNotEmpty(textBean.getItem())) {
                    for (FileBean fileBean : textBean.getItem()) {
                        if (StringUtils.equals(fileBean.getAction(), "PlayAudio")) {
                            TextBean temp = new TextBean();
                            temp.setCid(textBean.getCid());
                            temp.setX(textBean.getX() - 10);
                            temp.setY(textBean.getY() + 6);
                            temp.setType("clickReadUnit");
                            temp.setText(fileBean.getFile());
                            temp.setVersion(fileBean.getVersion());
                            textBeans.add(temp);
                        } else if (StringUtils.equals(fileBean.getAction(), "PlayFlash")) {
                            TextBean temp = new TextBean();
                            temp.setCid(textBean.getCid());
                            temp.setX(textBean.getX() - 10);
                            temp.setY(textBean.getY() + 6);
                            temp.setType("clickReadUnit");
                            temp.setText(fileBean.getFile());
                            temp.setVersion(fileBean.getVersion());
                            textBeans.add(temp);
                        }
                    }
                }
            }
        }
        return textBeans;
    }

    public void setBackground(List<FileBean> background) {
        this.background = background;
    }

    public void setBlockInfos(List<BlockBean> blockInfos) {
        this.blockInfos = blockInfos;
    }

    public void setClickRead(List<TextBean> clickRead) {
        this.clickRead = clickRead;
    }

    public void setGrammar(List<TextBean> grammar) {
        this.grammar = grammar;
    }

    public void setMenu(List<TextBean> menu) {
        this.menu = menu;
    }

    public void setPageFullName(String pageFullName) {
        this.pageFullName = pageFullName;
    }

    public void setSrClickRead(List<SrcClickReadBean> srClickRead) {
        this.srClickRead = srClickRead;
    }

    public void setTranslate(List<TextBean> translate) {
        this.translate = translate;
    }

    public void setWord(List<TextBean> word) {
        this.word = word;
    }

    /**
     * One group of block items. A null or empty group makes getPointAll include clickRead.
     */
    public static class BlockBean implements Serializable {
        public List<BlockItemBean> block;

        public List<BlockItemBean> getBlock() {
            return block;
        }

        public void setBlock(List<BlockItemBean> block) {
            this.block = block;
        }
    }

    /**
     * One clickable shape. point holds comma-separated integer coordinates, type selects box or
     * point-list parsing, and only a visible of "1" is used.
     */
    public static class BlockItemBean implements Serializable {
        /**
         * Copied into the hotspot text by getPointAll.
         */
        public String gotomd5;
        public String point;
        public String type;
        public String visible;

        public String getGotomd5() {
            return gotomd5;
        }

        public String getPoint() {
            return point;
        }

        public String getType() {
            return type;
        }

        public String getVisible() {
            return visible;
        }

        public void setGotomd5(String gotomd5) {
            this.gotomd5 = gotomd5;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVisible(String visible) {
            this.visible = visible;
        }
    }

    /**
     * A file reference with an action. Menu items with action PlayAudio or PlayFlash each produce
     * a hotspot entry.
     */
    public static class FileBean implements Serializable {
        public String action;
        public String file;
        public String name;
        public String version;

        public String getAction() {
            return action;
        }

        /**
         * Returns the stored name with .swf replaced by .jpg, so bg.swf becomes bg.jpg. Null or
         * blank names come back unchanged, and the field keeps its original value.
         */
        public String getFile() {
            if (StringUtils.isNotBlank(this.file)) {
                return StringUtils.replace(this.file, ".swf", ".jpg");
            }
            return this.file;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * One polygon vertex in float coordinates.
     */
    public static class PointBean implements Serializable {
        public float x;
        public float y;

        /**
         * Lets the bean be created empty and filled through its setters.
         */
        public PointBean() {

        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        /**
         * Stores its first argument in y and its second in x. getPointAll relies on this by
         * passing the odd-index value first.
         */
        public PointBean(int x, int y) {
            this.y = x;
            this.x = y;
        }
    }

    /**
     * Plain data holder for srClickRead entries. No method in this class derives values from it.
     */
    public static class SrcClickReadBean implements Serializable {
        public String audio;
        public int height;
        public String point;
        public int sequenced;
        public String translate;
        public int width;
        public int x;
        public int y;

        public String getAudio() {
            return audio;
        }

        public int getHeight() {
            return height;
        }

        public String getPoint() {
            return point;
        }

        public int getSequenced() {
            return sequenced;
        }

        public String getTranslate() {
            return translate;
        }

        public int getWidth() {
            return width;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public void setSequenced(int sequenced) {
            this.sequenced = sequenced;
        }

        public void setTranslate(String translate) {
            this.translate = translate;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Common shape for grammar, click-read, translate, word and menu entries, and for the hotspots
     * that the getters build.
     */
    public static class TextBean implements Serializable {
        public String entext;
        public String cid;
        public Object file;
        public String fileUrl;
        public String translate;
        /**
         * Defaults to the literal that getPointAll treats as a box, so beans built there without
         * setType keep that type.
         */
        public String type = "矩形";
        public String point;
        public String text;
        public String version;
        public int height;
        /**
         * getPointAll includes a translate entry only when this is 1. Any other value, including
         * the default 0, leaves the entry out.
         */
        public int isCR;
        /**
         * Menu entries list their FileBean actions here. Null or empty means the entry adds no
         * hotspots.
         */
        public List<FileBean> item;
        /**
         * Set only by getPointAll, and only for shapes that are not boxes. It is null otherwise.
         */
        public List<PointBean> pointBeans;
        public int sequenced;
        public int width;
        /**
         * Menu-derived entries are placed at this x minus 10 and this y plus 6.
         */
        public int x;
        public int y;

        public String getCid() {
            return cid;
        }

        public String getEntext() {
            return entext;
        }

        public Object getFile() {
            return file;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public int getHeight() {
            return height;
        }

        public int getIsCR() {
            return isCR;
        }

        public List<FileBean> getItem() {
            return item;
        }

        public String getPoint() {
            return point;
        }

        public List<PointBean> getPointBeans() {
            return pointBeans;
        }

        public int getSequenced() {
            return sequenced;
        }

        public String getText() {
            return text;
        }

        public String getTranslate() {
            return translate;
        }

        public String getType() {
            return type;
        }

        public String getVersion() {
            return version;
        }

        public int getWidth() {
            return width;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setEntext(String entext) {
            this.entext = entext;
        }

        public void setFile(Object file) {
            this.file = file;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setIsCR(int isCR) {
            this.isCR = isCR;
        }

        public void setItem(List<FileBean> item) {
            this.item = item;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public void setPointBeans(List<PointBean> pointBeans) {
            this.pointBeans = pointBeans;
        }

        public void setSequenced(int sequenced) {
            this.sequenced = sequenced;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTranslate(String translate) {
            this.translate = translate;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
