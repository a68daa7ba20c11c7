/*
 * Builds a favorites-list request from an MLS name, paging, a fresh default map paging, a sort and
 * a center point.
 */
package com.galmevo.toggle_favorite;

import com.galmevo.Search.GeoPointDTO;
import com.galmevo.Search.PagingData;

public class FavoritesParams {
    public String mlsName;
    public PagingData paging;
    public PagingData gmapPaging;
    public FavoritesSortParam sorting;
    public GeoPointDTO center;


    /**
     * Takes latitude and longitude first and accepts any sort field. Map paging always starts at
     * the PagingData default of 20 items on page 0.
     */
    public FavoritesParams(Double lat, Double lon, String mlsName, String field, String order, PagingData paging) {
        this.mlsName = mlsName;
        this.paging = paging;
        this.gmapPaging = new PagingData();
        this.sorting = new FavoritesSortParam(field, order);
        this.center = new GeoPointDTO(lat, lon);
    }


    /**
     * Works like the other constructor but takes the MLS name first and fixes the sort field to
     * "ls_distance", so only the sort direction varies.
     */
    public FavoritesParams(String mlsName, Double latitude, Double longitude, String asc, PagingData paging) {
        this.mlsName = mlsName;
        this.paging = paging;
        this.gmapPaging = new PagingData();
        this.sorting = new FavoritesSortParam("ls_distance", asc);
        this.center = new GeoPointDTO(latitude, longitude);
    }

    /**
     * A private inner holder for the sort field and order; its fields have no getters.
     */
    private class FavoritesSortParam {
        private String order;
        private String field;

        public FavoritesSortParam(String field, String order) {
            this.order = order;
            this.field = field;
        }
    }
}
