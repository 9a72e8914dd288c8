/*
 * Shows a vertical menu of three shop entries and swaps the child area beside it to the web page
 * for the tapped entry. Each page is a WebContentFrag created only the first time its entry is
 * chosen and added to the container. Later choices hide every page that exists and show the chosen
 * one, reloading its URL from the current user id and seller id. Menu names are matched against
 * the title constants to pick a page key, and the first entry opens on setup.
 */
package com.seldeno.live.module.cashier.user.fragment;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.cashier.CashierMenuItem;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.web.WebContentFrag;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.EasyDividerItemDecoration;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.user.adapter.CashierCenterMenuAdapter;

import java.util.ArrayList;

public class CashierCenterFragment extends BaseFragment {

    private RecyclerView mRecycleCashier;
    private FrameLayout mFlCenterContainer;
    /**
     * Takes no arguments: the pages are built later from UserConfig, not from fragment arguments.
     */
    public static CashierCenterFragment newInstance() {
        return new CashierCenterFragment();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_cashier_center;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mRecycleCashier = findById(R.id.recycle_cashier);
        mFlCenterContainer = findById(R.id.fl_center_container);
        // Must run after both views are found, since initCenterModule uses mRecycleCashier
        // straight away.
        initCenterModule();
    }

    /**
     * Backs the menu adapter and is filled once in initCenterModule; its order sets which page
     * opens first and which position maps to which entry.
     */
    private ArrayList<CashierMenuItem> data = new ArrayList<CashierMenuItem>(){
    };

    private void initCenterModule() {

        mRecycleCashier.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecycleCashier.addItemDecoration(new EasyDividerItemDecoration(mActivity, EasyDividerItemDecoration.VERTICAL_LIST));
        final CashierCenterMenuAdapter adapter = new CashierCenterMenuAdapter();
        mRecycleCashier.setAdapter(adapter);

        // Item names double as lookup keys: changeContent compares them with the same title
        // constants, so a title must stay identical on both sides.
        data.add(new CashierMenuItem(R.drawable.icon_manage_menu, SHOP_MANAGE_PAGE_TITLE));
        data.add(new CashierMenuItem(R.drawable.icon_manage_menu, SHOP_MANAGE_PAGE_DEPOSIT_TITLE));
        data.add(new CashierMenuItem(R.drawable.icon_manage_menu, SHOP_MANAGE_PAGE_DASHBOARD_TITLE));

        // The data has to be set before the getItem(0) call below, or there is no first entry to
        // open.
        adapter.setNewData(data);

        mRecycleCashier.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                // The page is switched first and the highlight moved after it, both using the
                // tapped position.
                changeContent(adapter.getItem(position));
                adapter.selectItem(position);
            }
        });

        // Opens the first entry, the manage page, without a tap.
        changeContent(adapter.getItem(0));
    }

    /**
     * Maps a menu name to a page key. A null item or a name matching none of the three titles does
     * nothing, and no transaction is started. Each match opens a fresh child transaction that
     * setFragment commits.
     */
    private void changeContent(CashierMenuItem menuItem) {
        if (menuItem != null) {
            if (TextUtils.equals(menuItem.getName(), SHOP_MANAGE_PAGE_TITLE)) {
                setFragment(getChildFragmentManager().beginTransaction(), SHOP_MANAGE_PAGE);
            } else if (TextUtils.equals(menuItem.getName(), SHOP_MANAGE_PAGE_DEPOSIT_TITLE)) {
                setFragment(getChildFragmentManager().beginTransaction(), SHOP_MANAGE_PAGE_DEPOSIT);
            } else if (TextUtils.equals(menuItem.getName(), SHOP_MANAGE_PAGE_DASHBOARD_TITLE)) {
                setFragment(getChildFragmentManager().beginTransaction(), SHOP_MANAGE_PAGE_DASHBOARD);
            }
        }
    }

    /**
     * Lazily created pages, null until first chosen; hideAllFragments skips the null ones.
     */
    private WebContentFrag manage_shop_frag;
    private WebContentFrag shop_deposit_frag;
    private WebContentFrag shop_dashboard_frag;

    private static final String SHOP_MANAGE_PAGE_TITLE = "店主后台";
    private static final String SHOP_MANAGE_PAGE_DEPOSIT_TITLE = "保证金";
    private static final String SHOP_MANAGE_PAGE_DASHBOARD_TITLE = "销售报表";

    /**
     * Page keys are switch cases and, with "_tag" appended, fragment tags, e.g.
     * "shop_manage_page_tag".
     */
    private static final String SHOP_MANAGE_PAGE = "shop_manage_page";
    private static final String SHOP_MANAGE_PAGE_DEPOSIT = "shop_deposit_page";
    private static final String SHOP_MANAGE_PAGE_DASHBOARD = "shop_dashboard_page";

    /**
     * Hides all existing pages, then either adds the chosen page or shows it and reloads it, and
     * commits once. An unknown key only hides pages before the commit.
     */
    private void setFragment(FragmentTransaction transaction, String viewUrl) {

        hideAllFragments(transaction);

        switch (viewUrl) {

            case SHOP_MANAGE_PAGE:
                if (manage_shop_frag == null) {
                    // UserConfig.getUserInfo() is dereferenced here, so user info must already be
                    // saved, as the login flow does, before a page opens.
                    manage_shop_frag = WebContentFrag.newInstance(0, Api.getManageH5Url(UserConfig.getUid(), UserConfig.getUserInfo().getSellerId()) );
                    transaction.add(R.id.fl_center_container, manage_shop_frag, SHOP_MANAGE_PAGE + "_tag");
                } else {
                    transaction.show(manage_shop_frag);
                    // Reloading on every reshow rebuilds the URL, so the page follows the current
                    // uid and seller id instead of keeping its last state.
                    manage_shop_frag.loadUrl(Api.getManageH5Url(UserConfig.getUid(), UserConfig.getUserInfo().getSellerId()));
                }
                break;

            case SHOP_MANAGE_PAGE_DEPOSIT:
                if (shop_deposit_frag == null) {
                    shop_deposit_frag = WebContentFrag.newInstance(0, Api.getDepositH5Url(UserConfig.getUid(), UserConfig.getUserInfo().getSellerId()));
                    transaction.add(R.id.fl_center_container, shop_deposit_frag, SHOP_MANAGE_PAGE_DEPOSIT + "_tag");

                } else {
                    transaction.show(shop_deposit_frag);
                    shop_deposit_frag.loadUrl(Api.getDepositH5Url(UserConfig.getUid(), UserConfig.getUserInfo().getSellerId()));
                }
                break;

            case SHOP_MANAGE_PAGE_DASHBOARD:
                if (shop_dashboard_frag == null) {
                    shop_dashboard_frag = WebContentFrag.newInstance(0, Api.getShopOrderH5Url(UserConfig.getUid(), UserConfig.getUserInfo().getSellerId()));
                    transaction.add(R.id.fl_center_container, shop_dashboard_frag,SHOP_MANAGE_PAGE_DASHBOARD + "_tag" );
                } else {
                    transaction.show(shop_dashboard_frag);
                    shop_dashboard_frag.loadUrl(Api.getShopOrderH5Url(UserConfig.getUid(), UserConfig.getUserInfo().getSellerId()));
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Also hides the page about to be shown; the show call later in the same transaction then
     * makes it visible again.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (manage_shop_frag != null) {
            transaction.hide(manage_shop_frag);
        }

        if (shop_deposit_frag != null) {
            transaction.hide(shop_deposit_frag);
        }

        if (shop_dashboard_frag != null) {
            transaction.hide(shop_dashboard_frag);
        }
    }


}
