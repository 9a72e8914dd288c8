/*
 * Shows the outcome of one payment, using the price, order number and success flag passed in the
 * launching intent. `handleArgs` stores the extras in fields, and `initStatusData` reads those
 * fields, so the extras must be parsed before the views are filled. On success, the action button,
 * the title back arrow and the system back key all go through `doBackward`, which posts
 * `PayCompleteEvent` and closes the page. On failure, the button instead returns `RESULT_OK` with
 * a `retry_pay` flag to whichever screen started this one.
 */
package com.seldeno.live.module.shuangchuang.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.live.R;
import com.seldeno.live.bean.event.PayCompleteEvent;

import java.util.Locale;

public class PayStatusAct extends BaseActivity {
    private TitleBar mTitleBar;
    private TextView mTvOrderNum;
    private ImageView mIvPayStatus;
    private TextView mTvOrderPrice;
    private TextView mTvSuccessTip;
    private Button mBtnPayStatus;
    private boolean mPaySuccess;
    private String mPriceStr;
    private String mOrderNo;

    /**
     * These extra keys must match the ones `handleArgs` reads, or the page falls back to its
     * defaults.
     */
    public static Intent newIntent(Context context, String priceStr, String orderNo, boolean paySuccess) {
        Intent intent = new Intent(context, PayStatusAct.class);
        intent.putExtra("priceStr", priceStr);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("paySuccess", paySuccess);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // A missing flag reads as false, so an intent without it shows the failure image and the
        // retry button.
        mPaySuccess = intent.getBooleanExtra("paySuccess", false);
        mPriceStr = intent.getStringExtra("priceStr");
        mOrderNo = intent.getStringExtra("orderNo");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.act_pay_status;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setStatusBar(R.color.util_lib_white);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        mIvPayStatus = (ImageView) findViewById(R.id.iv_pay_status);
        mTvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        mTvSuccessTip = (TextView) findViewById(R.id.tv_goods_success_tip);
        mBtnPayStatus = (Button) findViewById(R.id.btn_pay_status);
        initTitle();
        initStatusData();
    }

    private void initTitle() {
        mTitleBar.setTitle("支付结果");
        mTitleBar.setLeftImageResource(R.drawable.icon_back_black);
        mTitleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        mTitleBar.setTitleColor(Color.parseColor("#333333"));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBackward();
            }
        });
    }

    private void initStatusData() {
        // A null order number or price is formatted by `%s` as the text "null" rather than
        // failing.
        mTvOrderNum.setText(String.format("订单编号： %s", mOrderNo));
        mTvOrderPrice.setText(String.format(Locale.CHINA, "金额： ¥ %s", mPriceStr));
        if (mPaySuccess) {
            mTvSuccessTip.setVisibility(View.VISIBLE);
            mIvPayStatus.setImageResource(R.drawable.icon_pay_success);
            mBtnPayStatus.setText("返回");
        } else {
            mTvSuccessTip.setVisibility(View.GONE);
            mIvPayStatus.setImageResource(R.drawable.icon_pay_failed);
            mBtnPayStatus.setText("重新支付");
        }
        // The click handler reads `mPaySuccess` when clicked rather than capturing a copy, so both
        // branches follow the stored flag.
        mBtnPayStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPaySuccess) {
                    doBackward();
                } else {
                    setRetryPay();
                }
            }
        });
    }

    /**
     * 重新支付
     */
    private void setRetryPay() {
        // Only a caller that started this page for a result receives this retry flag. This path
        // posts no `PayCompleteEvent`.
        Intent data = new Intent();
        data.putExtra("retry_pay", true);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 发送支付完成事件并关闭页面
     */
    private void doBackward() {
        // The event is posted before `finish`, so subscribers learn that payment ended even when
        // the page closes through the back key.
        EventHelper.post(new PayCompleteEvent());
        finish();
    }

    /**
     * `super` is not called. `doBackward` both posts the event and finishes, so the system back
     * key behaves like the success button.
     */
    @Override
    public void onBackPressed() {
        doBackward();
    }
}
