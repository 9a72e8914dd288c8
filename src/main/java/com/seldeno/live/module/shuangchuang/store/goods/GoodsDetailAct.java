/*
 * Shows one product's detail screen and lets the user buy it. The caller builds the launch intent
 * with newIntent, and handleArgs reads the title and goods id back out of it. initViewsAndEvents
 * then binds the views, sets up the title bar and pull-to-refresh, and issues the first request.
 * Every load, initial or pulled, goes through getData to AppApi, and its success path hands the
 * product to refreshGoodData, which fills the views and keeps the product for the buy button. The
 * activity listens on the event bus and closes itself when a payment-complete event arrives.
 */
package com.seldeno.live.module.shuangchuang.store.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.GoodsDetail;
import com.seldeno.baseapplib.beans.Product;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshNestScrollView;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.bean.event.PayCompleteEvent;
import com.seldeno.live.module.common.OrderHelper;
import com.seldeno.live.module.shuangchuang.pay.OrderDetailAct;
import com.zzhoujay.richtext.RichText;

import org.greenrobot.eventbus.Subscribe;

/**
 * 商品详情
 *
 */
public class GoodsDetailAct extends BaseActivity {
    /**
     * Extra keys shared by newIntent and handleArgs; both sides must use the same strings for the
     * title and id to reach this screen.
     */
    private final static String GOOD_TITLE = "goods_title";
    private final static String GOOD_ID = "goods_id";
    private TitleBar mTitleBar;
    /**
     * Default title; handleArgs overwrites it with the GOOD_TITLE extra before initTitle puts it
     * on the title bar.
     */
    private String mTitleStr = "商品详情";
    private PullToRefreshNestScrollView mToRefreshNestScrollView;
    private ImageView mIvGoodsPic;
    /**
     * Stays empty until handleArgs sets it; getData sends no request while it is null or empty.
     */
    private String mGoodsId = "";
    private TextView mTvGoodsTitle;
    private TextView mTvGoodsDesc;
    private TextView mTvGoodsNormal;
    private TextView mTvGoodsDiscount;
    private Button mBtnBuy;
    private TextView mTvGoodDetail;
    /**
     * Set only by refreshGoodData once a non-null product arrives, so until the first successful
     * load the buy button does nothing.
     */
    private Product mProductBean;

    public static Intent newIntent(Context context, String title, String id) {
        Intent intent = new Intent(context, GoodsDetailAct.class);
        intent.putExtra(GOOD_TITLE, title);
        intent.putExtra(GOOD_ID, id);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mTitleStr = intent.getStringExtra(GOOD_TITLE);
        mGoodsId = intent.getStringExtra(GOOD_ID);
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.act_detail_goods;
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true registers the activity on the event bus so that onPayComplete receives
        // posted PayCompleteEvent objects.
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setStatusBar(R.color.util_lib_white);
        mTitleBar = findViewById(R.id.title_bar);
        mToRefreshNestScrollView = findViewById(R.id.pullScrollView);
        mIvGoodsPic = findViewById(R.id.iv_goods_pic);
        mTvGoodsTitle = findViewById(R.id.tv_goods_title);
        mTvGoodsDesc = findViewById(R.id.tv_goods_desc);
        mTvGoodsNormal = findViewById(R.id.tv_goods_normal);
        mTvGoodsDiscount = findViewById(R.id.tv_goods_discount);
        mTvGoodDetail = findViewById(R.id.tv_good_detail);
        mBtnBuy = findViewById(R.id.btn_buy);
        mBtnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mProductBean != null) {
                    startActivity(OrderDetailAct.newIntent(GoodsDetailAct.this, mProductBean));
                }
            }
        });
        // getData runs last, after every view is found, because its callback writes into those
        // views and ends the refresh animation.
        initTitle();
        initRefresh();
        getData();
    }

    private void initRefresh() {
        // Only a pull down from the top triggers a refresh, and it repeats the same detail request
        // for the same id.
        mToRefreshNestScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mToRefreshNestScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                getData();
            }
        });
    }

    private void initImg() {

    }

    private void initTitle() {
        mTitleBar.setLeftImageResource(R.drawable.icon_back_black);
        mTitleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        mTitleBar.setTitleColor(Color.parseColor("#333333"));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle(mTitleStr);
    }

    private void getData() {
        if (!TextUtils.isEmpty(mGoodsId)) {
            AppApi.getGoodsProductDetail("goods_detail", mGoodsId, new BaseCallback<GoodsDetail>() {
                @Override
                public void onSuccess(GoodsDetail goodsDetail) {
                    if (null != goodsDetail) {
                        refreshGoodData(goodsDetail.getProduct());
                    } else {
                        // A null body only shows an error message; the views keep whatever an
                        // earlier load put there.
                        showMsg(getString(R.string.shuangchuang_goods_detail_error));
                    }
                    // Both callbacks end the pull-to-refresh state, so neither a failed nor an
                    // empty response leaves the spinner running.
                    mToRefreshNestScrollView.onRefreshComplete();
                }

                @Override
                public void onError(int code, String msg) {
                    showMsg(msg);
                    mToRefreshNestScrollView.onRefreshComplete();
                }
            });
        }
    }

    private void refreshGoodData(Product product) {
        if(product != null) {
            mProductBean = product;
            mTvGoodsTitle.setText(product.getName());
            mTvGoodsDesc.setText(product.getDescription());
            // The product content is rendered as rich text into the detail view, while the name
            // and description go in as plain text.
            RichText.from(product.getContent()).into(mTvGoodDetail);
            // OrderHelper decides how the current and original cash prices and virtual-coin prices
            // are split across the two price views.
            OrderHelper.setPriceText(mTvGoodsNormal, mTvGoodsDiscount, product.getPrice(), product.getOriginalPrice(), product.getVirtualCoin(), product.getOriginalVirtualCoin());
            ImageLoadUtil.loadImage(this, mIvGoodsPic, product.getPicUrl());
        }
    }

    @Subscribe
    public void onPayComplete(PayCompleteEvent event) {
        if(event != null) {
            finish();
        }
    }

}
