/*
 * Pairs a sort field name with an order string; FindNearestParams builds one from its distance and
 * direction arguments.
 */
package com.galmevo.Search;

public class SearchSortParam {
    public String field;
    public String order;

    public SearchSortParam(String field, String order) {
        this.field = field;
        this.order = order;
    }
}
