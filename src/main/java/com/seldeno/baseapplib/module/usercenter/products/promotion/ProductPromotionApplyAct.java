/*
 * Hosts the product promotion settings screen. newIntent packs a RebateObject under the
 * "rebateObject" key, and handleArgs reads it back, closing the screen with a toast when it is
 * missing. initViews then puts a ProductPromotionFrag built from that object into fl_container.
 */
package com.seldeno.baseapplib.module.usercenter.products.promotion;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.RebateObject;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.commonlib.util.ToastUtil;

/**
 * 商品推广设置
 */
public class ProductPromotionApplyAct extends BaseTitleActivity {

    private RebateObject mProduct;


    /**
     * The extra key must match the one read in handleArgs, since the object travels as a
     * Serializable extra.
     */
    public static Intent newIntent(Context context, RebateObject rebateObject) {
        Intent intent = new Intent(context, ProductPromotionApplyAct.class);
        intent.putExtra("rebateObject", rebateObject);
        return intent;
    }

    @Override
    protected String getTitleText() {
        return "推广设置";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_frag_container;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mProduct = (RebateObject) intent.getSerializableExtra("rebateObject");
        if (mProduct == null) {
            ToastUtil.showShort("数据错误，请刷新后页面重试");
            finish();
        }
    }

    @Override
    protected void initViews() {
        // finish() does not end the activity at once, so without this check a missing product
        // would reach newInstance, which is marked @NonNull.
        if (mProduct != null) {
            FragmentManager fm = getSupportFragmentManager();
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // at the cost of possibly losing it on restore.
            fm.beginTransaction().replace(R.id.fl_container,
                    ProductPromotionFrag.newInstance(mProduct)).commitAllowingStateLoss();
        }
    }

}
