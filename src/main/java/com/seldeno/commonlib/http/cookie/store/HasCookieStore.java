/*
 * Exposes the CookieStore in which an object keeps its cookies.
 */
package com.seldeno.commonlib.http.cookie.store;

public interface HasCookieStore {

    CookieStore getCookieStore();

}
