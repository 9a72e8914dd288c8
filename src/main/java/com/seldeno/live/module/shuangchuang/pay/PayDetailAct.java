/*
 * Second step of a purchase: shows an order the server has already created and pays for it.
 * initData picks the method: cash through WeChat when the order's total money is above zero,
 * otherwise account balance in coins. mIsCashPay, mPriceStr and mPosition are set at start-up and
 * used by every later step. The pay button goes check2pay, then order2pay (server confirmation),
 * then pay (WeChat SDK) for cash only, then paySuccess (server query), then startPayStatus.
 * PayStatusAct reports the result and can send back a retry flag that restarts the flow. A
 * PayCompleteEvent closes the screen.
 */
package com.seldeno.live.module.shuangchuang.pay;

import aegis.seldeno.paylib.ConstantKeys;
import aegis.seldeno.paylib.OnPayListener;
import aegis.seldeno.paylib.PayAgent;
import aegis.seldeno.paylib.PayInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.Order;
import com.seldeno.baseapplib.beans.OrderInfo;
import com.seldeno.baseapplib.beans.PayResult;
import com.seldeno.baseapplib.beans.Product;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.module.usercenter.profile.AccountAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.IBaseNetCode;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.bean.event.OrderStautsRefreshEvent;
import com.seldeno.live.bean.event.PayCompleteEvent;
import com.seldeno.live.module.common.OrderHelper;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;

public class PayDetailAct extends BaseActivity {

    /**
     * Matched in onActivityResult so that only PayStatusAct's reply can trigger a retry.
     */
    private static final int REQUEST_FOR_PAY_STATUS = 99;

    private TitleBar mTitleBar;
    private ImageView mIvGoodsPic;
    private TextView mTvGoodsTitle;
    private TextView mTvGoodsDiscount;
    private TextView mTvGoodsNormal;
    private TextView mTvGoodsCount;
    private TextView mTvTotal;
    private TextView mPayType;
    private EditText mEtUserName;
    private EditText mEtUserPhone;
    private EditText mEtUserAddress;
    private Button mBtnPay;

    /**
     * mOrder and the contact fields below come only from the intent extras in handleArgs and are
     * shown read-only in the form.
     */
    private Order mOrder;
    private String mUsername;
    private String mPhone;
    private String mAddress;

    /**
     * The final product price as text, passed to PayStatusAct. It stays null when the order or its
     * product snapshot is missing.
     */
    private String mPriceStr;
    /**
     * Defaults to true and is recomputed in initData only when a product snapshot exists. It
     * decides the payment channel, whether WeChat must be installed, and whether pay runs at all.
     */
    private boolean mIsCashPay = true;
    /**
     * -1 means the screen was not opened for an item in a list. A value of 0 or more is that
     * item's position and is sent in OrderStautsRefreshEvent after a successful payment.
     */
    private int mPosition = -1;

    /**
     * Delegates with position -1, so no refresh event is posted for orders started from
     * OrderDetailAct.
     */
    public static Intent newIntent(Context context, Order info, String username, String phone, String address) {
        return newIntent(context, info, username, phone, address, -1);
    }

    /**
     * Every key here must match the one read back in handleArgs.
     */
    public static Intent newIntent(Context context, Order info, String username, String phone, String address, int position) {
        Intent intent = new Intent(context, PayDetailAct.class);
        intent.putExtra("goods", info);
        intent.putExtra("username", username);
        intent.putExtra("phone", phone);
        intent.putExtra("address", address);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.act_pay_detail;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mOrder = (Order) intent.getSerializableExtra("goods");
        mUsername = intent.getStringExtra("username");
        mPhone = intent.getStringExtra("phone");
        mAddress = intent.getStringExtra("address");
        mPosition = intent.getIntExtra("position", -1);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setStatusBar(R.color.util_lib_white);
        mTitleBar = findViewById(R.id.title_bar);
        mIvGoodsPic = findViewById(R.id.iv_goods_pic);
        mTvGoodsTitle = findViewById(R.id.tv_goods_title);
        mTvGoodsDiscount = findViewById(R.id.tv_goods_discount);
        mTvGoodsNormal = findViewById(R.id.tv_goods_normal);
        mTvGoodsCount = findViewById(R.id.tv_goods_count);
        mTvTotal = findViewById(R.id.tv_total);
        mPayType = findViewById(R.id.tv_pay_type);
        mEtUserName = findViewById(R.id.et_user_name);
        mEtUserPhone = findViewById(R.id.et_user_phone);
        mEtUserAddress = findViewById(R.id.et_user_address);
        mBtnPay = findViewById(R.id.btn_pay);

        // Both helpers read fields filled in handleArgs and write to the views found above, so
        // they run after both.
        initTitle();

        initData();

        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check2pay();
            }
        });
    }

    private void initTitle() {
        mTitleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        if (mOrder != null && mOrder.getProductsSnap() != null) {
            mTitleBar.setTitle(mOrder.getProductsSnap().getName());
        } else {
            mTitleBar.setTitle("支付");
        }
        mTitleBar.setTitleColor(Color.parseColor("#333333"));
        mTitleBar.setLeftImageResource(R.drawable.icon_back_black);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        if (mOrder != null) {
            Product productBean = mOrder.getProductsSnap();
            if (productBean != null) {
                // An order total of 12.5 selects WeChat cash payment, while 0 selects balance
                // payment, whose total comes from getOrderTotalCoins.
                mIsCashPay = mOrder.getOrderTotalMoney() > 0;

                mTvGoodsTitle.setText(productBean.getName());
                ImageLoadUtil.loadImage(this, mIvGoodsPic, productBean.getPicUrl());
                // String.valueOf of a double, so a final price of 10 becomes "10.0" in the status
                // screen.
                mPriceStr = String.valueOf(OrderHelper.getFinalPrice(productBean.getPrice(), productBean.getOriginalPrice(),productBean.getVirtualCoin(),productBean.getOriginalVirtualCoin()));

                OrderHelper.setPriceText(mTvGoodsNormal, mTvGoodsDiscount, productBean.getPrice(), productBean.getOriginalPrice(), productBean.getVirtualCoin(), productBean.getOriginalVirtualCoin());

                if (mIsCashPay) {
                    mPayType.setText("微信支付");
                    mTvTotal.setText(String.format("合计： %s", mOrder.getOrderTotalMoney()));
                } else {
                    mPayType.setText("余额支付");
                    mTvTotal.setText(String.format("合计： %s", mOrder.getOrderTotalCoins()));
                }

                mEtUserName.setText(mUsername);
                mEtUserPhone.setText(mPhone);
                // With no address, both the address field and the divider view3 are hidden; the
                // null check keeps a missing divider from crashing.
                if (TextUtils.isEmpty(mAddress)) {
                    mEtUserAddress.setVisibility(View.GONE);
                    View addressDivider = findById(R.id.view3);
                    if (addressDivider != null) {
                        addressDivider.setVisibility(View.GONE);
                    }
                } else {
                    mEtUserAddress.setText(mAddress);
                }
            }
        }
    }

    /**
     * 检测是否可以支付
     */
    private void check2pay() {

        // Only cash payment needs WeChat, so balance payment skips this check.
        if (mIsCashPay && !WXAPIFactory.createWXAPI(this, ConstantKeys.WxPay.APP_ID).isWXAppInstalled()) {//没安装就不能提交订单
            ToastUtil.showShort("抱歉，您的手机还未安装微信");
            return;
        }

        order2pay();
    }

    /**
     * 下单
     */
    private void order2pay() {
        showDialog("支付中");
        // "WeChat" is sent as the channel for cash and null for balance. On success, the cash path
        // hands the server's signed data to the WeChat SDK, while the balance path goes straight
        // to the paid status screen.
        AppApi.confirmPay("order_info", mOrder.getOrderNo(), mIsCashPay ? "WeChat" : null, new BaseCallback<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                if (mIsCashPay) {
                    pay(orderInfo);//真实支付
                } else {
                    startPayStatus(true, mOrder.getOrderNo());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideDialog();
                // ACCOUNT_NOT_ENOUGH opens the account screen together with the top-up prompt. Other
                // errors show the server's message.
                if (errCode == IBaseNetCode.ACCOUNT_NOT_ENOUGH) {
                    startActivity(AccountAct.newIntent(PayDetailAct.this));
                    showMsg("余额不足，请充值后再支付");
                } else {
                    showMsg(errMsg);
                }
            }
        });
    }

    /**
     * 支付
     */
    private void pay(final OrderInfo orderInfo) {
        showDialog("支付调起中");

        // PayAgent is a shared singleton, and its WeChat keys are reset from this order's server
        // data on every call.
        PayAgent payAgent = PayAgent.getInstance();
        payAgent.setDebug(false);
        payAgent.initWxPayKeys(orderInfo.getAppid(), orderInfo.getPartnerid(), "");
        // All signing fields are copied unchanged from the server's OrderInfo; the SDK needs them
        // exactly as signed.
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderNo(orderInfo.getOrderNo());

        payInfo.setPrepayId(orderInfo.getPrepayid());
        payInfo.setNoncestr(orderInfo.getNoncestr());
        payInfo.setAppId(orderInfo.getAppid());
        payInfo.setPackageValue(orderInfo.getPackageX());
        payInfo.setPartnerId(orderInfo.getPartnerid());
        payInfo.setSign(orderInfo.getSign());
        payInfo.setTimeStamp(orderInfo.getTimestamp());
        payAgent.onPay(PayAgent.PayType.WECHATPAY, this, payInfo, new OnPayListener() {
            @Override
            public void onStartPay() {
                super.onStartPay();
                LogUtil.e("开始发送请求");
            }

            @Override
            public void onPaySuccess() {
                // SDK success is followed by a server query before the status screen opens.
                paySuccess(orderInfo.getOrderNo());
            }

            @Override
            public void onPayFail(String errorCode, String errorString) {
                hideDialog();
                LogUtil.e(errorString + " --- " + errorCode);
                // "-2" is shown as a cancellation and every other code as a generic failure. Both
                // are logged, and the user stays on this screen so they can try again.
                if (TextUtils.equals(errorCode, "-2")) {
                    //可能取消了支付
                    showMsg("已取消支付");
                } else {
                    showMsg("支付失败,请稍后重试");
                }
            }
        });
    }

    /**
     * 支付成功
     */
    private void paySuccess(final String orderNo) {
        showDialog("支付结果查询中");
        // A successful query opens the status screen as paid and a failed one as not paid. The
        // order number is passed on either way.
        Api.queryPayResult("pay_result", orderNo, new BaseCallback<PayResult>() {

            @Override
            public void onSuccess(PayResult result) {
                hideDialog();
                startPayStatus(true, orderNo);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideDialog();
                startPayStatus(false, orderNo);
            }
        });
    }

    private void startPayStatus(boolean isPaySuccess, String mOrderNo) {

        // The list refresh is posted only when a position was given and the payment succeeded,
        // with status "PAYED".
        if (mPosition >= 0 && isPaySuccess) {
            EventHelper.post(new OrderStautsRefreshEvent("PAYED", mPosition));
        }

        // Opened for a result so that PayStatusAct can ask for a retry through the "retry_pay"
        // extra.
        startActivityForResult(PayStatusAct.newIntent(this, mPriceStr, mOrderNo, isPaySuccess), REQUEST_FOR_PAY_STATUS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A retry re-runs check2pay, which confirms the same order number with the server again
        // instead of creating a new order.
        if (RESULT_OK == resultCode) {
            if (REQUEST_FOR_PAY_STATUS == requestCode && data != null) {
                boolean needRepay = data.getBooleanExtra("retry_pay", false);
                if (needRepay) {
                    check2pay();
                }
            }
        }
    }

    /**
     * Any non-null PayCompleteEvent closes this screen, in step with OrderDetailAct.
     */
    @Subscribe
    public void onPayComplete(PayCompleteEvent event) {
        if (event != null) {
            finish();
        }
    }
}
