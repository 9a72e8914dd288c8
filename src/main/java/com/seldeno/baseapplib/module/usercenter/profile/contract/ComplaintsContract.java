/*
 * Declares empty View and Presenter interfaces, so implementing them adds no methods.
 */
package com.seldeno.baseapplib.module.usercenter.profile.contract;

public interface ComplaintsContract {
    interface View {

    }

    interface Presenter {

    }
}
