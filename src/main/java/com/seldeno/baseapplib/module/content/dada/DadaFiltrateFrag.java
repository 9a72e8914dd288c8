/*
 * Shows a label word cloud in a DayanView. It fetches unselected and selected labels from DadaApi,
 * feeds them into the view, and sends the new selection back whenever the view reports an update.
 * A fetch starts from loadDataOnce and again on each onVisible, and mLabelsRequested allows only
 * one request at a time. The back button posts a MainTabChangeEvent instead of finishing anything.
 */
package com.seldeno.baseapplib.module.content.dada;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.UserLabelList;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.events.MainTabChangeEvent;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.baseapplib.postEntityParams.UserLabelUpdateParam;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ToastUtil;

import java.util.List;

//哒哒标签筛选的fragment
public class DadaFiltrateFrag extends BaseFragment {

    public static DadaFiltrateFrag newInstance() {

        Bundle args = new Bundle();

        DadaFiltrateFrag fragment = new DadaFiltrateFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_dayan;
    }

    DayanView mDayanView;

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mDayanView = findById(R.id.dayan);
        findById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.post(new MainTabChangeEvent(1));
            }
        });
    }

    //这里需要网络请求,等从哪返回回来了再展示
    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        // The guide toast appears only until AppConfig records that it was shown.
        if (!AppConfig.showDayangGuide()) {
            ToastUtil.showLong(Gravity.CENTER, "拖动【哒哒】到圈中，我们会\n帮你智能寻找符合的人");
            AppConfig.setDayangGuide();
        }
        getDadaInfo();
    }

    /**
     * Set when a request starts and cleared in both callbacks, so a failure does not block later
     * fetches.
     */
    private boolean mLabelsRequested;

    private void getDadaInfo() {
        if (mLabelsRequested) {
            return;
        }
        mLabelsRequested = true;
        DadaApi.userLabelList(DadaFiltrateFrag.class.getSimpleName(), false, new BaseCallback<UserLabelList>() {
            @Override
            public void onSuccess(UserLabelList userLabelList) {
                mLabelsRequested = false;
                mDayanView.addWords(userLabelList.getUnSelectedLabels());
                mDayanView.addSelectWords(userLabelList.getSelectedLabels());
                // Listeners are set again on each successful fetch, replacing the previous ones.
                mDayanView.setOnDySeeViewClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                mDayanView.setOnUpdateListener(new DayanView.OnUpdateListener() {
                    @Override
                    public void update(List<String> selectIds) {
                        UserLabelUpdateParam param = new UserLabelUpdateParam();
                        param.setLabelIds(selectIds);
                        // The update is sent with a null callback, so its outcome is not handled
                        // here.
                        DadaApi.userLabelUpdate(this.getClass().getSimpleName(), false, param, null);
                    }
                });
                //显示词云
                mDayanView.showWords(true);
            }

            @Override
            public void onError(int code, String msg) {
                // Cleared before the toast so the next onVisible can retry.
                mLabelsRequested = false;
                ToastUtil.showShort(msg);
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        LogUtil.e("DadaFiltrateFrag --- visible");
        // Runs on every visibility in addition to loadDataOnce; a fetch is skipped only while
        // another one is under way.
        getDadaInfo();
    }
}
