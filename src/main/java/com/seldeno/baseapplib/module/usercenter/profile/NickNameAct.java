/*
 * Lets the user edit one line of text, either a nickname or a titled value, and hands it back to
 * the caller as an activity result. One of the two newIntent factories builds the launch intent,
 * and handleArgs copies its extras into fields. initViewsAndEvents binds the views, then initData
 * picks the title, the length limit and the starting text. The save action returns the trimmed
 * text; the back arrow finishes without setting a result.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.commonlib.widget.TitleBar;

public class NickNameAct extends BaseActivity {

    private TitleBar mTitleBar;
    private EditText mEtNickName;
    private String mAvaTarStr;
    private String mNickNameStr;
    private String mBirthday;
    private int mGenderInt;
    private String mTitle;
    private String mKey;
    /**
     * Prefill used when the key is empty on the matching title screens. initData blanks all three
     * unless BaseAppCons.IS_LVSHANG is set, so the field then starts empty.
     */
    private String defaultShopUrl = "http://mall.app.example/";
    private String defaultHomeUrl = "http://www.app.example/";
    private String defaultHouseUrl = "http://www.app.example/";

    public static Intent newIntent(Context context, String avatar, String nickName, int gender, String birthday) {
        Intent intent = new Intent(context, NickNameAct.class);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickName", nickName);
        intent.putExtra("gender", gender);
        intent.putExtra("birthday", birthday);
        return intent;
    }

    /**
     * Generic form: the title replaces the nickname heading and raises the length limit, and the
     * key becomes the starting text.
     */
    public static Intent newIntent(Context context, String title, String key) {
        Intent intent = new Intent(context, NickNameAct.class);
        intent.putExtra("title", title);
        intent.putExtra("key", key);
        return intent;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_edit_nickname;
    }

    @Override
    protected void handleArgs(Intent intent) {
        this.mAvaTarStr = intent.getStringExtra("avatar");
        this.mNickNameStr = intent.getStringExtra("nickName");
        this.mBirthday = intent.getStringExtra("birthday");
        // Defaults to -1 when the extra is absent. handleArgs reads every extra whichever factory
        // built the intent, so extras that factory did not set come back null.
        this.mGenderInt = intent.getIntExtra("gender", -1);
        this.mTitle = intent.getStringExtra("title");
        // A missing key becomes an empty string, so the prefill checks below treat it like an
        // empty value.
        this.mKey = intent.getStringExtra("key") == null ? "" : intent.getStringExtra("key");
    }

    @Override
    protected void initViewsAndEvents() {
        findById();
        initData();
    }

    private void initData() {
        if(!BaseAppCons.IS_LVSHANG) {
            defaultShopUrl = "";
            defaultHomeUrl = "";
            defaultHouseUrl = "";
        }
        mTitleBar.setTitle(TextUtils.isEmpty(mTitle)? getString(R.string.text_nick_name):mTitle);
        // A titled screen allows 100 characters and the nickname screen 15. The filter is set
        // before any setText below, so it also clips the prefilled text.
        if(!TextUtils.isEmpty(mTitle)){
            mEtNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        }else{
            mEtNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }
        if (BaseAppCons.IS_SHUANGCHUANG) {
            mTitleBar.setLeftImageResource(R.drawable.icon_back_black);
            mTitleBar.setTitleColor(Color.parseColor("#333333"));
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
            mTitleBar.setActionTextColor(Color.parseColor("#333333"));
        } else {
            mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        }
        mTitleBar.addAction(new TitleBar.TextAction(getString(R.string.text_save)) {
            @Override
            public void performAction(View view) {
                // Whitespace-only input counts as empty and shows the message instead of saving.
                // The saved text goes back under both the nickName and key extras, so callers of
                // either factory read the same value.
                String nickName = mEtNickName.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    showMsg("您输入的内容为空, 无法保存");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("key", nickName);
                    NickNameAct.this.setResult(Activity.RESULT_OK, intent);
                    NickNameAct.this.finish();
                }
            }
        });
        // Starts from the nickname and falls back to the key. The three title checks below
        // override this with the key, or with the matching default URL when the key is empty.
        // Example: a title equal to the home string and an empty key give defaultHomeUrl, which is
        // empty unless IS_LVSHANG is set.
        mEtNickName.setText(TextUtils.isEmpty(mNickNameStr) ? mKey : mNickNameStr);
        // Any other title, including none, keeps the text set above and only adds a hint.
        if (TextUtils.equals(mTitle,"我的店铺"))
            mEtNickName.setText(TextUtils.isEmpty(mKey) ? defaultShopUrl : mKey);
        else if (TextUtils.equals(mTitle, getString(R.string.text_castor_home)))
            mEtNickName.setText(TextUtils.isEmpty(mKey) ? defaultHomeUrl : mKey);
        else if (TextUtils.equals(mTitle, getString(R.string.text_castor_meeting)))
            mEtNickName.setText(TextUtils.isEmpty(mKey) ? defaultHouseUrl : mKey);
        else
            mEtNickName.setHint("请输入昵称");

        // Puts the cursor after the prefilled text.
        mEtNickName.setSelection(mEtNickName.length());
    }

    private void findById() {
        mTitleBar = findById(R.id.titleBar);
        mEtNickName = findById(R.id.etNickName);
        // Back leaves without calling setResult, so the caller does not get RESULT_OK.
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NickNameAct.this.finish();
            }
        });
    }
}
