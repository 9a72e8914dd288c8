/*
 * Shows an about screen with a styled title bar, the app version and the company name, year and
 * description, and hides a site-switch action behind the logo. initViewsAndEvents binds every view
 * first, then runs initTitle and initVersion, which write into those views. Five logo taps within
 * 800 ms open a confirm dialog that shows the current domain. Confirming runs
 * clearDataAndUnregister, which logs the user out on the server, in local storage and in the
 * messaging service, broadcasts a LogoutEvent and closes the screen.
 */
package com.seldeno.live.module.other;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.common.events.LogoutEvent;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.live.R;

import org.json.JSONObject;

/**
 * 关于界面
 */

public class AboutAppAct extends BaseActivity {

    private TitleBar mTitleBar;
    private TextView mTvVersion;//当前版本
    private TextView mTvCorpDesc;//公司描述
    private TextView mTvCorpName;//公司名称
    private TextView mTvCorpYear;//公司年限信息

    @Override
    protected int getLayoutResID() {
        return R.layout.act_about_app;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mTvCorpDesc = (TextView) findViewById(R.id.tv_corporation_desc);
        mTvCorpName = (TextView) findViewById(R.id.tv_corporation);
        mTvCorpYear = (TextView) findViewById(R.id.tv_corporation_year);
        ImageView ivIcon = (ImageView) findViewById(R.id.iv_logo);
        // initTitle and initVersion must run after the findViewById calls above, because they
        // write to mTitleBar and the TextViews.
        initTitle();
        initVersion();
        // 连续点击 logo 5 次弹出切换站点确认框
        ivIcon.setOnClickListener(new View.OnClickListener() {
            // Holds the uptime of the last five taps, oldest at index 0; until five taps have
            // happened the early slots stay 0.
            long[] mHits = new long[5];

            @Override
            public void onClick(View v) {
                // Shifts every entry left by one and drops the oldest, so the newest tap can go in
                // the last slot.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Fires when the oldest of the last five taps is no more than 800 ms old. For
                // example, taps at 1000, 1150, 1300, 1450 and 1600 ms with now at 1600 give 1000
                // >= 800, so the dialog shows.
                if (mHits[0] >= (SystemClock.uptimeMillis() - 800)) {
                    // onLeft takes no action; only onRight starts the logout and cleanup.
                    ConfirmDialogHelper.showConfirmDelDialog(AboutAppAct.this, "确定", "取消", "当前使用的站点是：\n " + AppConfig.getDomain() + "\n 确定切换站点吗？", false, new ConfirmDialogHelper.OnConfirmDialogListener() {
                        @Override
                        public void onLeft() {
                        }

                        @Override
                        public void onRight() {
                                clearDataAndUnregister();
                        }
                    });
                }
            }
        });
    }


    private void initTitle(){
        // The flag picks one of two title bar schemes: a white bar with dark title and black back
        // icon, or the default back icon with a white title.
        if(BaseAppCons.IS_SHUANGCHUANG){
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
            mTitleBar.setTitleColor(Color.parseColor("#333333"));
            mTitleBar.setLeftImageResource(R.drawable.icon_back_black);
        }else {
            mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
            mTitleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
        }
        mTitleBar.setTitle(R.string.text_title_about_us);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each company field replaces the layout's text only when its value is non-empty;
        // otherwise the layout's own text stays.
        if(!TextUtils.isEmpty(WordTextCons.getCorpName())){
            mTvCorpName.setText(WordTextCons.getCorpName());
        }
        if(!TextUtils.isEmpty(WordTextCons.getCorpYear())){
            mTvCorpYear.setText(WordTextCons.getCorpYear());
        }
        if(!TextUtils.isEmpty(WordTextCons.getCorpDesc())){
            // Two leading tabs indent the description paragraph.
            mTvCorpDesc.setText(String.format("\t\t%s",WordTextCons.getCorpDesc()));
        }
    }

    private void initVersion() {
        mTvVersion.setText(String.format("版本号 : v%s", AppInfoUtil.getVersionName()));
    }

    /**
     * The server logout call is asynchronous and its callbacks only log, so local cleanup runs at
     * once and happens whether or not the request succeeds. Local data is cleared, then the
     * messaging service is logged out, then the event is posted, and finally the activity
     * finishes.
     */
    private void clearDataAndUnregister() {
        Api.logOut("logout", new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.e("退出成功");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(code+"---"+msg);
                }
        });
        // 清空本地缓存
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
        // Broadcasts the logout so that subscribers elsewhere can react. The true flag is passed
        // through as given.
        EventHelper.post(new LogoutEvent("UserLogout", true));
        finish();
    }

}
