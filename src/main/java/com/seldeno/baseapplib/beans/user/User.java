/*
 * Holds one account's data as a serializable bean with a nested AccountBean, read by the app
 * through getters and filled through setters. Several getters substitute defaults for null, and
 * boolean helpers derive flags from int fields equal to 1, from role codes in roles, and from
 * strings in permissions. Identity is the uuid alone, so equals and hashCode treat two instances
 * with the same uuid as the same user.
 */
package com.seldeno.baseapplib.beans.user;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable {

    private String created;
    /**
     * Read by isTrailer(), which is true only for 1; any other value, including the default 0,
     * reads as false.
     */
    private int isTrailer; //1表示试播视频
    private String userSig; //腾讯im token
    private String token;   //用户token
    private String uuid;    //用户uuid
    private int id_exist;   // 用户是否上传身份证
    private int status;
    private int signTimes;
    private int rank;
    private int type;

    private String mobile;
    private String sellerType;
    private UserInfo profile;
    /**
     * Exposed through getShop and setShop rather than accessors named after the field; it can be
     * null, unlike the profile.
     */
    private ShopUser seller;
    private List<UserRole> roles;
    private String mallUserToken;   //小店会员的token

    private int followByCount;
    private int followCount;

    private boolean sellerAccount;//是否是收银员
    /**
     * Read through getSellerId, which falls back to uuid when this is null or empty.
     */
    private String sellerId;//收银员所属销售员uuid
    private int isFollow;
    /**
     * Holds both the named strings from Permission and the stream.create and stream.upload strings
     * that getPermissionCode folds into bit flags.
     */
    private List<String> permissions;//收银员权限
    private AccountBean accounts;

    private boolean vipMember;//是否为vip用户
    private int tradePassword;//是否设置支付密码 1:是

    private ProductNew.AddressInfoBean receiverAddress;
    private String customerServiceId;

    private boolean signed;

    public User() {
    }

    public ShopUser getShop() {
        return seller;
    }

    public void setShop(ShopUser shop) {
        this.seller = shop;
    }

    public boolean isSellerAccount() {
        return sellerAccount;
    }

    public void setSellerAccount(boolean sellerAccount) {
        this.sellerAccount = sellerAccount;
    }

    public String getSellerType() {
        return sellerType;
    }

    public void setSellerType(String sellerType) {
        this.sellerType = sellerType;
    }

    public String getSellerId() {
        // Example: sellerId "" or null with uuid "u1" returns "u1"; a non-empty sellerId "s9"
        // returns "s9".
        return TextUtils.isEmpty(sellerId) ? uuid : sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    /**
     * Builds a user whose only set data is the profile avatar; every other field keeps its
     * default.
     */
    public User(String url) {
        // getProfile() returns a throwaway instance while profile is null
        if (profile == null) {
            profile = new UserInfo();
        }
        getProfile().setAvatar(url);
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean isTrailer() {
        return 1 == isTrailer;
    }

    public int getIsTrailer() {
        return isTrailer;
    }

    public void setIsTrailer(int isTrailer) {
        this.isTrailer = isTrailer;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getMobile() {
        // Returns "" for a null mobile so callers can compare or concatenate without a null check.
        return mobile == null ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    //会员个人信息
    public UserInfo getProfile() {
        // While profile is null each call returns a new UserInfo that is not stored, so changes
        // made to it are lost unless passed to setProfile.
        return profile == null ? new UserInfo() : profile;
    }

    public void setProfile(UserInfo profile) {
        this.profile = profile;
    }

    public List<UserRole> getRoles() {
        // Same rule as getProfile: a null roles field gives a fresh empty list each call, and
        // adding to it does not update roles.
        return roles == null ? new ArrayList<>() : roles;
    }

    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
    }


    public String getMallUserToken() {
        return mallUserToken;
    }

    public void setMallUserToken(String mallUserToken) {
        this.mallUserToken = mallUserToken;
    }

    public int getFollowByCount() {
        return followByCount;
    }

    public void setFollowByCount(int followByCount) {
        this.followByCount = followByCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * Runs the loop only when CommonOtherUtils.isEmpty(roles) is false, then scans every role
     * without stopping early and returns true if any role's code equals "0001"; TextUtils.equals
     * lets a null code simply not match. It reads the roles field directly, not getRoles.
     */
    public boolean isVip() {
        boolean isvip = false;
        if (CommonOtherUtils.isEmpty(roles))
            isvip = false;
        else {
            for (UserRole role : roles) {
                if (TextUtils.equals(role.getCode(), "0001"))
                    isvip = true;
            }
        }
        return isvip;
    }

    public boolean isVipMember() {
        return vipMember;
    }

    public void setVipMember(boolean vipMember) {
        this.vipMember = vipMember;
    }

    public String getCustomerServiceId() {
        return customerServiceId;
    }

    public void setCustomerServiceId(String customerServiceId) {
        this.customerServiceId = customerServiceId;
    }

    /**
     * Same scan as isVip, matching code "0012".
     */
    public boolean isMerchant() {
        boolean isMerchant = false;
        if (CommonOtherUtils.isEmpty(roles))
            isMerchant = false;
        else {
            for (UserRole role : roles) {
                if (TextUtils.equals(role.getCode(), "0012"))
                    isMerchant = true;
            }
        }
        return isMerchant;
    }

    /**
     * Same scan as isVip, matching code "0019".
     */
    public boolean isEditor() {
        boolean isEditor = false;
        if (CommonOtherUtils.isEmpty(roles))
            isEditor = false;
        else {
            for (UserRole role : roles) {
                if (TextUtils.equals(role.getCode(), "0019"))
                    isEditor = true;
            }
        }
        return isEditor;
    }

    /**
     * Same scan as isVip, matching code "0003".
     */
    public boolean isYunNv() {
        boolean isYunNv = false;
        if (CommonOtherUtils.isEmpty(roles))
            isYunNv = false;
        else {
            for (UserRole role : roles) {
                if (TextUtils.equals(role.getCode(), "0003"))
                    isYunNv = true;
            }
        }
        return isYunNv;
    }

    /**
     * True when any role's code is either "0005" or "0007"; for example, roles with codes "0001"
     * and "0007" give true, and "0001" alone gives false.
     */
    public boolean isShopRole() {
        boolean isShopRole = false;
        if (CommonOtherUtils.isEmpty(roles))
            isShopRole = false;
        else {
            for (UserRole role : roles) {
                if (TextUtils.equals(role.getCode(), "0005")
                        || TextUtils.equals(role.getCode(), "0007")
                )
                    isShopRole = true;
            }
        }
        return isShopRole;
    }

    /**
     * 0:男 1:女
     */
    public boolean isMale() {
        // Goes through getProfile, so a null profile compares BaseAppCons.MALE against the gender
        // of a fresh UserInfo instead of throwing.
        return BaseAppCons.MALE == getProfile().getGender();
    }

    public boolean hasFollow() {
        // True only when isFollow is 1; the raw value has a setter but no getter.
        return 1 == isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /**
     * True when permissions holds at least one of CollectMoney, ClerkMember or ClerkRefund;
     * SelfProduct does not count, so ["SelfProduct"] gives false and ["ClerkRefund"] gives true.
     */
    public boolean hasCashierPermission() {
        return !CommonOtherUtils.isEmpty(permissions)
                && (permissions.contains(Permission.CollectMoney) || permissions.contains(Permission.ClerkMember) || permissions.contains(Permission.ClerkRefund));
    }

    /**
     * This and the next three checks each look for one exact string from Permission, and test the
     * list for emptiness first so contains runs only on a non-empty list.
     */
    public boolean hasCollectMoney() {
        return !CommonOtherUtils.isEmpty(permissions) && permissions.contains(Permission.CollectMoney);
    }

    public boolean hasClerkMember() {
        return !CommonOtherUtils.isEmpty(permissions) && permissions.contains(Permission.ClerkMember);
    }

    public boolean hasClerkRefund() {
        return !CommonOtherUtils.isEmpty(permissions) && permissions.contains(Permission.ClerkRefund);
    }

    public boolean hasPostProduct() {
        return !CommonOtherUtils.isEmpty(permissions) && permissions.contains(Permission.SelfProduct);
    }

    /**
     * Checks the both-present case first so it is not shadowed by the single checks:
     * ["stream.create", "stream.upload"] gives CREATE_UPLOAD_BOTH = 3, ["stream.upload"] gives
     * UPLOAD_VIDEO_ONLY = 2, and an empty list or neither string gives PERMISSION_NONE = 0.
     */
    public int getPermissionCode() {
        int permission = Permission.PERMISSION_NONE;
        if (!CommonOtherUtils.isEmpty(permissions)) {
            if (permissions.contains("stream.create") && permissions.contains("stream.upload")) {
                permission = Permission.CREATE_UPLOAD_BOTH;
            } else if (permissions.contains("stream.create")) {
                permission = Permission.CREATE_STREAM_ONLY;
            } else if (permissions.contains("stream.upload")) {
                permission = Permission.UPLOAD_VIDEO_ONLY;
            }
        }
        return permission;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public int getTradePassword() {
        return tradePassword;
    }

    public void setTradePassword(int tradePassword) {
        this.tradePassword = tradePassword;
    }

    public boolean isTradePassword() {
        // True only when tradePassword is exactly 1.
        return 1 == tradePassword;
    }

    public int getId_exist() {
        return id_exist;
    }

    public void setId_exist(int id_exist) {
        this.id_exist = id_exist;
    }


    public boolean isIdExist() {
        // True only when id_exist is exactly 1.
        return 1 == id_exist;
    }

    public int getSignTimes() {
        return signTimes;
    }

    public void setSignTimes(int signTimes) {
        this.signTimes = signTimes;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    /**
     * Compares uuid only, through TextUtils.equals, which accepts nulls, so two users whose uuids
     * are both null are equal; instanceof lets a subclass instance equal a User.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        User user = (User) o;
        return TextUtils.equals(uuid, user.uuid);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null uuid hashes to 0, so equal users always share a hash code and
        // HashMap or HashSet lookups stay consistent.
        return uuid == null ? 0 : uuid.hashCode();
    }

    /**
     * Nested serializable holder for three account strings, serialized along with User through the
     * accounts field and so carrying its own serialVersionUID.
     */
    public static class AccountBean implements Serializable {
        private static final long serialVersionUID = 8359737416793547443L;

        private String CASH;
        private String SHELLS;
        @SerializedName("")
        private String VIRTUAL;

        public String getCASH() {
            return CASH;
        }

        public void setCASH(String CASH) {
            this.CASH = CASH;
        }

        public String getSHELLS() {
            return SHELLS;
        }

        public void setSHELLS(String SHELLS) {
            this.SHELLS = SHELLS;
        }

        public String getVIRTUAL() {
            return VIRTUAL;
        }

        public void setVIRTUAL(String VIRTUAL) {
            this.VIRTUAL = VIRTUAL;
        }
    }

    /**
     * Changing this value makes previously serialized User data fail to deserialize.
     */
    private static final long serialVersionUID = -8501232899246178675L;

    public AccountBean getAccounts() {
        return accounts;
    }

    public void setAccounts(AccountBean accounts) {
        this.accounts = accounts;
    }

    public ProductNew.AddressInfoBean getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(ProductNew.AddressInfoBean receiverAddress) {
        this.receiverAddress = receiverAddress;
    }
}
