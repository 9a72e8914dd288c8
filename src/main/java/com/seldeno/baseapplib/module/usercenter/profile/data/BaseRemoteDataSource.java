/*
 * Base for the remote data sources; each instance creates its own LocalDataSource.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

public class BaseRemoteDataSource<D> {

    protected LocalDataSource<D> mLocalDataSource = new LocalDataSource<>();

    protected BaseRemoteDataSource(){

    }
}
