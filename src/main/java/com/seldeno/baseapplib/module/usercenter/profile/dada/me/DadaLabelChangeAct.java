/*
 * Lets the user move labels between a selected flow layout and an unselected one, then saves the
 * selection on leaving. getData loads both lists from DadaApi and fills the two adapters. It also
 * rebuilds mSelectLabelIds, the list of uuids that is actually sent to the server; pull-to-refresh
 * repeats the load. Each tap moves one Label between the adapters, updates the uuid list and sets
 * mLabelChanged, with at most five labels selected. Every back path runs through updateLabels,
 * which either finishes at once or saves first. The title picks one of two modes, and the same
 * title comparison is passed as a boolean to both API calls.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Label;
import com.seldeno.baseapplib.beans.UserLabelList;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.UpdateUserInfoEvent;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.baseapplib.postEntityParams.UserLabelUpdateParam;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.DialogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.flowlayout.FlowLayout;
import com.seldeno.commonlib.widget.flowlayout.TagAdapter;
import com.seldeno.commonlib.widget.flowlayout.TagFlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 哒人标签
 */

public class DadaLabelChangeAct extends BaseTitleActivity {

    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView mTvMyself;
    private TagFlowLayout mTagMine;
    private TextView mTvAll;
    private TagFlowLayout mTagAll;

    /**
     * Uuids of the labels shown in mLabelTagAdapter, in tap order; updateLabels sends this list,
     * not the adapter contents, so the two must be kept in step on every move.
     */
    private List<String> mSelectLabelIds = new ArrayList<>();
    private TagAdapter<Label> mLabelTagAdapter;
    private TagAdapter<Label> mAllAdapter;

    /**
     * Set by any tap that moves a label and never cleared by getData, so edits followed by a
     * refresh still trigger a save on exit.
     */
    private boolean mLabelChanged = false;
    /**
     * Default title, and also the mode key: initViews, getData and updateLabels compare mTitle
     * against this same literal.
     */
    private String mTitle = "我的信息";

    public static Intent newIntent(Context context, String title) {
        Intent intent = new Intent(context, DadaLabelChangeAct.class);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        String title = intent.getStringExtra("title");
        // A null or empty extra keeps the default title, so a caller that passes nothing gets the
        // first mode.
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
    }

    @Override
    protected String getTitleText() {
        return mTitle;
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_label_change;
    }

    @Override
    protected boolean hasInterceptBack() {
        // Sends the intercepted back press into updateLabels, which decides whether the activity
        // finishes now or only after saving.
        updateLabels();
        return true;
    }

    @Override
    protected void initViews() {
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        ImageView ivAvatar = (ImageView) findViewById(R.id.iv_user_avatar_bg);
        mTvMyself = (TextView) findViewById(R.id.tv_myself);
        mTagMine = (TagFlowLayout) findViewById(R.id.tag_mine);
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mTagAll = (TagFlowLayout) findViewById(R.id.tag_all);

        // Blur radius 25; this assumes UserConfig already holds a user with a profile, since the
        // chain is dereferenced without checks.
        ImageLoadUtil.loadImageWithBlur(this, ivAvatar, UserConfig.getUserInfo().getProfile().getAvatar(), 25);

        // The mode is chosen only by the title text: the default title gets the label texts and
        // icon, and any other title gets the alternate set.
        if(TextUtils.equals("我的信息", mTitle)) {
            mTvMyself.setText("我的标签");
            mTvAll.setText("选择标签");
            mTvMyself.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.base_lib_dada_icon_dayang_select), null, null, null);
        }else {
            mTvMyself.setText("我的哒样");
            mTvAll.setText("选择哒样");
            mTvMyself.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.base_lib_dada_icon_user_tag_tip), null, null, null);
        }

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });

        // Both adapters start empty and are filled only when getData succeeds through setNewData.
        mLabelTagAdapter = new TagAdapter<Label>(Collections.EMPTY_LIST){
            @Override
            public View getView(FlowLayout parent, int position, Label label) {
                View view = View.inflate(DadaLabelChangeAct.this, R.layout.base_lib_dada_layout_user_choosed_tag_text, null);
                TextView title = (TextView) view.findViewById(R.id.tv_tag_title);
                title.setText(label.getName());
                return view;
            }
        };
        mTagMine.setAdapter(mLabelTagAdapter);
        mAllAdapter = new TagAdapter<Label>(Collections.EMPTY_LIST){
            @Override
            public View getView(FlowLayout parent, int position, Label label) {
                View view = View.inflate(DadaLabelChangeAct.this, R.layout.base_lib_dada_layout_user_dada_tag_text, null);
                TextView title = (TextView) view.findViewById(R.id.tv_tag_title);
                title.setTextColor(getResources().getColor(R.color.util_lib_gray_b4b4b4));
                title.setText(label.getName());
                return view;
            }
        };
        mTagAll.setAdapter(mAllAdapter);
        mTagMine.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Moves the tapped label back to the unselected side; List.remove(Object) drops
                // only the first matching uuid.
                Label label = mLabelTagAdapter.getItem(position);
                mLabelTagAdapter.removeItem(label);
                mAllAdapter.addItem(label);

                mSelectLabelIds.remove(label.getUuid());
                mLabelChanged = true;
                return false;
            }
        });

        mTagAll.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The cap counts the selected adapter's items, so with five selected a sixth tap
                // only shows the message and nothing moves.
                if(mLabelTagAdapter.getCount() >= 5) {
                    showMsg("最多只能选择5个哦~");
                }else {
                    Label label = mAllAdapter.getItem(position);
                    mAllAdapter.removeItem(label);
                    mLabelTagAdapter.addItem(label);

                    mSelectLabelIds.add(label.getUuid());
                    mLabelChanged = true;
                }

                return true;
            }
        });
        // The first load runs after both adapters exist, because onSuccess writes straight into
        // them.
        getData();
    }

    private void getData() {
        DadaApi.userLabelList("label_list", TextUtils.equals("我的信息", mTitle), new BaseCallback<UserLabelList>() {
            @Override
            public void onSuccess(UserLabelList userLabelList) {
                // finishRefresh is called on both outcomes so the pull header always closes.
                mSmartRefreshLayout.finishRefresh();
                mLabelTagAdapter.setNewData(userLabelList.getSelectedLabels());
                mAllAdapter.setNewData(userLabelList.getUnSelectedLabels());
                // Rebuilds the uuid list from the server's selection so it matches
                // mLabelTagAdapter; any unsaved moves are dropped from both sides.
                setSelectLabelIds(userLabelList.getSelectedLabels());
            }

            @Override
            public void onError(int code, String msg) {
                showMsg(msg);
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }
    
    private void setSelectLabelIds(List<Label> labels) {
        // Clearing first keeps repeated refreshes from piling up duplicate uuids.
        mSelectLabelIds.clear();
        for (Label label : labels) {
            mSelectLabelIds.add(label.getUuid());
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity only closes through the finish() calls in
        // updateLabels.
        updateLabels();
    }

    /**
     * If nothing moved it finishes at once. Otherwise it shows a progress dialog and posts
     * mSelectLabelIds; on error, Retry calls this method again with the same list, and Cancel
     * finishes without saving.
     */
    private void updateLabels() {
        if(!mLabelChanged) {
            finish();
            return;
        }
        showDialog("保存中...");
        UserLabelUpdateParam param = new UserLabelUpdateParam();
        param.setLabelIds(mSelectLabelIds);
        DadaApi.userLabelUpdate("update", TextUtils.equals("我的信息", mTitle), param, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideDialog();
                finish();

                // Posted after finish so other screens holding user info can reload it.
                EventHelper.post(new UpdateUserInfoEvent());
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                DialogUtil.showDialog(DadaLabelChangeAct.this, "重试", "取消", "更新出错，是否重试？", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        updateLabels();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });
    }
}
