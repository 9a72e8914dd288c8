/*
 * Hosts one of two shop fragments in a single frame container, chosen by an integer type. The type
 * comes from the launching intent or, when a saved bundle exists, from that bundle. The fragment
 * gets the stream id and is placed once, during view setup.
 */
package com.seldeno.zhiboapplib.module.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.module.shop.frags.ShopGoodsFavorFrag;
import com.seldeno.zhiboapplib.module.shop.frags.ShopGoodsListFrag;

public class ShopGoodsContainerAct extends BaseActivity {

    private String mStreamId;
    private int mFromType;

    /**
     * fromType 1 shows the goods list and 2 shows the cart page; the stream id is passed on to
     * either fragment.
     */
    public static Intent newIntent(Context context, int fromType, String streamId) {
        Intent intent = new Intent(context, ShopGoodsContainerAct.class);
        intent.putExtra("streamId", streamId);
        intent.putExtra("type", fromType);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mStreamId = intent.getStringExtra("streamId");
        // Without a "type" extra, the goods list (1) is used.
        mFromType = intent.getIntExtra("type", 1);
    }

    @Override
    protected void handleArgs(Bundle saveInstanceState) {
        super.handleArgs(saveInstanceState);
        // When a saved bundle is present, its "type" value replaces the intent's, and 2 is used if
        // that key is missing.
        if (null != saveInstanceState) {
            mFromType = saveInstanceState.getInt("type", 2); //默认选择购物车页面
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_framelayout;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A type other than 1 or 2 places no fragment, but the empty transaction is still
        // committed.
        if (1 == mFromType) {
            ft.replace(R.id.fl_fragment_container, ShopGoodsListFrag.newInstance(mStreamId));
        } else if (2 == mFromType) { //购物车
            ft.replace(R.id.fl_fragment_container, ShopGoodsFavorFrag.newInstance(mStreamId));
        }
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        ft.commitAllowingStateLoss();
    }
}
