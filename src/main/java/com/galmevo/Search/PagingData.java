/*
 * Tracks paging for a result list, with the page size, current page number and total count read
 * from matching JSON keys.
 */
package com.galmevo.Search;

import com.google.gson.annotations.SerializedName;

public class PagingData {
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("currentPageNum")
    public int currentPageNum;
    @SerializedName("total")
    public int total;

    /**
     * The defaults give a first page (page 0) of 20 items, with no total known yet.
     */
    public PagingData() {
        pageSize = 20;
        currentPageNum = 0;
        total = 0;
    }

    public PagingData( int pageSize, int currentPageNum, int total) {
        this.pageSize = pageSize;
        this.currentPageNum = currentPageNum;
        this.total = total;
    }

    /**
     * Grows the page size by 20 instead of moving to the next page, so after one call a default
     * page asks for 40 items at the same page number.
     */
    public void ShowMore() {
        pageSize+=20;
    }
}
