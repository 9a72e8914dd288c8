/*
 * Shows a user's profile full-screen by placing DadaUserCenterFrag for the uuid from the intent.
 * onUserInfoChange, the IUserInfoChangeListener callback, is where the two action buttons are
 * shown and bound to the given User. The left button depends on the viewer's gender. A male viewer
 * sends one flower per day through userMaleFavorMore, which raises signTimes up to five and picks
 * one of six icons; other viewers open a C2C chat. The right button toggles follow through
 * UserHelper, updating the icon before the request returns. Neither button acts when the viewer is
 * not logged in; instead it opens the gender-choice entry screen.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.message.im.ui.dada.DadaChatActivity;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaGenderChooseAct;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IUserInfoChangeListener;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.util.ToastUtil;
import com.tencent.imsdk.TIMConversationType;

public class DadaUserDetailAct extends BaseActivity implements IUserInfoChangeListener {

    private ImageView mIvActionRight;
    private ImageView mIvActionLeft;

    /**
     * The viewer's gender, not the shown user's; it decides what the left button does and which
     * icon it uses.
     */
    private boolean mIsMale = true;

    public static Intent newIntent(Context context, String userId) {
        Intent intent = new Intent(context, DadaUserDetailAct.class);
        intent.putExtra("uuid", userId);
        return intent;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        //布局铺满整个屏幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_dada_user_detail_frag_container;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        // Read once, so a gender change later in the session does not affect an open screen.
        mIsMale = UserConfig.getUserInfo().isMale();
        mIvActionRight = (ImageView) findById(R.id.tv_action_right);
        mIvActionLeft = (ImageView) findById(R.id.tv_action_left);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container,
                DadaUserCenterFrag.newInstance(getIntent().getStringExtra("uuid"), true)).commitAllowingStateLoss();
    }

    @Override
    public void onUserInfoChange(User user) {
        // The buttons stay hidden until this runs; each call replaces both click listeners so they
        // capture the latest user.
        mIvActionLeft.setVisibility(View.VISIBLE);
        mIvActionRight.setVisibility(View.VISIBLE);

        mIvActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out viewers are sent to the gender-choice entry with this app's package
                // and main activity class name, and no request is made.
                if(!UserConfig.isLogin()) {
                    startActivity(DadaGenderChooseAct.newIntent(DadaUserDetailAct.this, getPackageName(), BaseApp.getInst().getMainActivityClassName()));
                    return;
                }
                if(mIsMale) {
                    // isSigned marks that a flower was already sent, so a second tap only shows
                    // the toast.
                    if(!user.isSigned()) {
                        DadaApi.userMaleFavorMore("chase", user.getUuid(), new BaseCallback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                user.setSigned(true);
                                // The count is capped locally; for example 4 becomes 5, and 5
                                // stays 5, so setActionLeft never goes past the fifth icon.
                                int signTimes = user.getSignTimes() + 1;
                                if(signTimes > 5) {
                                    signTimes = 5;
                                }
                                user.setSignTimes(signTimes);
                                setActionLeft(user, mIvActionLeft);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                ToastUtil.showShort(Gravity.CENTER, msg);
                            }
                        });
                    }else {
                        ToastUtil.showShort(Gravity.CENTER, "今日已送过花，\n明天再来吧~");
                    }
                }else {
                    // Non-male viewers get a one-to-one chat with the shown user instead of the
                    // flower action.
                    startActivity(DadaChatActivity.newIntent(DadaUserDetailAct.this,
                            user.getUuid(), TIMConversationType.C2C));
                }
            }
        });

        mIvActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UserConfig.isLogin()) {
                    startActivity(DadaGenderChooseAct.newIntent(DadaUserDetailAct.this, getPackageName(), BaseApp.getInst().getMainActivityClassName()));
                    return;
                }
                // The target state is the inverse of the stored flag; user itself is changed only
                // in the callback, once the result is known.
                boolean follow = !user.hasFollow();
                UserHelper.INSTANCE().toggleFollowUser(follow, user.getUuid(), "", new UserHelper.OnFollowListener() {
                    @Override
                    public void result(boolean succeedFollow, boolean succeedCancelFollow, String errorMsg) {
                        if(succeedFollow) {
                            user.setIsFollow(1);
                            setActionRight(user, true, mIvActionRight);
                        }else if(succeedCancelFollow) {
                            user.setIsFollow(0);
                            setActionRight(user, false, mIvActionRight);
                        }else {
                            // When neither action succeeded, the icon is redrawn from
                            // user.hasFollow(), which still holds the state from before the tap,
                            // undoing the early icon.
                            setActionRight(user, user.hasFollow(), mIvActionRight);
                        }
                    }
                });
                // Shows the target state at once, before the request returns. The callback then
                // stores the confirmed result in user and redraws, or restores the stored state
                // on failure.
                setActionRight(user, follow, mIvActionRight);
            }
        });
        // Initial icons come from the user as delivered.
        setActionRight(user, user.hasFollow(), mIvActionRight);
        setActionLeft(user, mIvActionLeft);
    }

    private void setActionLeft(User user, ImageView ivActionLeft) {
        // Sign counts 1 to 5 map to the five numbered flower icons; 0, negative or larger values
        // fall back to the plain flower. Non-male viewers always get the chat icon.
        if(mIsMale) {
            Drawable drawable;
            if(user.getSignTimes() == 1) {
                drawable = getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower1);
            }else if(user.getSignTimes() == 2) {
                drawable = getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower2);
            }else if(user.getSignTimes() == 3) {
                drawable = getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower3);
            }else if(user.getSignTimes() == 4) {
                drawable = getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower4);
            }else if(user.getSignTimes() == 5) {
                drawable = getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower5);
            }else {
                drawable = getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower);
            }
            ivActionLeft.setImageDrawable(drawable);
        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.base_lib_dada_icon_home_chat_with);
            ivActionLeft.setImageDrawable(drawable);
        }
    }

    private void setActionRight(User user, boolean follow, ImageView ivActionRight) {
        // The user argument is not read here, so callers can show a state that user does not hold
        // yet.
        Drawable drawable;
        // Shows the selected icon if follow is true, otherwise the plain icon.
        // Unfollowing resets isFollow to 0 before calling this so that user matches the icon.
        if(follow) {
            drawable = getResources().getDrawable(R.drawable.base_lib_dada_icon_favor_male_select);
        }else {
            drawable = getResources().getDrawable(R.drawable.base_lib_dada_icon_favor_normal);
        }
        ivActionRight.setImageDrawable(drawable);
    }
}
