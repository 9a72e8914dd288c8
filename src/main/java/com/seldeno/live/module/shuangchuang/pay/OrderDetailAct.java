/*
 * Starts a purchase by showing the Product passed in the "goods" extra and collecting the buyer's
 * name, phone and address. Tapping the order button checks that WeChat is installed and that name
 * and phone are filled, then sends the order to the server. On success it opens PayDetailAct with
 * the returned order and the same contact details, and this screen stays open beneath it. The
 * screen is subscribed to the event bus and closes when a PayCompleteEvent is posted, so it goes
 * away once payment finishes further along.
 */
package com.seldeno.live.module.shuangchuang.pay;

import aegis.seldeno.paylib.ConstantKeys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.OrderDetail;
import com.seldeno.baseapplib.beans.Product;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.bean.event.PayCompleteEvent;
import com.seldeno.live.module.common.OrderHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class OrderDetailAct extends BaseActivity {

    private TitleBar mTitleBar;
    private ImageView mIvGoodsPic;
    private TextView mTvGoodsTitle;
    private TextView mTvGoodsDiscount;
    private TextView mTvGoodsNormal;
    private TextView mTvGoodsCount;
    private TextView mTvTotal;
    private EditText mEtUserName;
    private EditText mEtUserPhone;
    private EditText mEtUserAddress;
    private Button mBtnOrder;

    /**
     * Set only in handleArgs from the intent; null if the extra is missing, which initTitle and
     * initData both allow for.
     */
    private Product mProductBean;


    /**
     * The "goods" key must match the one read back with getSerializableExtra in handleArgs.
     */
    public static Intent newIntent(Context context, Product goods) {
        Intent intent = new Intent(context, OrderDetailAct.class);
        intent.putExtra("goods", goods);
        return intent;
    }
    @Override
    protected int getLayoutResID() {
        return R.layout.act_order_detail;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mProductBean = (Product) intent.getSerializableExtra("goods");
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true is what lets onPayComplete receive PayCompleteEvent.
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
        mEtUserName = findViewById(R.id.et_user_name);
        mEtUserPhone = findViewById(R.id.et_user_phone);
        mEtUserAddress = findViewById(R.id.et_user_address);
        mBtnOrder = findViewById(R.id.btn_order);

        // Both helpers write to the views found above and read mProductBean, so they must run
        // after the lookups and after handleArgs.
        initTitle();

        initData();

        // Tapping the button only runs the checks in check2pay; the order request starts from
        // there.
        mBtnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check2pay();
            }
        });
    }

    private void initTitle() {
        mTitleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        if (mProductBean != null) {
            mTitleBar.setTitle(mProductBean.getName());
        } else {
            mTitleBar.setTitle("下单");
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
        if (mProductBean != null) {
            mTvGoodsTitle.setText(mProductBean.getName());
            ImageLoadUtil.loadImage(this, mIvGoodsPic, mProductBean.getPicUrl());

            // setPriceText fills both the normal and discount price views, and the next lines then
            // replace the discount view's text with the final price, so this order decides what
            // the user sees.
            OrderHelper.setPriceText(mTvGoodsNormal, mTvGoodsDiscount, mProductBean.getPrice(), mProductBean.getOriginalPrice(), mProductBean.getVirtualCoin(), mProductBean.getOriginalVirtualCoin());
            
            // The final price is worked out by OrderHelper from the cash and virtual-coin prices
            // and feeds both the discount label and the total. With %s, a double such as 9.9
            // prints as "¥  9.9" and 10 prints as "¥  10.0".
            double finaPrice = OrderHelper.getFinalPrice(mProductBean.getPrice(), mProductBean.getOriginalPrice(),mProductBean.getVirtualCoin(),mProductBean.getOriginalVirtualCoin());
            mTvGoodsDiscount.setText(String.format(Locale.CHINA, "¥  %s", finaPrice));
            mTvTotal.setText(String.format("合计： %s", finaPrice));
        }
    }

    /**
     * 检测是否可以支付
     */
    private void check2pay() {
        // The WeChat check runs first, so without WeChat installed the form fields are never
        // validated and no request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, ConstantKeys.WxPay.APP_ID);
        boolean isWXAppInstalledAndSupported = api.isWXAppInstalled();

        if (!isWXAppInstalledAndSupported) {//没安装就不能提交订单
            ToastUtil.showShort("抱歉，您的手机还未安装微信");
            return;
        }
        // Values are trimmed, so a field holding only spaces counts as empty below.
        final String username = mEtUserName.getText().toString().trim();
        final String phone = mEtUserPhone.getText().toString().trim();
        final String address = mEtUserAddress.getText().toString().trim();

        // Only name and phone are required; the address may be empty and is passed on as it is.
        if (TextUtils.isEmpty(username)) {
            showMsg(getString(R.string.shuanchuang_pay_username_empty));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showMsg(getString(R.string.shuanchuang_pay_telephone_empty));
            return;
        }

        order2pay(username, phone, address);
    }

    /**
     * 下单
     */
    private void order2pay(final String username, final String phone, final String address) {

        // The progress dialog is hidden in both callbacks, so it never stays up after the request
        // ends.
        showDialog("下单中");
        AppApi.order("order", mProductBean.getUuid(), username, phone, address, new BaseCallback<OrderDetail>() {
            @Override
            public void onSuccess(OrderDetail orderResult) {
                hideDialog();
                // A null result and a result without an order are both treated as a failure, with
                // the same message as onError. The server's errMsg is not shown in either case.
                if (orderResult != null && orderResult.getOrder() != null) {
                    // Launched without finishing this screen, so the user can go back and edit the
                    // contact details.
                    startActivity(PayDetailAct.newIntent(OrderDetailAct.this, orderResult.getOrder(), username, phone, address));
                } else {
                    showMsg(getString(R.string.shuangchuang_order_error));
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideDialog();
                showMsg(getString(R.string.shuangchuang_order_error));
            }
        });
    }

    /**
     * Any non-null PayCompleteEvent closes this screen, whatever it carries.
     */
    @Subscribe
    public void onPayComplete(PayCompleteEvent event) {
        if (event != null) {
            finish();
        }
    }
}
