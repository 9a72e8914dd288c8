/*
 * Holds a complaints view and a newly created complaints remote data source but defines no request
 * methods, so neither is called here.
 */
package com.seldeno.baseapplib.module.usercenter.profile.presenter;

import com.seldeno.baseapplib.module.usercenter.profile.contract.ComplaintsContract;
import com.seldeno.baseapplib.module.usercenter.profile.data.ComplaintsRemoteDataSource;

public class ComplaintsPresenter implements ComplaintsContract.Presenter {
    public ComplaintsContract.View mView;
    public ComplaintsRemoteDataSource mRemoteDataSource;


    public ComplaintsPresenter(ComplaintsContract.View view) {
        this.mView = view;
        this.mRemoteDataSource = new ComplaintsRemoteDataSource();
    }
}
