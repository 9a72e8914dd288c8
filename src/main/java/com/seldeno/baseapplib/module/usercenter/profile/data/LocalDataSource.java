/*
 * Holds no fields or methods beyond a no-argument constructor.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

public class LocalDataSource<D> {

    public LocalDataSource() {
        super();
    }
}
