/*
 * Shows the user's account screen: the balance, a three-tab area (top-up list, withdrawal panel,
 * embedded web page), and the top-up and withdrawal flows. Startup wires the views, builds the
 * tabs and asks AccountPresenter for the balance. The presenter answers through the
 * AccountContract.View callbacks, and refreshUI caches the AccountInfo that the withdrawal methods
 * read later. Top-up runs item tap, pay-method dialog, goPay, getOrderInfo, pay, then
 * queryPayStatus; withdrawal runs through checkAvailableRmb2ApplyCash, and onActivityResult
 * resumes it when a prerequisite screen returns. An AccountChangeEvent or a finished web page load
 * reloads the balance.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import aegis.seldeno.paylib.ConstantKeys;
import aegis.seldeno.paylib.PayAgent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.beans.BankCardInfo;
import com.seldeno.baseapplib.beans.OrderInfo;
import com.seldeno.baseapplib.beans.PayResult;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.common.events.AccountChangeEvent;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.common.utils.DialogHelper;
import com.seldeno.baseapplib.common.web.WebContentFrag;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.usercenter.login.third.LoginApi;
import com.seldeno.baseapplib.module.usercenter.login.third.OnLoginListener;
import com.seldeno.baseapplib.module.usercenter.pay.AccountHistoryAct;
import com.seldeno.baseapplib.module.usercenter.pay.bindcard.BindCardStepOneAct;
import com.seldeno.baseapplib.module.usercenter.pay.bindcard.BindWeChatAct;
import com.seldeno.baseapplib.module.usercenter.pay.cash.CashApplyFirstStepAct;
import com.seldeno.baseapplib.module.usercenter.pay.cash.CashApplySecondStepAct;
import com.seldeno.baseapplib.module.usercenter.pay.password.PayPasswordSettingAct;
import com.seldeno.baseapplib.module.usercenter.profile.adapter.AccountAdapter;
import com.seldeno.baseapplib.module.usercenter.profile.contract.AccountContract;
import com.seldeno.baseapplib.module.usercenter.profile.presenter.AccountPresenter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.tablayout.CommonTabLayout;
import com.seldeno.commonlib.widget.tablayout.TabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户
 */

public class AccountAct extends BaseActivity implements AccountContract.View, DialogHelper.GoPayCallBack,View.OnClickListener {

    private static final double _36RMB = 36;
    private static final double _96RMB = 96;
    private static final double _8RMB = 8;
    /**
     * Request code for the bind-mobile screen; it and the codes further down must stay distinct,
     * because onActivityResult picks its branch by comparing against each of them.
     */
    private static final int REQUEST_BIND_MOBILE = 0x04;

    /**
     * Builds an explicit intent for this screen; a caller that starts it for a result receives the
     * trimmed balance text under the "balance" extra when it closes.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, AccountAct.class);
    }

    private Button mBtnCash;
    private TitleBar mTitleBar;
    private AccountPresenter mPresenter;
    private CommonTabLayout mCommonTabLayout;
    private FrameLayout mFlContainer;
    private WebContentFrag mWebFragment;
    private TextView mBalance;
    private TextView mTvBalance;
    private TextView mTvTip;
    private TextView mTvAgreement;
    private TextView mTvCashWhy;
    private String mBalanceStr;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private PullToRefreshRecyclerView mRecyclePullRefresh;
    private AccountAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout mRlCash;
    private TextView mTvCashAvailable;
    //可提现金额
    private int mAvailableRmb;
    /**
     * Set in the same chained assignment as the int mAvailableRmb in refreshUI, so it holds that
     * int value widened to double; both fields are handed to the withdrawal screens.
     */
    private double mTotalRmb;
    /**
     * Null until the first getBalanceSuc arrives; onWeChatApply and onCashApply refuse to continue
     * while it is null, and onActivityResult writes newly bound cards into it.
     */
    private AccountInfo mAccountInfo;
    private boolean mApplyIsBank = true;

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_account;
    }

    /**
     * The presenter must exist before findById, because the web fragment's load listener calls it;
     * findById must run before initView, because initRecyclerView uses the pull-to-refresh view it
     * looks up.
     */
    @Override
    protected void initViewsAndEvents() {
        mPresenter = new AccountPresenter(this);
        findById();
        initView();
        initData();
        mPresenter.getBalance();
    }

    private void initView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView = mRecyclePullRefresh.getRefreshableView();
        // Pulling is disabled, so the list only changes when refreshUI passes a new buylist to the
        // adapter.
        mRecyclePullRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new AccountAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // This activity is passed as the GoPayCallBack, so the method chosen in the dialog
                // comes back through goPay together with the tapped item's lvbCount.
                DialogHelper.showPayMethodDialog(AccountAct.this, AccountAct.this,
                        mAdapter.getItem(position).lvbCount);
            }
        });
    }

    private void initData() {
        mTitleBar.setTitle(R.string.text_myaccount);
        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
	            // The back arrow goes through the same path as the hardware back key, so the
	            // caller receives the balance either way.
	            setResult();
            }
        });
        mTitleBar.setActionTextSize(14);
        // The flag picks the right-hand title action: a native history screen when set, otherwise
        // an H5 income and expense list.
        if(BaseAppCons.IS_GAME) {
             mTitleBar.addAction(new TitleBar.Action() {

                @Override
                public String getText() {
                    return "账户明细";
                }

                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public void performAction(View view) {
                    startActivity(AccountHistoryAct.newIntent(AccountAct.this));
                }
            });
        }else {
             mTitleBar.addAction(new TitleBar.Action() {

                @Override
                public String getText() {
                    return "收支列表";
                }

                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public void performAction(View view) {
                    startActivity(WebViewActivity.newIntent(AccountAct.this, "收支列表", Api.H5_ACCOUNT_CHANGE_LIST));
                }
            });
        }
    }
	@Override
	public void onBackPressed(){
		// super is not called; setResult finishes the activity itself after attaching the result,
		// and calling super would finish it before the result is set.
		setResult();
	}

    /**
     * Private no-argument helper that uses Activity.setResult(int, Intent): it returns the text
     * currently shown in mBalance, not a number from AccountInfo, then closes the screen.
     */
    private void setResult(){
        Intent data = new Intent();
        data.putExtra("balance", mBalance.getText().toString().trim());
        setResult(Activity.RESULT_OK, data);
    	finish();
    }
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    private void findById() {
        mTitleBar = (TitleBar) findById(R.id.titleBar);
        mBalance = (TextView) findById(R.id.balance);
        mTvBalance = (TextView) findById(R.id.tvBalance);
        mCommonTabLayout = (CommonTabLayout) findById(R.id.topTab);
        mFlContainer = (FrameLayout) findById(R.id.fl_fragment_container);
        // The web fragment is taken from the layout by id; the fallback below only guarantees that
        // later calls on mWebFragment have an object to act on.
        mWebFragment = (WebContentFrag) getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        mRlCash = (RelativeLayout) findViewById(R.id.rl_cash);
        mTvCashAvailable = (TextView) findViewById(R.id.tv_cash_available);
        mBtnCash = (Button) findViewById(R.id.btn_cash);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mTvAgreement = (TextView) findViewById(R.id.tv_agreement);
        mTvCashWhy = (TextView) findViewById(R.id.tv_cash_price_why);
        mRecyclePullRefresh = (PullToRefreshRecyclerView) findById(R.id.pullToRefresh);

        mTvBalance.setText("账户余额（"+ WordTextCons.getAccountName() +"）");
        initTab();

        if (mWebFragment == null) {
            mWebFragment = WebContentFrag.newInstance(0, Api.getExchangeAccountH5Url());
        }
        mWebFragment.setProgressVisible(false);
        // Every finished page load triggers a balance request, so a transfer made inside the web
        // page is reflected in the header balance.
        mWebFragment.setOnLoadListener(new WebContentFrag.OnLoadListener() {
            @Override
            public void onFinish() {
                mPresenter.getBalance();
            }
        });

        // Only the agreement text and the cash button are routed to onClick.
        setOnViewClickListener(this,mTvAgreement,mBtnCash);
    }

    private void initTab() {
        // Tab order matters: indexes 0, 1 and 2 must match the branches in onSelectChange.
        mTabEntities.add(new TabEntity("充值", 0, 0));
        mTabEntities.add(new TabEntity("提现", 0, 0));
        mTabEntities.add(new TabEntity("转账", 0, 0));

        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                onSelectChange(position);
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public boolean onTabClick(int position) {
                LogUtil.d(position + "onSettingItemClick position");
                return false;
            }
        });
        mCommonTabLayout.setCurrentTab(0);
    }

    /**
     * Shows exactly one of the three panels. Any index other than 0 or 1 falls through to the web
     * panel, which reloads its URL each time that tab is selected.
     */
    private void onSelectChange(int position) {
        if (position == 0) {
            mRecyclePullRefresh.setVisibility(View.VISIBLE);
            mRlCash.setVisibility(View.GONE);
            mFlContainer.setVisibility(View.GONE);
        } else if (position == 1) {
            mRecyclePullRefresh.setVisibility(View.GONE);
            mRlCash.setVisibility(View.VISIBLE);
            mFlContainer.setVisibility(View.GONE);
        } else {
            mRecyclePullRefresh.setVisibility(View.GONE);
            mRlCash.setVisibility(View.GONE);
            mFlContainer.setVisibility(View.VISIBLE);
            mWebFragment.loadUrl(Api.getExchangeAccountH5Url());
        }
    }

    @Override
    public void getBalanceSuc(AccountInfo accountInfo) {
        refreshUI(accountInfo);
    }

    @Override
    public void getBalanceError(int code, String msg) {
    }

    @Override
    public void getOrderInfoSuc(OrderInfo orderInfo, double totalFee) {
        // Always pays with the WeChat type, which matches goPay, since that method only requests
        // orders for method 1.
        mPresenter.pay(this, PayAgent.PayType.WECHATPAY, orderInfo, totalFee);
    }

    @Override
    public void getOrderInfoError(int code, String msg) {
        hideDialog();
        showMsg(msg);
    }

    @Override
    public void paySuccess(String orderNo) {
        hideDialog();
        // The pay SDK's success is not treated as final; the order number is checked with the
        // server, and only that answer updates the balance.
        mPresenter.queryPayStatus(orderNo);
    }

    @Override
    public void payError(String code, String msg) {
        hideDialog();
        // Code "-2" is reported as a user cancellation; every other code gets the generic failure
        // message.
        if (TextUtils.equals(code, "-2")) {
            showMsg(getString(R.string.base_pay_cancelled));
        } else {
            showMsg(getString(R.string.base_pay_failed));
        }
    }

    @Override
    public void queryPayStatusSuc(PayResult payResult) {
        showMsg(getString(R.string.base_pay_success));
        hideDialog();
        // Updates the balance from the server's payment result directly, without reloading the
        // whole AccountInfo.
        mBalance.setText(payResult.getBalance());
    }

    @Override
    public void queryPayStatusError(int code, String msg) {
        hideDialog();
        showMsg(getString(R.string.base_pay_result_error));
    }

    /**
     * Caches the account and fills the balance, the top-up list and the coloured withdrawable
     * line. A withdrawLimit of 50, for example, shows a hint naming 50, while 0 or less hides the
     * hint.
     */
    private void refreshUI(AccountInfo accountInfo){
        mAccountInfo = accountInfo;
        mBalance.setText(accountInfo.balance);
        mAdapter.setNewData(accountInfo.buylist);
        StringUtil.colorString(mTvCashAvailable, "可提现金额 ",
                "¥  " + (accountInfo.withdrawCash), "",  R.color.util_lib_black_333333, R.color.util_common_bottom_tab_text_color);
        // Both withdrawal fields take the same withdrawCash value, and that value is what
        // checkAvailableRmb2ApplyCash compares against zero.
        mTotalRmb = mAvailableRmb = accountInfo.withdrawCash;
        if(accountInfo.withdrawLimit > 0) {
            mTvCashWhy.setVisibility(View.VISIBLE);
            mTvCashWhy.setText("（" + WordTextCons.getAccountName() +"余额达到 "+accountInfo.withdrawLimit+" 才可提现）");
        }else {
            mTvCashWhy.setVisibility(View.GONE);
        }

    }

    /**
     * 支付前获取订单
     */
    @Override
    public void goPay(int payMethod, double totalFee) {
        // Only method 1 starts a payment; any other method falls to default and does nothing, with
        // no message shown.
        switch (payMethod) {
            case 1:
                // The WeChat client is checked before the loading dialog appears, so a missing
                // client only shows a toast and no order is requested.
                IWXAPI api = WXAPIFactory.createWXAPI(this, ConstantKeys.WxPay.APP_ID);
                if (!api.isWXAppInstalled()) {
                    ToastUtil.showShort(getString(R.string.base_send_wexin_not_installed));
                } else {
                    showDialog("加载中...");
                    mPresenter.getOrderInfo(totalFee);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id between the withdraw button and the withdrawal agreement page.
        if(v.getId() == R.id.btn_cash){
            checkAvailableRmb2ApplyCash();
        } else if (v.getId() == R.id.tv_agreement){
            startActivity(WebViewActivity.newIntent(this, "用户提现协议", Api.H5_USER_CASH_AGGREMENT));
        }
    }

    /**
     * Checks run in a fixed order: a bound mobile number, then an available amount above zero,
     * then a trade password, and only then the withdrawal-target sheet. For example, a user with
     * no mobile is sent to BindMobileAct, and on RESULT_OK onActivityResult calls this method
     * again, which moves on to the amount check.
     */
    private void checkAvailableRmb2ApplyCash(){
        if(TextUtils.isEmpty(UserConfig.getUserInfo().getMobile())){
            startActivityForResult(new Intent(this, BindMobileAct.class), REQUEST_BIND_MOBILE);
        }else if(mAvailableRmb <= 0){
            ConfirmDialogHelper.showConfirmDialog(this, "确定", "提现金额不足，快去赚取" + WordTextCons.getAccountName() + "再来提现吧~", true, null);
        }else if(!UserConfig.getUserInfo().isTradePassword()){
            ConfirmDialogHelper.showConfirmDialog(this, "确定", "你还未设置支付密码，请先设置支付密码", true, new ConfirmDialogHelper.OnConfirmClickListener() {
                @Override
                public void onConfirm() {
                    // The result of the password screen comes back to onActivityResult under
                    // REQUEST_FOR_PASSWORD_SET, which re-enters this method when the password was
                    // set.
                    startActivityForResult(PayPasswordSettingAct.newIntent(AccountAct.this, 1, "", ""), REQUEST_FOR_PASSWORD_SET);
                }
            });
        }else{
            new ActionSheet.Builder(this)
                    .appendMenuItem("提现到微信钱包", "WeChat", new ActionSheet.GPopupMenuListener() {
                        @Override
                        public void onMenuSelected(ActionSheet.MenuItem item) {
                            onWeChatApply();
                        }
                    }).appendMenuItem("提现到银行卡", "Bank", new ActionSheet.GPopupMenuListener() {
                @Override
                public void onMenuSelected(ActionSheet.MenuItem item) {
                    onCashApply();
                }
            }).show();
        }
    }
    /**
     * Requires the cached account, because weChatAuth reads weChatCard and day from it.
     */
    private void onWeChatApply(){
        if(mAccountInfo == null) {
            showMsg("暂无法操作，请稍后再试");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, ConstantKeys.WxPay.APP_ID);
        if (!api.isWXAppInstalled()) {
            showMsg(getString(R.string.base_send_wexin_not_installed));
        } else {
            weChatAuth();
        }
    }

    private void weChatAuth(){
        // With no bound WeChat account, a third-party login is run first. On success, a
        // BankCardInfo of type "WeChat" is built from the platform's stored user id and name, and
        // the bind screen is opened with a final true flag. An already bound card is passed with
        // false instead.
        if(mAccountInfo.weChatCard == null){
            LoginApi mLoginAPI = new LoginApi(true);
            mLoginAPI.setPlatform(Wechat.NAME);
            mLoginAPI.setOnLoginListener(new OnLoginListener() {
                @Override
                public boolean onLogin(String platName, HashMap<String, Object> res) {
                    BankCardInfo wechatCart = new BankCardInfo();
                    Platform plat = ShareSDK.getPlatform(platName);
                    wechatCart.setBank_card(plat.getDb().getUserId());
                    wechatCart.setSelected(0);
                    wechatCart.setType("WeChat");
                    wechatCart.setBank_name(plat.getDb().getUserName());
                    startActivityForResult(BindWeChatAct.newIntent(AccountAct.this, mTotalRmb, mAvailableRmb, wechatCart, mAccountInfo.day, true), REQUEST_BIND_WECHAT_CARD);
                    return true;
                }
                @Override
                public boolean onRegister(String platName, HashMap<String, Object> res) {
                    // A registration callback only closes the loading dialog and does not open the
                    // bind screen.
                    hideDialog();
                    return true;
                }

                @Override
                public void onError(String errorMsg) {
                    showMsg(errorMsg);
                }
            });
            mLoginAPI.login(this);
        }else {
            startActivityForResult(BindWeChatAct.newIntent(AccountAct.this, mTotalRmb, mAvailableRmb, mAccountInfo.weChatCard, mAccountInfo.day, false), REQUEST_BIND_WECHAT_CARD);
        }
    }

    /**
     * Steps are checked in order: identity details, then a bank card, then the final withdrawal
     * screen. Only the first two are started for a result, so only they resume this method
     * afterwards.
     */
    private void onCashApply(){
        if(mAccountInfo == null) {
            showMsg("暂无法操作，请稍后再试");
            return;
        }
        if(!UserConfig.getUserInfo().isIdExist()){
            startActivityForResult(CashApplyFirstStepAct.newIntent(this,1, mTotalRmb, mAvailableRmb), REQUEST_FOR_ID_CARD_SET);
        }else if(mAccountInfo.bankcard == null) {
            startActivityForResult(BindCardStepOneAct.newIntent(this), REQUEST_FOR_BANK_CARD_SET);
        }else{
            startActivity(CashApplySecondStepAct.newIntent(this,mTotalRmb, mAvailableRmb, mAccountInfo.bankcard, mAccountInfo.day));
        }
    }


    /**
     * These request codes identify which prerequisite screen is returning in onActivityResult.
     */
    private final static int REQUEST_FOR_ID_CARD_SET = 0x01;
    private final static int REQUEST_FOR_PASSWORD_SET = 0x02;
    private final static int REQUEST_FOR_BANK_CARD_SET = 0x03;
    private final static int REQUEST_BIND_WECHAT_CARD = 0x05;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, or results without data, are ignored, so a cancelled step
        // just leaves the user on this screen.
        if(Activity.RESULT_OK == resultCode && data != null){
            if(REQUEST_BIND_MOBILE == requestCode){
                checkAvailableRmb2ApplyCash();
            } else if(requestCode == REQUEST_FOR_PASSWORD_SET){
                User userInfo = UserConfig.getUserInfo();
                // A true "result" extra marks the password as set in the stored user info, so the
                // re-run of checkAvailableRmb2ApplyCash gets past the password branch.
                boolean hasSet = data.getBooleanExtra("result", false);
                if(hasSet) {
                    userInfo.setTradePassword(1);
                    UserConfig.saveUserInfo(userInfo);
                    //设置支付密码后自动弹出提现框
                    checkAvailableRmb2ApplyCash();
                }
            } else {
                User userInfo = UserConfig.getUserInfo();
                if(requestCode == REQUEST_FOR_ID_CARD_SET){
                    boolean hasSetted = data.getBooleanExtra("result", false);
                    if(hasSetted) {
                        // The identity flag is saved before onCashApply runs again, so that call
                        // moves on to the bank card check.
                        userInfo.setId_exist(1);
                        UserConfig.saveUserInfo(userInfo);
                        //设置姓名和身份证后自动弹出提现框
                        onCashApply();
                    }
                }else if(requestCode == REQUEST_FOR_BANK_CARD_SET){
                    boolean hasBankcardSet = data.getBooleanExtra("result", false);
                    BankCardInfo bankInfo = (BankCardInfo) data.getSerializableExtra("bank_info");
                    if(hasBankcardSet) {
                        // Storing the returned card in the cached account makes the next
                        // onCashApply skip binding and open CashApplySecondStepAct.
                        mAccountInfo.bankcard = bankInfo;
                        //设置银行卡后自动弹出提现框
                        onCashApply();
                    }
                }else if(requestCode == REQUEST_BIND_WECHAT_CARD){
                    final BankCardInfo bankInfo = (BankCardInfo) data.getSerializableExtra("bank_info");
                    // A missing card leaves the cached one unchanged, and nothing is reopened
                    // after WeChat binding.
                    if(bankInfo != null){
                        mAccountInfo.weChatCard = bankInfo;
                    }
                }
            }
        }
    }
    /**
     * Runs on the main thread. The presenter null check covers an event that arrives before
     * initViewsAndEvents has created the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataRefreshEvent(AccountChangeEvent event) {
        if (event != null && mPresenter != null) {
            mPresenter.getBalance();
        }
    }
}
