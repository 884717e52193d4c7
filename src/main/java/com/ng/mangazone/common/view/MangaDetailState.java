/*
 * Holds the state of a manga detail screen: the fetched detail entity, a count, a title, a page
 * index and a scroll-to-top listener, all set and read only through accessors.
 */
package com.ng.mangazone.common.view;

import com.ng.mangazone.base.Descriptor;
import com.ng.mangazone.entity.read.GetDetailEntity;

public class MangaDetailState implements Descriptor {

    private GetDetailEntity detail;
    private int count;
    private String title;
    /**
     * Starts at -1 until setPageIndex is called.
     */
    private int pageIndex = -1;
    private MyListView.OnScrollToTopListener listener;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public MyListView.OnScrollToTopListener getListener() {
        return listener;
    }

    public void setListener(MyListView.OnScrollToTopListener listener) {
        this.listener = listener;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GetDetailEntity getDetail() {
        return detail;
    }

    public void setDetail(GetDetailEntity detail) {
        this.detail = detail;
    }
}
