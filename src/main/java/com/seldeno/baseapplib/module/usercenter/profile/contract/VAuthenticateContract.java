/*
 * Pairs a role application and its status query with the view. The status comes back as a bare
 * int, and every failure as a code and a message.
 */
package com.seldeno.baseapplib.module.usercenter.profile.contract;

public interface VAuthenticateContract {
    interface Presenter {

        /**
         * The application is keyed by a role id, while the status query takes a role code.
         */
        void applyRole(String roleId, String reason);

        void applyRoleStatus(String roleCode);
    }

    interface View {
        void applyRoleSuc();

        void applyRoleError(int code, String msg);

        void applyRoleStatusSuc(int status);

        void applyRoleStatusError(int code, String msg);
    }
}
