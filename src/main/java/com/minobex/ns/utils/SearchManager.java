package com.minobex.ns.utils;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.bean.SearchBean;
import com.minobex.ns.bean.SearchBeanTextInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the open book's search json (its pages with their texts) and finds the texts holding a word.
 */
public class SearchManager {
    private static final SearchManager INSTANCE = new SearchManager();
    private List<SearchBean> pages = new ArrayList<>();

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    public void parseData(String json) {
        List<SearchBean> list = JSON.parseArray(json, SearchBean.class);
        pages = list == null ? new ArrayList<SearchBean>() : list;
    }

    public List<SearchBeanTextInfo> search(String word) {
        List<SearchBeanTextInfo> found = new ArrayList<>();
        String w = word.toLowerCase();
        for (SearchBean page : pages) {
            if (page.getTextInfo() == null) {
                continue;
            }
            for (SearchBeanTextInfo info : page.getTextInfo()) {
                if (info.getText() != null && info.getText().toLowerCase().contains(w)) {
                    if (info.getPageName() == null) {
                        info.setPageName(page.getPageName());
                    }
                    found.add(info);
                }
            }
        }
        return found;
    }
}
