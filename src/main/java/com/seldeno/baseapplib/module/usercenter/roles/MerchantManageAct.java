/*
 * Hub screen for sellers with two setting rows. The product row opens ProductManageTabInTitleAct
 * with argument 0, and the order row opens a web page at Api.H5_MERCHANT_ORDER_LIST. The title
 * bar's back icon finishes the activity.
 */
package com.seldeno.baseapplib.module.usercenter.roles;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.usercenter.products.ProductManageTabInTitleAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.commonlib.widget.SettingItemView;
import com.seldeno.commonlib.widget.TitleBar;

public class MerchantManageAct extends BaseActivity {

    private TitleBar mTitleBar;
    private SettingItemView mSivManageProduct;
    private SettingItemView mSivManageOrder;

    public static Intent newIntent(Context context) {
        // Carries no extras, so this screen has no arguments to handle.
        return new Intent(context, MerchantManageAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_merchant_manage;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // The views must be found before initTitle and the listeners below use them.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mSivManageProduct = (SettingItemView) findViewById(R.id.siv_manage_product);
        mSivManageOrder = (SettingItemView) findViewById(R.id.siv_manage_order);

        initTitle();

        mSivManageProduct.setOnSettingItemClick(new SettingItemView.OnItemClickListener() {
            @Override
            public void onSettingItemClick(View view) {
                //商品管理
                startActivity(ProductManageTabInTitleAct.newIntent(MerchantManageAct.this, 0));
            }
        });
        mSivManageOrder.setOnSettingItemClick(new SettingItemView.OnItemClickListener() {
            @Override
            public void onSettingItemClick(View view) {
                //订单管理
                startActivity(WebViewActivity.newIntent(MerchantManageAct.this, "订单管理", Api.H5_MERCHANT_ORDER_LIST));
            }
        });
    }

    private void initTitle() {
        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("我是卖家");
    }
}
