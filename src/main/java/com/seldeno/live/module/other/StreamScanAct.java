/*
 * Scanner screen built on BaseScanAct, which passes the decoded text to onScanSuccess. Web links
 * open in WebViewActivity. Text starting with "Stream" and containing "&" gives a stream id from
 * its second "&" field, and getAndStream fetches that stream's info and starts CommonStreamAct
 * with its publish URI and share URL. Each branch that leaves the screen calls finish() after
 * starting the next activity.
 */
package com.seldeno.live.module.other;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.ui.BaseScanAct;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.live.R;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.seldeno.zhiboapplib.module.stream.tool.CommonStreamAct;

/**
 * 扫码界面：网页链接打开网页，直播码开始推流
 */
public class StreamScanAct extends BaseScanAct {

    public static Intent newIntent(Context context, int mode) {
        Intent intent = new Intent(context, StreamScanAct.class);
        // The chosen mode is stored under the "ScanMode" extra.
        intent.putExtra("ScanMode", mode);
        return intent;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onScanSuccess(String raw) {
        if (TextUtils.isEmpty(raw)) {
            showMsg("扫描结果为空，请重试");
        } else {
            if (raw.startsWith("http://") || raw.startsWith("https://")) {
                //跳转去web
                startActivity(WebViewActivity.newIntent(this, "网页", raw));
                finish();
            } else if (raw.startsWith("Stream")) {
                //直播码
                if (raw.contains("&")) {
                    // For example, "Stream&abc" splits into ["Stream", "abc"] and "abc" is used as
                    // the stream id; later fields are ignored, and text with no "&" does nothing
                    // and shows no message.
                    String[] split = raw.split("&");
                    if(split.length >= 2){
                        String streamId = split[1];
                        getAndStream(streamId);
                    }
                }
            }
        }
    }

    @Override
    protected void onCameraPermissionReceived() {
        // Starts a new instance and closes this one so scanning starts over once camera permission
        // is granted.
        startActivity(new Intent(this, StreamScanAct.class));
        finish();
    }

    private void getAndStream(String streamId){
        showDialog("加载中...");
        // The loading dialog shown above is hidden in both callbacks.
        Api.getSecretUrl("tag", streamId, "163257", new BaseCallback<StreamInfo>() {
            @Override
            public void onSuccess(StreamInfo streamInfo) {
                hideDialog();
                if(streamInfo != null){
                    // Secret streams get the private share URL, all others the public one; a null
                    // result hides the dialog but keeps this screen open.
                    startActivity(CommonStreamAct.newIntent(StreamScanAct.this, true,
                            1, streamInfo.getPublishUri(), streamInfo.getUuid(),
                            streamInfo.isSecret() ?
                                    PlayerJumpHelper.getSharePrivateUrl(streamInfo) : PlayerJumpHelper.getShareUrl(streamInfo), ""));
                    finish();
                }
            }

            @Override
            public void onError(int i, String s) {
                showMsg(s);
                hideDialog();
            }
        });
    }

}
