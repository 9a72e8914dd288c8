/*
 * Holds three URL strings, named home, house and store, with plain accessors and no defaults, so
 * each getter can return null.
 */
package com.seldeno.baseapplib.beans.user;

public class UserExt {
    private String homeUrl;
    private String houseUrl;
    private String storeUrl;

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getHouseUrl() {
        return houseUrl;
    }

    public void setHouseUrl(String houseUrl) {
        this.houseUrl = houseUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }
}
