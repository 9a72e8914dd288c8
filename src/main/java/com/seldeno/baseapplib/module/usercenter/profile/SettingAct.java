/*
 * Drives the account settings screen: it shows the bound mobile number, cache size, app version,
 * push switch and blacklist count, and routes each row tap to a sub-screen, web page, update
 * check, cache wipe or logout. The build flags BaseAppCons.IS_IM_DADA and IS_LVSHANG decide in
 * initViews which rows and dividers are shown, and IS_LVSHANG also ties the rebate-notify row to
 * the push switch. Logout and the hidden domain switch both end in clearDataAndUnregister, which
 * notifies the server, clears local user data, logs out of IM, posts a LogoutEvent and closes the
 * screen. A bound mobile number comes back through onActivityResult under REQUEST_BIND_MOBILE.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.PushConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.LogoutEvent;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.common.helpers.dialog.EditDialogHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.module.message.im.ui.relation.BlackListActivity;
import com.seldeno.baseapplib.module.usercenter.update.AppVersion;
import com.seldeno.baseapplib.module.usercenter.update.UpdateHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.DataCleanUtil;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;

import java.util.List;

import org.json.JSONObject;

public class SettingAct extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult reads a result back only
     * for REQUEST_BIND_MOBILE.
     */
    private static final int REQUEST_BIND_MOBILE = 1;
    private static final int REQUEST_BIND_SHOP = 2;

    private TextView mTvMobile;
    private TextView mTvCacheSize;
    private TextView mTvVersion;
    private RelativeLayout mRlCheckVersion;
    private TextView mBtnLogout;
    private TextView mTvBlackListCount;
    private RelativeLayout mRlAboutApp;
    private RelativeLayout mRlClearCache;
    private RelativeLayout mRlFeedback;
    private RelativeLayout mRlAgreement;
    private RelativeLayout mRlBindMobile;
    private RelativeLayout mRlNotifyRebate;
    private RelativeLayout mRlBlackList;
    private View mDividerBelowNotify;

    private TextView mTvCurrentNotify;
    private SwitchCompat mSwitchButton;
    /**
     * The index into this array is the value stored by PushConfig.setRebateType: 0 is message
     * only, 1 is message plus sound.
     */
    private String[] mNotifyRebateTypes = new String[]{"仅消息通知", "消息+声音通知"};
    /**
     * In-memory copy of the stored rebate type. initRebateNotify loads it and a pick updates it,
     * and showRebateSetting uses it to preselect the wheel.
     */
    private int mCurrentNotifyType = 0;
    /**
     * Set when the domain confirm dialog opens and cleared by either of its buttons, so further
     * fast taps on the version name can't stack a second confirm dialog.
     */
    private boolean mIsDialogShow=false;//避免重复弹窗

    private RelativeLayout mRlJudgeApp;

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingAct.class);
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_setting;
    }

    @Override
    protected void initViews() {
        mRlBindMobile = (RelativeLayout) findViewById(R.id.rl_bind_mobile);
        View line_mobile = findViewById(R.id.view_below_mobile);
        View line_notify = findViewById(R.id.view_below_notify);
        mRlNotifyRebate = (RelativeLayout) findViewById(R.id.rl_notify_rebate);
        mTvMobile = (TextView) findViewById(R.id.tv_bind_mobile);
        mRlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        mTvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        View line_cache = findViewById(R.id.view_below_cache);
        mRlCheckVersion = (RelativeLayout) findViewById(R.id.rl_check_version);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        View line_version = findViewById(R.id.view_below_version);
        mRlAboutApp = (RelativeLayout) findViewById(R.id.rl_about_app);
        View line_about = findViewById(R.id.view_below_about);
        mBtnLogout = (TextView) findViewById(R.id.btn_logout);
        mRlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        View line_feedback = findViewById(R.id.view_below_feedback);
        mRlAgreement = (RelativeLayout) findViewById(R.id.rl_agreement_app);
        View line_agreement = findViewById(R.id.view_below_agreement);
        mRlBlackList = (RelativeLayout) findViewById(R.id.rl_black_list);
        View line_black = findViewById(R.id.view_below_rl_black_list);
        mTvBlackListCount = (TextView) findViewById(R.id.tv_black_list_count);
        mTvCurrentNotify = (TextView) findViewById(R.id.tv_current_rebate_notify);
        mSwitchButton = (SwitchCompat) findViewById(R.id.switch_button);
        mDividerBelowNotify = findViewById(R.id.view_below_rl_rebate_notify);
        TextView tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        mRlJudgeApp = (RelativeLayout) findViewById(R.id.rl_judge_app);
        View line_judge_app = findViewById(R.id.view_below_judge_app);


        // Size is computed from getCacheDir only; cleanCache later overwrites this label with a
        // fixed "0.0B" instead of recomputing it.
        mTvCacheSize.setText(DataCleanUtil.getCacheSize(this.getCacheDir()));
        mTvVersion.setText(AppInfoUtil.getVersionName());

        // The initial state is set before the listener is attached, so opening the screen neither
        // writes PushConfig nor changes row visibility.
        mSwitchButton.setChecked(PushConfig.isPushOn());

        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persisted on every toggle; under IS_LVSHANG the rebate row and its divider
                // follow the switch.
                PushConfig.setPushOn(isChecked);
                if (BaseAppCons.IS_LVSHANG) {
                    if (isChecked) {
                        mRlNotifyRebate.setVisibility(View.VISIBLE);
                        mDividerBelowNotify.setVisibility(View.VISIBLE);
                    } else {
                        mRlNotifyRebate.setVisibility(View.GONE);
                        mDividerBelowNotify.setVisibility(View.GONE);
                    }
                }
            }
        });

        // initRebateNotify runs before the flag branches below, and those branches don't touch
        // mRlNotifyRebate or mDividerBelowNotify, so its visibility choice stands.
        initBindMobile();
        initRebateNotify();

        // Asynchronous; the count label is filled in when the IM SDK answers.
        initBlackListCount();
        // IS_IM_DADA layout: dark background, bind-mobile row and all dividers hidden, feedback,
        // agreement, rate-app rows and the version-name label shown; the blacklist row is left as
        // the layout declares it.
        if (BaseAppCons.IS_IM_DADA) {
            View scrollView = findViewById(R.id.scroll_view);
            scrollView.setBackgroundColor(getResources().getColor(R.color.util_lib_black_1e1e1e));

            setViewVisible(false, mRlBindMobile, line_mobile, line_about, line_agreement, line_cache, line_feedback, line_notify,
                    line_version, line_black, line_judge_app);

            setViewVisible(true, mRlFeedback, mRlAgreement, tvVersionName, mRlJudgeApp);

            tvVersionName.setText(AppInfoUtil.getVersionName());


        } else {
            // The second call runs after this one, so line_feedback, line_agreement and line_black
            // end up hidden even though they are listed here as visible.
            setViewVisible(true, mRlBindMobile, line_mobile, line_about, line_agreement, line_cache, line_feedback, line_notify,
                    line_version, line_black);

            setViewVisible(false, mRlFeedback, line_feedback,
                    mRlAgreement, line_agreement, tvVersionName, mRlBlackList, line_black, mRlJudgeApp,line_judge_app);
        }

        // One listener serves all rows; onClick dispatches on the view id.
        setOnViewClickListener(this, mRlBindMobile, mRlCheckVersion, mRlAboutApp, mRlClearCache,
                mBtnLogout, mRlNotifyRebate, mRlBlackList, mRlFeedback, mRlAgreement, mRlJudgeApp);


        // five taps within 800ms on the version name open the domain switch dialog
        final long[] mHits = new long[5];
        // tv_version_name is hidden in the non-IS_IM_DADA layout, so this gesture is only
        // reachable in the IS_IM_DADA build.
        findById(R.id.tv_version_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sliding window of the last five tap times: shift left and append now, so
                // mHits[0] is the fifth-most-recent tap. Taps at 0, 150, 300, 450, 600 ms give
                // mHits[0]=0 ≥ 600−800, so the dialog opens; if the first tap was at −300 ms it
                // fails. The zero-filled start never passes, because uptimeMillis is far above 800
                // by then.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Reads the clock again; it is practically equal to the value just stored.
                if (mHits[0] >= (SystemClock.uptimeMillis() - 800) && !mIsDialogShow) {

                    // Set before the dialog is shown, so a tap that lands while it is opening is
                    // already blocked.
                    mIsDialogShow=true;
                    ConfirmDialogHelper.showConfirmDelDialog(SettingAct.this, "确定", "取消", "当前使用的站点是：\n" +
                            " " + AppConfig.getDomain() + "\n 确定切换站点吗？", false,
                            new ConfirmDialogHelper.OnConfirmDialogListener() {

                                @Override
                                public void onLeft() {
                                    mIsDialogShow=false;

                                }

                                @Override
                                public void onRight() {
                                    // The flag is released before the edit dialog opens, so the
                                    // edit dialog itself is not guarded by it.
                                    mIsDialogShow=false;
                                    EditDialogHelper.showEditDialog(SettingAct.this, "修改域名", "http:// 或者 https:// 开头的域名",
                                            AppConfig.getDomain(), new EditDialogHelper.OnEditDialogListener() {
                                                @Override
                                                public void onCancelled() {
                                                }

                                                @Override
                                                public void onConfirmed(String content, BottomDialog dialog) {
                                                    // isEmpty rejects only null or zero length. The
                                                    // stored value is trimmed and has every inner space
                                                    // removed, so "  a b " is saved as "ab".
                                                    if (TextUtils.isEmpty(content)) {
                                                        showMsg("请输入具体的域名地址");
                                                    } else {
                                                        // The cache is cleared before the new domain is
                                                        // saved; clearDataAndUnregister then logs the user
                                                        // out and finishes this screen.
                                                        CacheData.clearAll();
                                                        dialog.dismiss();
                                                        AppConfig.saveDomain(content.trim().replaceAll(" ", ""));

                                                        clearDataAndUnregister();
                                                    }
                                                }
                                            });
                                }
                            });
                }
            }
        });
    }

    private void initBlackListCount() {
        // Asynchronous call to the IM SDK. On success the label shows the list size; on error it
        // is logged and the label falls back to "0".
        TIMFriendshipManagerExt.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e(i + " --- " + s);
                mTvBlackListCount.setText("0");
            }

            @Override
            public void onSuccess(List<String> strings) {
                mTvBlackListCount.setText(String.valueOf(strings.size()));
            }
        });
    }

    private void initRebateNotify() {
        // Outside IS_LVSHANG the row and divider are hidden, and the stored rebate type is neither
        // loaded nor shown.
        if (!BaseAppCons.IS_LVSHANG) {
            mRlNotifyRebate.setVisibility(View.GONE);
            mDividerBelowNotify.setVisibility(View.GONE);
            return;
        }
        // When push is off nothing is changed here, so the row keeps the visibility the layout
        // gives it.
        if (PushConfig.isPushOn()) {
            mRlNotifyRebate.setVisibility(View.VISIBLE);
            mDividerBelowNotify.setVisibility(View.VISIBLE);
        }

        mCurrentNotifyType = PushConfig.getRebateType();

        // Every value other than 0 shows the sound label. A stored 5 reads as "消息+声音通知", yet
        // mCurrentNotifyType stays 5, so the picker opens without a preselection.
        if (mCurrentNotifyType == 1) {
            mTvCurrentNotify.setText("消息+声音通知");
        } else if (mCurrentNotifyType == 0) {
            mTvCurrentNotify.setText("仅消息通知");
        } else {
            mTvCurrentNotify.setText("消息+声音通知");
        }

    }

    private void initBindMobile() {

        // A null or empty number shows "未绑定", the exact text onClick compares against to decide
        // whether binding is still possible.
        String mobile = UserConfig.getUserInfo().getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            mTvMobile.setText(mobile);
        } else {
            mTvMobile.setText("未绑定");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left_action) {
            finish();

        } else if (v.getId() == R.id.rl_bind_mobile) {
            // The bound state is read from the label text, so the label must show exactly "未绑定"
            // whenever no number is bound.
            if (!TextUtils.equals("未绑定", mTvMobile.getText().toString().trim())) {
                showMsg(getString(R.string.base_telephone_has_bind));
            } else {
                startActivityForResult(new Intent(this, BindMobileAct.class), REQUEST_BIND_MOBILE);
            }


        } else if (v.getId() == R.id.rl_black_list) {
            startActivity(new Intent(this, BlackListActivity.class));
        } else if (v.getId() == R.id.rl_notify_rebate) {
            showRebateSetting();
        } else if (v.getId() == R.id.rl_clear_cache) {
            cleanCache();

        } else if (v.getId() == R.id.rl_check_version) {
            checkVersion();

        } else if (v.getId() == R.id.rl_about_app) {
            // "About" is an H5 page in the IS_IM_DADA build; otherwise it launches the activity
            // class BaseApp names, inside this package.
            if (BaseAppCons.IS_IM_DADA) {
                startActivity(WebViewActivity.newIntent(this,
                        getString(R.string.text_about), Api.getAboutH5Url()));
            } else {
                IntentsUtil.launchAppAct(this, getPackageName(), BaseApp.getInst().getAboutActivityClassName());
            }

        } else if (v.getId() == R.id.btn_logout) {
            logout();

        } else if (v.getId() == R.id.rl_bind_shop) {
            startActivityForResult(WebViewActivity.newIntent(this, "绑定商城账号",
                    Api.H5_AUTH_SHOP).putExtra("is_auth", true), REQUEST_BIND_SHOP);

        } else if (v.getId() == R.id.rl_feedback) {
            startActivity(WebViewActivity.newIntent(this,
                    getString(R.string.text_feedback), Api.getFeedbackH5Url()));

        } else if (v.getId() == R.id.rl_agreement_app) {
            startActivity(WebViewActivity.newIntent(this,
                    getString(R.string.text_agreement), Api.getAgreeMentH5Url()));
        } else if (v.getId() == R.id.rl_judge_app) {
            IntentsUtil.toAppMarketPage(this);
        }
    }

    private void showRebateSetting() {
        // The picker lists mNotifyRebateTypes in array order, so the picked index maps directly to
        // the stored type.
        SinglePicker<String> picker = new SinglePicker<>(SettingAct.this, mNotifyRebateTypes);
        picker.setCanLoop(false);
        picker.setLineVisible(true);
        picker.setShadowVisible(false);
        picker.setTextSize(16);
        // The guard skips preselection for stored types outside 0..1.
        if (mCurrentNotifyType >= 0 && mCurrentNotifyType < mNotifyRebateTypes.length) {
            picker.setSelectedIndex(mCurrentNotifyType);
        }
        picker.setWheelModeEnable(false);
        picker.setItemWidth(200);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String type) {
                LogUtil.e("index=" + index + ", item=" + type);
                mTvCurrentNotify.setText(type);

                // The index is kept in memory and persisted together, so reopening the picker
                // preselects the same row.
                mCurrentNotifyType = index;
                PushConfig.setRebateType(index);
            }
        });
        picker.show();
    }

    private void cleanCache() {
        // Cleans application data through DataCleanUtil; the label is set to a fixed value rather
        // than measured again.
        DataCleanUtil.cleanApplicationData(this);
        mTvCacheSize.setText("0.0B");
        showMsg("缓存已清除");
    }

    private void checkVersion() {
        // Runs the update check under the tag "check_update", with the app name, TEMP_PATH and a
        // loading icon. onUpdate receives null when no newer version exists.
        UpdateHelper.getInstance().checkUpdate("check_update", this, getString(R.string.app_name), DirectoryCons.TEMP_PATH,
                R.drawable.util_lib_ic_loading, new UpdateHelper.UpdateCheckListener<AppVersion>() {

                    @Override
                    public void onUpdate(AppVersion newVersion) {
                        // A non-null version means an update was found, so the user is told it is
                        // starting; null means the installed version is current.
                        if (newVersion != null) {
                            showMsg(getString(R.string.base_start_update));
                        } else {
                            showMsg(getString(R.string.base_app_version_newest));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        showMsg(msg);
                    }

                    @Override
                    public void onExit() {

                    }
                });
    }

    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定退出登录吗?").setPositiveButton(R.string.base_lib_text_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Logout runs only on the positive button; the negative button has no listener and
                // just dismisses.
                clearDataAndUnregister();
            }
        }).setNegativeButton(R.string.base_lib_text_cancel, null).show();
    }

    private void clearDataAndUnregister() {

        // The server logout is not awaited: both callbacks only log, and local cleanup continues
        // at once.
        Api.logOut("logout", new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.e("退出成功");
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.e(i + "---" + s);
            }
        });

        // Local user data is cleared synchronously before the IM logout, the event and finish,
        // whatever the server or IM calls return.
        UserConfig.logoutClearData();

        MessageLoginService.Logout(this, new MessageLoginService.LoginHandler() {
            @Override
            public void onSuccess() {
                LogUtil.e("im logout success");
            }

            @Override
            public void onFail(String msg) {
                LogUtil.e(msg);
            }
        });


        // Other screens that subscribe to LogoutEvent learn about the logout from this post.
        EventHelper.post(new LogoutEvent("UserLogout"));

        // Finishing here closes settings after both the logout dialog and the domain switch.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, are ignored, so the label keeps showing
        // "未绑定".
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_BIND_MOBILE == requestCode && data != null) {
                setMobileBindResult(data);
            }
        }
    }

    private void setMobileBindResult(Intent data) {
        // Reads the new number from the "mobile" extra of the result intent; afterwards the label
        // no longer equals "未绑定", so tapping the row reports it as already bound.
        String mobile = data.getStringExtra("mobile");
        mTvMobile.setText(mobile);
    }

}
