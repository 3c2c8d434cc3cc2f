/*
 * Serializable configuration of one book extending Res: identifiers and names, page geometry, page
 * counts, resource version, click-read settings, and two resource collections of nested ResObjBean
 * entries, one a list of audio resources and one keyed by string. The accessors are plain except
 * getCoverpages, which adds an offset for some book ids, and getjh1StarCoverpages, which returns
 * the stored value unadjusted.
 */
package com.minobex.ns.model.study;

import com.minobex.ns.model.Res;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RespBookConfig extends Res implements Serializable {

    public String bookid;
    public String bookname;
    public String clickread;
    public int flashwidth;
    public int height;
    public int flashheight;
    public String gradeid;
    public String gradename;
    public String volume;
    public String pagename;
    public int coverpages;
    public int totalpages;
    public int contentpages;
    public int resver;
    public int width;
    public String resmobj;
    public int clickReadLevel;
    public String moduleobj;
    public String testid;
    /**
     * Audio resources arrive as an ordered list, while resobj maps string keys to the same
     * ResObjBean type; nothing here ties a list position to an entry's index field.
     */
    public List<ResObjBean> audioresobj;
    public Map<String, ResObjBean> resobj;

    public String getBookid() {
        return bookid;
    }

    public String getBookname() {
        return bookname;
    }

    public int getClickReadLevel() {
        return clickReadLevel;
    }

    public String getClickread() {
        return clickread;
    }

    public int getContentpages() {
        return contentpages;
    }

    /**
     * 获取封面页数，jh1_V 系列书籍额外偏移 25 页
     * @return
     */
    public int getCoverpages() {
        // The contains check matches jh1_V anywhere in the id and is case-sensitive; a null bookid
        // skips the offset instead of throwing. Example: coverpages 4 with a bookid containing
        // jh1_V returns 29, otherwise 4.
        if (bookid !=null && bookid.contains("jh1_V")){
            return coverpages+ 25;
        }else{
            return coverpages;
        }
    }

    /**
     * Returns the raw field with no jh1_V offset, so for such books it is 25 lower than
     * getCoverpages.
     */
    public int getjh1StarCoverpages(){
        return coverpages;
    }
    public int getFlashheight() {
        return flashheight;
    }

    public int getFlashwidth() {
        return flashwidth;
    }

    public String getGradeid() {
        return gradeid;
    }

    public String getGradename() {
        return gradename;
    }

    public int getHeight() {
        return height;
    }

    public String getModuleobj() {
        return moduleobj;
    }

    public String getPagename() {
        return pagename;
    }

    public String getResmobj() {
        return resmobj;
    }

    public Map<String, ResObjBean> getResobj() {
        return resobj;
    }

    public int getResver() {
        return resver;
    }

    public String getTestid() {
        return testid;
    }

    public int getTotalpages() {
        return totalpages;
    }

    public String getVolume() {
        return volume;
    }

    public int getWidth() {
        return width;
    }

    public List<ResObjBean> getAudioresobj() {
        return audioresobj;
    }

    public void setAudioresobj(List<ResObjBean> audioresobj) {
        this.audioresobj = audioresobj;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public void setClickReadLevel(int clickReadLevel) {
        this.clickReadLevel = clickReadLevel;
    }

    public void setClickread(String clickread) {
        this.clickread = clickread;
    }

    public void setContentpages(int contentpages) {
        this.contentpages = contentpages;
    }

    /**
     * Stores the raw count; the jh1_V offset is applied on every read through getCoverpages, not
     * here, so a get-then-set round trip on such a book adds 25 each time.
     */
    public void setCoverpages(int coverpages) {
        this.coverpages = coverpages;
    }

    public void setFlashheight(int flashheight) {
        this.flashheight = flashheight;
    }

    public void setFlashwidth(int flashwidth) {
        this.flashwidth = flashwidth;
    }

    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setModuleobj(String moduleobj) {
        this.moduleobj = moduleobj;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    public void setResmobj(String resmobj) {
        this.resmobj = resmobj;
    }

    public void setResobj(Map<String, ResObjBean> resobj) {
        this.resobj = resobj;
    }

    public void setResver(int resver) {
        this.resver = resver;
    }

    public void setTestid(String testid) {
        this.testid = testid;
    }

    public void setTotalpages(int totalpages) {
        this.totalpages = totalpages;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Static nested bean for one resource entry: an int index, a path and a long ver; being
     * static, it needs no enclosing RespBookConfig instance.
     */
    public static class ResObjBean implements Serializable {

        public int index;
        public String path;
        /**
         * A long, so version numbers beyond the int range of the outer resver fit here.
         */
        public long ver;

        public int getIndex() {
            return index;
        }

        public String getPath() {
            return path;
        }

        public long getVer() {
            return ver;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setVer(long ver) {
            this.ver = ver;
        }
    }
}
