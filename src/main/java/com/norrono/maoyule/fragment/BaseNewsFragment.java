/*
 * A base tab fragment that only stores a news tab's title and style id for subclasses, plus a
 * public list of views. The list starts empty and nothing here adds to it.
 */
package com.norrono.maoyule.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 新闻tab类型fragment
 */
public class BaseNewsFragment extends Fragment {
    public List<View> fragmentViewList = new ArrayList<View>();
    private String newsTitle;
    public int newsStyleId;
    

    public int getNewsStyleId() {
        return newsStyleId;
    }

    public void setNewsStyleId(int newsStyleId) {
        this.newsStyleId = newsStyleId;
    }
    
    
    public String getNewsTitle() {
        return this.newsTitle;
    }
    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }
    
}
