/*
 * Shows a splash screen and then routes the user onward. The screen uses a cached promotional
 * image, or a bundled default when there is none. On Android M and later it first asks for the
 * phone-state and storage permissions that are missing, then runs a four-second countdown.
 * beforeCreate makes the window fullscreen, logs any deep-link page parameter, and, for a
 * logged-in user, reports the current city. The countdown is started from init() and nowhere else,
 * whether it is reached directly or from onRequestPermissionsResult. The countdown end, the skip
 * control and the image click all reach nav2Page, which picks the guide, main or login screen from
 * build flags, a first-launch preference and login state.
 */
package com.seldeno.live.module.start;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.seldeno.baseapplib.beans.Splash;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.module.usercenter.login.LoginAct;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.util.LocationUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.SpUtil;
import com.seldeno.commonlib.util.file.FileUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.CountDownTimer;
import com.seldeno.live.MainAct;
import com.seldeno.live.MainVpAct;
import com.seldeno.live.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashAct extends BaseActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PHONE_PERMISSIONS = 0x04;

    private ImageView mImgAction;
    private LinearLayout mLlIgnore;
    private TextView mTxtIgnore;
    private TextView mTxtTip;
    /**
     * Null before init() runs and again after finishSplash or the image click has started the next
     * screen. A non-null value means the countdown is still running and no navigation has happened
     * yet.
     */
    private CountDownTimer mTimer;


    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_splash_dialog;
    }


    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }


    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        // These flags let the splash window cover the status bar area and extend past the screen
        // bounds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.beforeCreate(savedInstanceState);
        String scheme = getIntent().getScheme();
        Uri data = getIntent().getData();
        // The deep-link "page" parameter is only logged here and plays no part in where the user
        // is sent.
        if (data != null) {
            String page = data.getQueryParameter("page");
            LogUtil.e(scheme + " ----> " + page);
        }
        // Runs on every creation of the splash when the IS_LVSHANG flag is set, before any
        // permission check.
        if (BaseAppCons.IS_LVSHANG) {
            AppConfig.setEnterAppCount();
        }
        updateLastLogin();
    }


    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mImgAction = (ImageView) findViewById(R.id.img_action);
        mLlIgnore = (LinearLayout) findViewById(R.id.ll_ignore);
        mTxtIgnore = (TextView) findViewById(R.id.txt_ignore);
        mTxtTip = (TextView) findViewById(R.id.txt_tip);
        final Splash splash = CacheData.getSplash();
        // Uses the bundled drawable when there is no cached splash or its picture URL is empty.
        // The click-through to the web page is attached only when a remote image is shown and its
        // content is non-empty.
        if (splash == null || TextUtils.isEmpty(splash.getPicUrl())) {
            mImgAction.setImageResource(R.drawable.bg_splash);
        } else {
            ImageLoadUtil.loadImage(this, mImgAction, splash.getPicUrl(), R.color.util_lib_translucent, true);
            if (!TextUtils.isEmpty(splash.getContent())) {
                mImgAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mTimer is null until init() runs and again once the next screen has been
                        // started. A click then opens only the web page. Otherwise the countdown is
                        // cancelled, the next screen is started, and the web page is started last.
                        if (null != mTimer) {
                            mTimer.cancel();
                            mTimer = null;
                            nav2Page();
                        }
                        startActivity(WebViewActivity.newIntent(SplashAct.this, splash.getTitle(), splash.getContent()));
                        finish();
                    }
                });
            }
        }
        // The skip control is visible at once but gets its click listener only in init(), so taps
        // made while permissions are pending do nothing.
        mLlIgnore.setVisibility(View.VISIBLE);
        List<String> permissionsList = new ArrayList<>();
        // Runtime permissions exist only from API 23, so older devices go straight to init(). Only
        // missing permissions are requested, and if both are already granted the countdown starts
        // immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionsList.size() == 0) {
                init();
            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
            }
        } else {
            init();
        }
    }


    private void init() {
        FileUtil.makeDirs(DirectoryCons.PIC_SAVE_PATH);
        FileUtil.makeDirs(DirectoryCons.TEMP_PATH);
        // Runs for 4000 ms with 1000 ms ticks. onTick shows whole seconds by integer division, for
        // example 3999 ms / 1000 = 3, giving "3 s".
        mTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTxtTip.setText(String.format(Locale.CHINA, "%d s", millisUntilFinished / 1000));
            }
            @Override
            public void onFinish() {
                finishSplash();
            }
        };
        mLlIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping cancels the countdown and calls onFinish directly, so it takes the same
                // path as a natural expiry. Once finishSplash has cleared mTimer, further taps do
                // nothing.
                if (null != mTimer) {
                    mTimer.cancel();
                    mTimer.onFinish();
                }
            }
        });
        mTimer.start();
    }


    private void finishSplash() {
        // Clearing mTimer first keeps a later image or skip tap from navigating again, and leaves
        // onDestroy nothing to cancel.
        mTimer = null;
        nav2Page();
        // finish() runs 300 ms after the next activity is started, posted to the looper of the
        // calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }


    private void nav2Page() {
        // The guide is shown only under IS_LVSHANG. The preference defaults to true, so a missing
        // key counts as a first launch, and it is set to false right after the guide starts.
        if (BaseAppCons.IS_LVSHANG && SpUtil.getInstance().getBoolean("IS_FIRST_LAUNCH", true)) {
            startActivity(GuideAct.newIntent(this));
            SpUtil.getInstance().setBoolean("IS_FIRST_LAUNCH", false);
        } else if (UserConfig.isLogin()) {
            // The IM login result is only logged. The main screen is started without waiting for
            // it.
            MessageLoginService.login(getApplicationContext(), UserConfig.getUid(), UserConfig.getUserSig(), new MessageLoginService.LoginHandler() {
                @Override
                public void onSuccess() {
                    LogUtil.e("login im success --- ");
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.e("login im error ---" + msg);
                }
            });
            // With IS_IM_DADA set, both logged-in and logged-out users go to MainVpAct. Otherwise
            // a logged-out user goes to LoginAct, which is given the package name and MainAct's
            // class name.
            if (BaseAppCons.IS_IM_DADA) {
                startActivity(MainVpAct.newIntent(this));
            } else {
                startActivity(MainAct.newIntent(this));
            }
        } else {
            if (BaseAppCons.IS_IM_DADA) {
                startActivity(MainVpAct.newIntent(this));
            } else {
                startActivity(LoginAct.newIntent(this, getPackageName(), MainAct.class.getCanonicalName()));
            }
        }
    }


    private void updateLastLogin() {
        if (UserConfig.isLogin()) {
            // A null location produces an empty city name, and that empty name is still sent to
            // userUpdateLogin.
            LocationUtil.getInstance().startLocation(this, new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    String cityName = "";
                    if (aMapLocation != null) {
                        cityName = aMapLocation.getCity();
                    }
                    DadaApi.userUpdateLogin(cityName);
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mTimer) {
            mTimer.cancel();
        }
        // The location helper is destroyed on every destroy, even when updateLastLogin never
        // started it because the user was logged out.
        LocationUtil.getInstance().destroyLocation();
    }


    /**
     * The empty body swallows back presses, so the user cannot leave the splash before routing
     * happens.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_PERMISSIONS:
                // Continue startup whether or not the permissions were granted
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    init();
                } else {
                    init();
                }
                break;
            // Other request codes are passed to the base class unchanged.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
