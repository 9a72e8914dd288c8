/*
 * Mutable holder for a token type and access token; field names keep underscores, matching the
 * JSON keys token_type and access_token when fields are mapped by name.
 */
package com.seldeno.baseapplib.beans;

/**
 * 商城授权结果（H5 通过 JS 回传的 JSON）。
 */
public class ShopAccountInfo {
    private String token_type;
    private String access_token;

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
