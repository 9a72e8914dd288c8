/*
 * Defines two kinds of permission constants: int bit flags that User.getPermissionCode returns,
 * and the exact strings that User's has… checks look for in its permissions list.
 */
package com.seldeno.baseapplib.beans.user;

public class Permission {

    public final static int PERMISSION_NONE = 0;
    public final static int CREATE_STREAM_ONLY = 1;
    public final static int UPLOAD_VIDEO_ONLY = 1 << 1;
    /**
     * Bitwise OR of the two single flags, 1 | 2 = 3, so a code can be tested for either bit with
     * &.
     */
    public final static int CREATE_UPLOAD_BOTH = CREATE_STREAM_ONLY | UPLOAD_VIDEO_ONLY;

    /**
     * 收银台开通权限
     */
    public final static String CollectMoney = "CollectMoney";

    /**
     * 创建用户权限
     */
    public final static String ClerkMember = "ClerkMember";

    /**
     * 店员退款权限
     */
    public final static String ClerkRefund = "ClerkRefund";

    public final static String SelfProduct = "SelfProduct";
}
