/*
 * Groups, as nested interfaces, the asynchronous operations of the profile screens. Every method
 * returns void and reports its outcome through a CallBack, typed to the expected bean or to a
 * JSONObject. Each nested interface is implemented by one matching RemoteDataSource class in this
 * package, so adding a method here requires adding it there too.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.beans.BindMobileInfo;
import com.seldeno.baseapplib.beans.EditProfileInfo;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.OrderInfo;
import com.seldeno.baseapplib.beans.PayResult;
import com.seldeno.baseapplib.beans.PersonalLiveInfo;
import com.seldeno.baseapplib.beans.SmsCode;
import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.baseapplib.beans.VAuthInfo;

import org.json.JSONObject;

public interface DataSource {

    interface SkillDataSource{
        void uploadImage(String path, CallBack<ImageList> callBack);
        /**
         * The final modifiers on these parameters bind no implementation, because Java ignores
         * final on the parameters of abstract methods.
         */
        void publishContent(String userId, final int type, String description, String imgUrl, final CallBack<JSONObject> callBack);
    }

    interface BindMobileDataSource{

        void bindMobile(String phoneNumber, String smsCode, final CallBack<BindMobileInfo> callBack);
        void sendVerifCode(String phoneNumber,final CallBack<SmsCode> callBack);
    }

    interface AccountDataSource{
        void getBalance(final CallBack<AccountInfo> callBack);
        void getOrderInfo(double totalFee,final CallBack<OrderInfo> callBack);
        void queryPayResult(String orderNo, final CallBack<PayResult> callback);
    }

    interface UserCenterDataSource{

        /**
         * This has the same signature as OthersSpaceDataSource.space; the two implementations
         * differ only in the fixed third argument they send.
         */
        void space(String userId, final CallBack<SpaceInfo> callBack);
    }

    interface OthersSpaceDataSource{
        void space(String userId, final CallBack<SpaceInfo> callBack);
        void follow(String userId, final CallBack<JSONObject> callBack);
        void unFollow(String userId, final CallBack<JSONObject> callBack);
    }

    interface PersonalLiveDataSource{

        /**
         * pageNo and pageSize are passed to Api unchanged, and no base or range is enforced at
         * this layer.
         */
        void personalLive(int pageNo, int pageSize, String userId,
                          final CallBack<PersonalLiveInfo> callBack);
        void deletePersonalLive(String uuid, final CallBack<JSONObject> callBack);
    }

    interface EditDataSource {

        void editProfile(String nickName, String avaTar, int gender, String birthdate,
                         String shopUrl, String homeUrl, String houseUrl,
                         final CallBack<EditProfileInfo> callBack);
        /**
         * This has the same signature as SkillDataSource.uploadImage, and both implementations
         * make the same Api.uploadImage call.
         */
        void uploadImage(String path, CallBack<ImageList> callBack);

    }

    interface VAuthenticateDataSource{
        void applyRole(String roleId, String reason, final CallBack<JSONObject> callBack);
        void applyRoleStatus(final String roleCode, final CallBack<VAuthInfo> callBack);
    }

    interface ComplaintsDataSource{

    }
}
