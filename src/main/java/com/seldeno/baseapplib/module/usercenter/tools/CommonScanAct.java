/*
 * Scanner screen built on BaseScanAct. An http or https result opens in a web page; any other
 * result is shown as a message. newIntent passes the scan mode to the base scanner under
 * ScanQrConstant.REQUEST_SCAN_MODE.
 */
package com.seldeno.baseapplib.module.usercenter.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.commonlib.ui.BaseScanAct;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.zpqrcodelib.utils.ScanQrConstant;

/**
 * 扫一扫：扫到网页链接就打开网页，其他内容直接提示出来
 */
public class CommonScanAct extends BaseScanAct {

    /**
     * mode 为 ScanQrConstant 的扫码模式（一维码、二维码或两者）
     */
    public static Intent newIntent(Context context, int mode) {
        Intent intent = new Intent(context, CommonScanAct.class);
        intent.putExtra(ScanQrConstant.REQUEST_SCAN_MODE, mode);
        return intent;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        // The back icon finishes the scanner.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onScanSuccess(String raw) {
        // An empty or null result keeps the scanner open and asks for another try.
        if (TextUtils.isEmpty(raw)) {
            showMsg("扫描结果为空，请重试");
        } else if (raw.startsWith("http://") || raw.startsWith("https://")) {
            startActivity(WebViewActivity.newIntent(this, "网页", raw));
            // Finishing leaves the web page on top, so pressing back from it skips the scanner.
            finish();
        } else {
            showMsg("扫描结果：" + raw);
        }
    }
}
