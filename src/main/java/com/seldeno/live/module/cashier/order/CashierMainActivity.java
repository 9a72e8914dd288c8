/*
 * Hosts the cashier screen. A left menu, built from the logged-in user's permissions, switches a
 * right-hand container between pages, and each page is created once and then only hidden or shown.
 * Products picked elsewhere arrive through add2CartList and are forwarded to the cashier page's
 * cart. On creation it connects the customer display and keeps the connection state in
 * preferences, and on destroy it releases that connection. A PrintEvent delivered on the main
 * thread becomes a fixed sequence of printer calls that ends in a paper cut.
 */
package com.seldeno.live.module.cashier.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.cashier.CashierMenuItem;
import com.seldeno.baseapplib.beans.cashier.CashierUserPayResult;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.postEntityParams.CashierOrderParam;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.QRCodeUtil;
import com.seldeno.commonlib.util.SpUtil;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.common.printhelper.utils.AidlUtil;
import com.seldeno.live.module.cashier.common.printhelper.utils.PrinterCallback;
import com.seldeno.live.module.cashier.common.screen14helper.AidlScreenUtil;
import com.seldeno.live.module.cashier.events.PrintEvent;
import com.seldeno.live.module.cashier.order.adapter.CashierMenuAdapter;
import com.seldeno.live.module.cashier.order.fragment.GoodListFragment;
import com.seldeno.live.module.cashier.order.fragment.OrderHistoryListFragment;
import com.seldeno.live.module.cashier.user.fragment.CashierCenterFragment;
import com.seldeno.live.module.cashier.user.fragment.VipManageFragment;
import com.tencent.open.utils.Global;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sunmi.ds.callback.IConnectionCallback;

/**
 * 收银主页：左侧菜单按收银员权限显示收银、订单、会员、店铺后台，右侧是对应的页面。
 * 商品页通过 OnAddCartListener 把商品加进收银页的购物车；这里还连接副屏（顾客显示屏）
 * 并在收到 PrintEvent 时打印小票。
 */
public class CashierMainActivity extends BaseActivity implements OnAddCartListener {

    /**
     * Labels are also the values showPage switches on and the fragment tags, so each must stay
     * distinct.
     */
    private static final String MENU_CASHIER = "收银";
    private static final String MENU_ORDER = "订单";
    private static final String MENU_VIP = "会员";
    private static final String MENU_SHOP = "店铺";

    /** 副屏是否连上，NumInputDialog 据此决定付款码显示在副屏还是弹窗 */
    private static final String KEY_SUB_SCREEN_CONNECTED = "sub_screen_connected";

    private CashierMenuAdapter mMenuAdapter;
    /**
     * Each page stays null until its menu item is first chosen, then is reused for the life of the
     * activity.
     */
    private GoodListFragment mGoodListFragment;
    private OrderHistoryListFragment mOrderFragment;
    private VipManageFragment mVipFragment;
    private CashierCenterFragment mCenterFragment;
    /**
     * The page now shown; null until the first showPage, and compared by identity to skip
     * re-showing the same page.
     */
    private Fragment mCurrentFragment;

    public static Intent newIntent(Context context) {
        return new Intent(context, CashierMainActivity.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_cashier_main;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        RecyclerView recycleMenu = findById(R.id.recycle_cashier_menu);
        recycleMenu.setLayoutManager(new LinearLayoutManager(this));
        mMenuAdapter = new CashierMenuAdapter();
        recycleMenu.setAdapter(mMenuAdapter);
        // The menu list is built once here from the user info read at start.
        mMenuAdapter.setNewData(buildMenus(UserConfig.getUserInfo()));
        recycleMenu.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
                // Clicking the row that is already selected does nothing, so no transaction is
                // started for it.
                if (position != mMenuAdapter.getSelectItemPos()) {
                    mMenuAdapter.selectItem(position);
                    showPage(mMenuAdapter.getSelectItem());
                }
            }
        });
        // Shows the row the adapter reports as selected at start; if that is null, showPage
        // returns without doing anything.
        showPage(mMenuAdapter.getSelectItem());

        initCustomerDisplay();
    }

    /**
     * 收银（CollectMoney）、订单（收银或退款权限）、会员（ClerkMember）；店铺后台只给店主本人，
     * 不给收银员账号。
     */
    private List<CashierMenuItem> buildMenus(User user) {
        List<CashierMenuItem> menus = new ArrayList<>();
        if (user.hasCollectMoney()) {
            menus.add(new CashierMenuItem(R.drawable.cashier_menu_cash, MENU_CASHIER));
        }
        // The order page needs either permission. For example, hasCollectMoney false with
        // hasClerkRefund true gives the order entry without the cashier entry.
        if (user.hasCollectMoney() || user.hasClerkRefund()) {
            menus.add(new CashierMenuItem(R.drawable.cashier_menu_order, MENU_ORDER));
        }
        if (user.hasClerkMember()) {
            menus.add(new CashierMenuItem(R.drawable.cashier_menu_vip, MENU_VIP));
        }
        if (!user.isSellerAccount()) {
            menus.add(new CashierMenuItem(R.drawable.cashier_menu_shop, MENU_SHOP));
        }
        return menus;
    }

    /**
     * Pages are created on first use and then only hidden and shown. The visible hint drives the
     * lazy load of BaseLazyFrag, which does not watch hide/show by itself.
     */
    private void showPage(CashierMenuItem menuItem) {
        if (menuItem == null) {
            return;
        }
        // Any name not matched above, including MENU_SHOP, falls to the default and opens the
        // center page.
        Fragment target;
        switch (menuItem.getName()) {
            case MENU_CASHIER:
                if (mGoodListFragment == null) {
                    mGoodListFragment = GoodListFragment.newInstance();
                }
                target = mGoodListFragment;
                break;
            case MENU_ORDER:
                if (mOrderFragment == null) {
                    mOrderFragment = OrderHistoryListFragment.newInstance();
                }
                target = mOrderFragment;
                break;
            case MENU_VIP:
                if (mVipFragment == null) {
                    mVipFragment = VipManageFragment.newInstance();
                }
                target = mVipFragment;
                break;
            default:
                if (mCenterFragment == null) {
                    mCenterFragment = CashierCenterFragment.newInstance();
                }
                target = mCenterFragment;
                break;
        }
        // Reselecting the visible page would hide and re-show it and flip its hint; returning
        // early avoids that.
        if (target == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
            mCurrentFragment.setUserVisibleHint(false);
        }
        // A page already added is only shown again, which keeps its state; on first use it is
        // added with its menu name as the tag.
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.fl_cashier_container, target, menuItem.getName());
        }
        // commitAllowingStateLoss lets the switch run even after the activity state was saved, but
        // such a switch is not kept if the activity is later restored.
        transaction.commitAllowingStateLoss();
        // The new page is marked visible only after the old one was marked hidden, so at most one
        // page holds a true hint.
        target.setUserVisibleHint(true);
        mCurrentFragment = target;
    }

    /**
     * 商品页点选的商品加进收银页的购物车。
     */
    @Override
    public void add2CartList(ProductNew item) {
        // Products are dropped when the cashier page was never opened or is not attached, since
        // then there is no cart to receive them.
        if (mGoodListFragment != null && mGoodListFragment.isAdded()) {
            mGoodListFragment.add2CartList(item);
        }
    }

    /**
     * 连接副屏：连上后记下状态、按需清理副屏缓存并显示上次的广告图。
     */
    private void initCustomerDisplay() {
        // AidlScreenUtil names the display's cache folder after this package.
        Global.setContext(getApplicationContext());
        // Reset to false before connecting, so a value left from an earlier run cannot report a
        // display that has not connected yet.
        SpUtil.getInstance().setBoolean(KEY_SUB_SCREEN_CONNECTED, false);
        AidlScreenUtil.getInstance().init(getApplicationContext(), new IConnectionCallback() {
            @Override
            public void onDisConnect() {
                SpUtil.getInstance().setBoolean(KEY_SUB_SCREEN_CONNECTED, false);
            }

            @Override
            public void onConnected(ConnState state) {
                SpUtil.getInstance().setBoolean(KEY_SUB_SCREEN_CONNECTED, true);
                // On every connection the display cache is cleared (argument false) and the value
                // saved under BANNER_KEY is sent again.
                AidlScreenUtil.getInstance().clearCache(false);
                AidlScreenUtil.getInstance().sendImage(SpUtil.getInstance().getKey(AidlScreenUtil.BANNER_KEY));
            }
        });
    }

    /**
     * 打印小票：店名、单号、时间、商品行（会员单用会员价小计）、金额、支付方式和单号条码，最后切纸。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrintEvent(PrintEvent event) {
        CashierUserPayResult info = event.getOrderInfo();
        // An event without order info prints nothing, not even the shop header.
        if (info == null) {
            return;
        }
        AidlUtil printer = AidlUtil.getInstance();
        // Shared by every line and reports only failures, so each failed line shows its own
        // message and successful lines stay silent.
        PrinterCallback lineCallback = new PrinterCallback() {
            @Override
            public void onReturnString(boolean result, int msgId, String msg) {
                if (!result) {
                    showMsg("小票打印失败：" + msg);
                }
            }
        };
        // A non-empty user id marks a member order, which switches each product line to the member
        // subtotal.
        boolean isMember = !TextUtils.isEmpty(info.getUserId());
        // Widths add up to 32 and pair with the aligns below: name left in 16, quantity centered
        // in 6, subtotal right in 10.
        int[] widths = new int[]{16, 6, 10};
        int[] aligns = new int[]{AidlUtil.ALIGN_LEFT, AidlUtil.ALIGN_CENTER, AidlUtil.ALIGN_RIGHT};

        printer.printText(getShopName() + "\n", lineCallback);
        printer.printText("订单号：" + info.getOrderNo() + "\n"
                + "时间：" + DateUtils.dateToStrLong(new Date()) + "\n"
                + "--------------------------------\n", lineCallback);
        printer.printColumns(new String[]{"商品", "数量", "小计"}, widths, aligns, lineCallback);
        // The column header is printed even when the product list is empty or null; the totals
        // then follow it directly.
        if (!CommonOtherUtils.isEmpty(event.getProducts())) {
            for (CashierOrderParam.ProductNum product : event.getProducts()) {
                printer.printColumns(new String[]{product.getProdutcName(), product.getProductNum(),
                                isMember ? product.getProductMemRMBTotal() : product.getProductRMBTotal()},
                        widths, aligns, lineCallback);
                // Discount and gift tips are each printed on their own line under their product,
                // and only when non-empty.
                if (!TextUtils.isEmpty(product.getDiscountActTip())) {
                    printer.printText(product.getDiscountActTip() + "\n", lineCallback);
                }
                if (!TextUtils.isEmpty(product.getGiveBuyTip())) {
                    printer.printText(product.getGiveBuyTip() + "\n", lineCallback);
                }
            }
        }
        // Original, member and paid totals are all printed for every order; only the per-line
        // subtotals depend on membership.
        printer.printText("--------------------------------\n"
                + "原价：¥ " + info.getOriginPrice() + "\n"
                + "会员价：¥ " + info.getMemberPrice() + "\n"
                + "实收：¥ " + info.getOrderTotalRMB() + "\n"
                + "支付方式：" + info.getPayMethodType() + "\n", lineCallback);
        // The barcode encodes the order number. With an empty number, or when no bitmap is
        // produced, it is skipped.
        if (!TextUtils.isEmpty(info.getOrderNo())) {
            Bitmap barCode = QRCodeUtil.createBarCode(info.getOrderNo(), 384, 80);
            if (barCode != null) {
                printer.printBitmap(barCode, lineCallback);
            }
        }
        printer.printText("\n欢迎您再次光临！\n\n", lineCallback);
        // The cut is the last call and has its own callback, so its result produces the single
        // final success or failure message.
        printer.cutPaper(new PrinterCallback() {
            @Override
            public void onReturnString(boolean result, int msgId, String msg) {
                showMsg(result ? "小票已打印" : "小票打印失败：" + msg);
            }
        });
    }

    /**
     * Same rule as the cart on the customer display: the shop's name, or the user's own when the
     * account has no shop.
     */
    private String getShopName() {
        User user = UserConfig.getUserInfo();
        // With no shop attached, the user's own nickname is printed instead.
        if (user.getShop() == null) {
            return user.getProfile().getNickname();
        }
        return user.getShop().getProfile().getNickname();
    }

    @Override
    protected void onDestroy() {
        // The display connection is released before the base class tears down the activity.
        AidlScreenUtil.getInstance().destroy();
        super.onDestroy();
    }
}
