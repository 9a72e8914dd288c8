/*
 * Provides two full-height bottom-sheet keypads for the cashier: a simple numeric entry dialog
 * that returns its text through OnInputListener, and a checkout dialog. The checkout takes the
 * amount handed over, works out the change, looks up a member, lets the cashier pick a payment
 * method, places the order through Api and then settles it. The order in progress lives in static
 * fields (order id and number, pay URL, chosen pay type, member flags), so only one checkout is
 * tracked at a time; the finishing, closing and cancelling paths clear them through
 * resetOrderParam. Cash-like methods report the collected amounts right after ordering. The two QR
 * methods show a code and poll the order status with a Timer whose Task hands each query back to
 * the main thread, and "Exchange" opens a scan dialog and submits through Api.cashierExchange.
 */
package com.seldeno.live.module.cashier.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.cashier.CashierOrderResult;
import com.seldeno.baseapplib.beans.cashier.CashierUserPayResult;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.module.content.helper.ProductDataHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.postEntityParams.CashierOrderParam;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.EditTextDemicalHelper;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.QRCodeUtil;
import com.seldeno.commonlib.util.SpUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.TextValidateUtils;
import com.seldeno.commonlib.util.TextWatcher;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageUtil;
import com.seldeno.commonlib.util.math.MathUtils;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.common.printhelper.utils.AidlUtil;
import com.seldeno.live.module.cashier.common.printhelper.utils.PrinterCallback;
import com.seldeno.live.module.cashier.common.screen14helper.AidlScreenUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Has no instance state: every field and method is static, so the keypad dialogs and the checkout
 * share the order fields below between calls.
 */
public class NumInputDialog {
    /**
     * Pay method chosen in the checkout; selectPayTypeOnly sets it to one of "Cash",
     * "TableQrCode", "Exchange", "WeChatJsApi" or "AliPayWap". Empty means nothing is chosen yet,
     * and the finish button then only shows a toast. It is also sent as the pay method of the
     * order and of the result report.
     */
    private static String currentPayType = "";
    /**
     * Set from the order response. A non-empty value marks that an order already exists, which
     * blocks price changes and switching to a cash-like method until the checkout is reset.
     */
    private static String sOrderId;
    private static String sOrderNo;
    /**
     * Payment URL from the order response; selectPayTypeOnly reuses it to redraw a QR code when
     * the cashier switches between the two QR methods after the order has been placed.
     */
    private static String sPayUrl;
    /**
     * Points and beans are kept here so the finish button and the exchange path, which no longer
     * have the order response, can still put them into the finish result.
     */
    private static String sPoints;
    private static String sBeans;
    // 上次搜索期间的值，做一些过滤使用
    private static String sLastSearchString = "";
    private static boolean sHasDeposit = false;
    /**
     * 是否是会员用户
     */
    private static boolean sIsVip = false;
    /**
     * Last member found by searchVip; the member detail button needs it set. It is cleared when a
     * lookup fails or finds nothing, and by resetOrderParam.
     */
    private static User sCurrentVipUser;
    // 用于轮询H5支付结果
    private static Timer mTimer;
    /**
     * Paired with mTimer: both are null while no polling runs, and startQueryH5Timer uses the null
     * mTimer as its guard against starting a second timer.
     */
    private static Task mTask;


    /**
     * @param canBeEmpty      是否允许输入为空
     * @param canInputDot     是否允许输入小数点
     * @param onInputListener 输入结果回调
     */
    public static void showNumInputDialog(final Context context, final String title, final boolean canBeEmpty, final boolean canInputDot, final OnInputListener onInputListener) {
        // maxNum 0 turns off the upper-limit check, and isVipInput false keeps the member lookup
        // off.
        showNumInputDialog(context, title, 0, false, canBeEmpty, canInputDot, onInputListener);
    }

    /**
     * Whole-number entry with no maximum; it chains through the maxNum overload with 0, so empty
     * or zero input is refused with a toast.
     */
    public static void showNumInputDialog(final Context context, @NonNull final String title, final OnInputListener onInputListener) {
        showNumInputDialog(context, title, 0, onInputListener);
    }

    /**
     * Member-number entry with the dot key hidden. On confirm the number is looked up with
     * searchVipOnly before the dialog closes. Empty or zero input still closes the dialog, because
     * the member branch is checked before canBeEmpty.
     */
    public static void showNumInputDialog(final Context context, @NonNull final String title, final boolean isVipInput, final OnInputListener onInputListener) {
        showNumInputDialog(context, title, 0, isVipInput, false, false, onInputListener);
    }

    /**
     * Whole-number entry capped at maxNum; the price change in the checkout uses it with the
     * original total as the cap.
     */
    public static void showNumInputDialog(final Context context, @NonNull final String title, final double maxNum, final OnInputListener onInputListener) {
        showNumInputDialog(context, title, maxNum, false, false, false, onInputListener);
    }

    /**
     * Builds the keypad from layout_number_input and wires each key; nothing is returned, and the
     * result only reaches the caller through onInputListener. Confirm has three outcomes: empty or
     * non-positive input, a member lookup, or a plain value checked against maxNum. Example with
     * maxNum 58.5: "60" shows a toast and keeps the dialog open, while "12." closes it and
     * delivers "12.0".
     */
    public static void showNumInputDialog(final Context context, @NonNull final String title, final double maxNum, final boolean isVipInput, final boolean canBeEmpty, final boolean canInputDot, final OnInputListener onInputListener) {
        View view = View.inflate(context, R.layout.layout_number_input, null);
        final TextView tvInputTitle = view.findViewById(R.id.tv_input_title);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        final SearchClearEditText etInputResult = view.findViewById(R.id.et_input_result);
        final TextView tvOne = view.findViewById(R.id.tv_one);
        final TextView tvTwo = view.findViewById(R.id.tv_two);
        final TextView tvThree = view.findViewById(R.id.tv_three);
        final TextView tvFour = view.findViewById(R.id.tv_four);
        final TextView tvFive = view.findViewById(R.id.tv_five);
        final TextView tvSix = view.findViewById(R.id.tv_six);
        final TextView tvSeven = view.findViewById(R.id.tv_seven);
        final TextView tvEight = view.findViewById(R.id.tv_eight);
        final TextView tvNine = view.findViewById(R.id.tv_nine);
        final TextView tvZero = view.findViewById(R.id.tv_zero);
        final TextView tvDot = view.findViewById(R.id.tv_dot);
        final TextView tvCancel = view.findViewById(R.id.tv_cancel);
        final TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        // The dot key appends only while the text has no '.', so at most one decimal point can be
        // typed; the number of digits after it is not limited here.
        if (canInputDot) {
            tvDot.setVisibility(View.VISIBLE);
            tvDot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!etInputResult.getText().toString().contains(".")) {
                        onInputChange(tvDot, etInputResult);
                    }
                }
            });
        } else {
            tvDot.setVisibility(View.GONE);
        }

        // The title is shown as given; the @NonNull overloads expect a non-null title.
        tvInputTitle.setText(title);
        // Keeps the soft keyboard from opening, so only the on-screen keys enter text.
        etInputResult.setInputType(InputType.TYPE_NULL);
        etInputResult.setSearchIconVisible(false);
        etInputResult.setClearVisible(true);
        // Only the close icon and the Cancel key call onCancel, because no cancel or dismiss
        // listener is set on this dialog.
        final BottomDialog dialog = new BottomDialog.Builder(context)
                .setCancelable(true)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();

        // Each digit key appends its own label text, so the label in the layout decides which
        // digit is entered.
        tvOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputChange(tvOne, etInputResult);
            }
        });
        tvTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputChange(tvTwo, etInputResult);
            }
        });
        tvThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputChange(tvThree, etInputResult);
            }
        });
        tvFour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputChange(tvFour, etInputResult);
            }
        });
        tvFive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputChange(tvFive, etInputResult);
            }
        });
        tvSix.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputChange(tvSix, etInputResult);
            }
        });
        tvSeven.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputChange(tvSeven, etInputResult);
            }
        });
        tvEight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputChange(tvEight, etInputResult);
            }
        });
        tvNine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputChange(tvNine, etInputResult);
            }
        });
        tvZero.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputChange(tvZero, etInputResult);
            }
        });

        // Dismisses before notifying, so the listener sees a closed dialog; a null listener is
        // allowed.
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onInputListener != null) {
                    onInputListener.onCancel();
                }
            }
        });

        // Same effect as the close icon.
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onInputListener != null) {
                    onInputListener.onCancel();
                }
            }
        });

        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This trimmed text is what onConfirm receives in every branch, except that the
                // plain-value branch adds a "0" after a trailing dot.
                final String result = etInputResult.getText().toString().trim();
                // Empty text or text that parses to zero or less counts as no input; for example
                // "0" parses to 0 and lands here.
                if (TextValidateUtils.isEmpty(etInputResult) || StringUtil.str2double(result) <= 0) {
                    // For member entry, no input means no member: onExtInfo(false) runs before
                    // onConfirm, so a listener that implements both knows the member state when
                    // the result arrives.
                    if (isVipInput) {
                        dialog.dismiss();
                        if (onInputListener != null) {
                            if (onInputListener instanceof NumInputDialog.OnVipInputListener) {
                                ((OnVipInputListener) onInputListener).onExtInfo(false);
                            }
                            onInputListener.onConfirm(result);
                        }
                    } else if (canBeEmpty) {
                        dialog.dismiss();
                        if (onInputListener != null) {
                            onInputListener.onConfirm(result);
                        }
                    } else {
                        // The dialog stays open so the cashier can keep typing.
                        ToastUtil.showShort(Gravity.CENTER, "请输入");
                    }
                    return;
                }

                // For a member number the dialog stays open until the lookup answers. The progress
                // dialog is shown only when context is a BaseActivity, and it is hidden on both
                // the success and the error path.
                if (isVipInput) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showDialog("会员查询中...");
                    }

                    searchVipOnly(result, new BaseCallback<User>() {
                        @Override
                        public void onSuccess(User user) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideDialog();
                            }

                            // A null user means no member was found; the dialog stays open so
                            // another number can be tried.
                            if (user == null) {
                                ToastUtil.showShort(Gravity.CENTER, "会员不存在");
                            } else {
                                dialog.dismiss();
                                // On success onConfirm runs before onExtInfo, the reverse of the
                                // order used for empty input above.
                                if (onInputListener != null) {
                                    onInputListener.onConfirm(result);
                                    if (onInputListener instanceof NumInputDialog.OnVipInputListener) {
                                        ((OnVipInputListener) onInputListener).onExtInfo(user.isVipMember());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideDialog();
                            }
                            // On a lookup error the message is shown and the dialog stays open.
                            ToastUtil.showShort(Gravity.CENTER, msg);
                        }
                    });

                } else {
                    // maxNum 0 or less disables the cap. Only values strictly above the cap are
                    // refused: with maxNum 58.5, "58.5" passes and "58.6" shows the toast.
                    if (maxNum > 0 && StringUtil.str2double(result) > maxNum) {
                        ToastUtil.showShort(Gravity.CENTER, "最终价格需小于原价");
                    } else {
                        dialog.dismiss();
                        if (onInputListener != null) {
                            LogUtil.e("intput result - " + result);
                            // A value typed as "12." is delivered as "12.0", so callers never
                            // receive a trailing dot.
                            if (result.endsWith(".")) {
                                onInputListener.onConfirm(result.concat("0"));
                            } else {
                                onInputListener.onConfirm(result);
                            }
                        }
                    }
                }


            }
        });

        dialog.show();
    }

    /**
     * Appends the trimmed key label at the end of the text, not at the cursor; no length or format
     * rule is applied here.
     */
    public static void onInputChange(TextView clickText, SearchClearEditText editText) {
        editText.append(clickText.getText().toString().trim());
    }

    /**
     * Shows the checkout keypad. The totals come in as RMB strings (normal, member and VIP) with
     * their virtual-coin counterparts as longs, plus the shell total and whether every item can be
     * exchanged. Each handler reads and writes the static order fields, and orderParam is changed
     * in place with the member id, the modified price and the pay method. The finish button's text
     * acts as its state: before ordering it places the order, while a QR payment is pending it
     * queries the result, and at the finish text it settles. A non-empty userName starts a member
     * lookup right away.
     */
    public static void showCashInputDialog(final Context context, final String totalPrice, final long totalPriceVirtual,
                                           final String totalMemberPrice, final long totalMemPriceVirtual,
                                           final String totalVipPrice, final long totalVipPriceVirtual,
                                           final long totalXianbei, final boolean allCanExchange,
                                           final CashierOrderParam orderParam, String userName, final OnActionListener listener) {

        View view = View.inflate(context, R.layout.layout_payment_number_input, null);
        final RelativeLayout rlPayReturnShow = view.findViewById(R.id.rl_pay_return_show);
        final TextView tvTotalPrice = view.findViewById(R.id.tv_total_price);
        final TextView tvUserPay = view.findViewById(R.id.tv_user_pay);
        final SearchClearEditText tvUserPayValue = view.findViewById(R.id.tv_user_pay_value);
        final TextView tvCashierReturn = view.findViewById(R.id.tv_cashier_return);
        final TextView tvCashierReturnValue = view.findViewById(R.id.tv_cashier_return_value);
        final SearchClearEditText tvVipCardNum = view.findViewById(R.id.tv_vip_card_num);
        final TextView tvAddVipNum = view.findViewById(R.id.tv_add_vip_num);
        final TextView tvUserNameTip = view.findViewById(R.id.tv_user_name_tip);
        final TextView tvUserName = view.findViewById(R.id.tv_user_name);
        final TextView tvUserTelTip = view.findViewById(R.id.tv_user_tel_tip);
        final TextView tvUserTel = view.findViewById(R.id.tv_user_tel);
        final TextView tvUserAccountTip = view.findViewById(R.id.tv_user_account_tip);
        final TextView tvUserAccountValue = view.findViewById(R.id.tv_user_account_value);
        final TextView tvUserXianbeiValue = view.findViewById(R.id.tv_user_account_xianbei);
        final TextView tvUserDetail = view.findViewById(R.id.tv_user_detail);
        final LinearLayout llTitle = view.findViewById(R.id.ll_title);
        final TextView tvInputTitle = view.findViewById(R.id.tv_input_title);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        final LinearLayout llOneTwoThree = view.findViewById(R.id.ll_one_2_three);
        final TextView tvOne = view.findViewById(R.id.tv_one);
        final TextView tvTwo = view.findViewById(R.id.tv_two);
        final TextView tvThree = view.findViewById(R.id.tv_three);
        final TextView tvTwenty = view.findViewById(R.id.tv_twenty);
        final LinearLayout llFourTwoSix = view.findViewById(R.id.ll_four_2_six);
        final TextView tvFour = view.findViewById(R.id.tv_four);
        final TextView tvFive = view.findViewById(R.id.tv_five);
        final TextView tvSix = view.findViewById(R.id.tv_six);
        final TextView tvFifty = view.findViewById(R.id.tv_fifty);
        final LinearLayout llSevenTwoNine = view.findViewById(R.id.ll_seven_2_nine);
        final TextView tvSeven = view.findViewById(R.id.tv_seven);
        final TextView tvEight = view.findViewById(R.id.tv_eight);
        final TextView tvNine = view.findViewById(R.id.tv_nine);
        final TextView tvHundred = view.findViewById(R.id.tv_hundred);
        final LinearLayout llZeroAndDot = view.findViewById(R.id.ll_zero_and_dot);
        final TextView tvZero = view.findViewById(R.id.tv_zero);
        final TextView tvDot = view.findViewById(R.id.tv_dot);
        final TextView tvClear = view.findViewById(R.id.tv_clear);
        final TextView tvRoundSub = view.findViewById(R.id.tv_round_sub);
        final LinearLayout llPayType = view.findViewById(R.id.ll_pay_type);
        final TextView tvCash = view.findViewById(R.id.tv_cash);
        final TextView tvBankCard = view.findViewById(R.id.tv_bank_card);
        final TextView tvWechatPay = view.findViewById(R.id.tv_wechat_pay);
        final TextView tvAlipay = view.findViewById(R.id.tv_alipay);
        final TextView tvZhuoPai = view.findViewById(R.id.tv_zhuopai);
        final TextView tvChangePrice = view.findViewById(R.id.tv_change_price);
        final Button btnFinishPay = view.findViewById(R.id.btn_finish_pay);

        final TextView xianbeiTip = view.findViewById(R.id.tv_user_xianbei_tip);
        // The price can only be changed while no order exists. The new price, capped at
        // totalPrice, is stored as orderParam's modified price, which then takes precedence over
        // the normal and member totals when change and finish amounts are worked out.
        tvChangePrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(sOrderId)) {
                    ToastUtil.showShort(Gravity.CENTER, "已下单无法改价，请关闭价格框重新提交结算");
                    return;
                }
                showNumInputDialog(context, "请输入最终价格", StringUtil.str2double(totalPrice),
                        new OnInputListener() {
                            @Override
                            public void onConfirm(String result) {
                                orderParam.setModifiedPriceRMB(StringUtil.str2double(result));
                                // The total label is rebuilt from the typed result plus its
                                // virtual-coin price, replacing any member or shell text shown
                                // before.
                                tvTotalPrice.setText(String.format("%s（%s 绿币）", result, ProductDataHelper.getVirtualCoinPrice(StringUtil.str2double(result))));
                                if (!TextValidateUtils.isEmpty(tvUserPayValue)) {
                                    // Setting the paid text to itself fires the text watcher, so
                                    // the change is recalculated against the new modified price.
                                    tvUserPayValue.setText(tvUserPayValue.getText().toString());
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
        // When every item can be exchanged, the shell total is shown next to the RMB total,
        // formatted with Locale.CHINA.
        if(allCanExchange){
            tvTotalPrice.setText(String.format(Locale.CHINA,"%s（%d 鲜贝）",totalPrice,totalXianbei ));
        }else {
            tvTotalPrice.setText(totalPrice);
        }
        // With IS_LVSHANG the account label shows the virtual balance, the shell fields are
        // hidden, the bank-card key is relabelled and the virtual total is appended to the price.
        // In both branches that key selects the "Exchange" method.
        if (BaseAppCons.IS_LVSHANG) {
            tvUserAccountTip.setText("绿币余额： ");
            tvUserXianbeiValue.setVisibility(View.INVISIBLE);
            xianbeiTip.setVisibility(View.INVISIBLE);
            tvBankCard.setText("银行卡");
            tvTotalPrice.append("（" + totalPriceVirtual + " 绿币）");
        } else {
            tvUserXianbeiValue.setVisibility(View.VISIBLE);
            xianbeiTip.setVisibility(View.VISIBLE);
            tvBankCard.setText("鲜贝");
        }

        tvUserPayValue.setSearchIconVisible(false);
        tvVipCardNum.setSearchIconVisible(false);

        // Both fields take input from the on-screen keys only; the soft keyboard is kept closed.
        EditTextDemicalHelper.INSTANCE.disableShowSoftInput(tvUserPayValue, tvVipCardNum);

        // Clearing the paid amount also blanks the change, since the change has no meaning without
        // it.
        tvUserPayValue.setOnClearTextListener(new SearchClearEditText.OnClearTextListener() {
            @Override
            public void onCleared() {
                tvCashierReturnValue.setText("");
            }
        });

        // A member name passed in starts a lookup before the dialog is shown, so the member prices
        // can be in place as soon as it opens.
        if (!TextUtils.isEmpty(userName)) {
            searchVip(userName, orderParam, tvVipCardNum, tvUserName, tvUserTel, tvUserAccountValue,tvUserXianbeiValue, totalXianbei, allCanExchange,
                    tvTotalPrice, totalPriceVirtual, totalMemberPrice, totalMemPriceVirtual,
                    totalVipPrice, totalVipPriceVirtual, tvUserPayValue, tvCashierReturnValue);
        }
        // The automatic lookup runs only for 8 or 11 characters; other lengths wait for the add
        // button.
        tvVipCardNum.setOnAutoSearchListener(new SearchClearEditText.OnAutoSearchListener() {
            @Override
            public void search(String s) {
                if (!TextUtils.isEmpty(s) && (s.length() == 11 || s.length() == 8)) {
                    searchVip(tvVipCardNum.getText().toString().trim(), orderParam, tvVipCardNum, tvUserName, tvUserTel, tvUserAccountValue,tvUserXianbeiValue, totalXianbei, allCanExchange,
                            tvTotalPrice, totalPriceVirtual, totalMemberPrice, totalMemPriceVirtual,
                            totalVipPrice, totalVipPriceVirtual, tvUserPayValue, tvCashierReturnValue);
                }
            }
        });

        // Clearing the member field drops the member from the order: the user id and the modified
        // price are cleared, the normal total is shown again, and any paid amount is rechecked
        // against totalPrice. Example: paid 100 and totalPrice 40 show a change of 60.0; paid 30
        // shows 0.
        tvVipCardNum.setOnClearTextListener(new SearchClearEditText.OnClearTextListener() {
            @Override
            public void onCleared() {
                orderParam.setUserId("");
                orderParam.setModifiedPriceRMB(null);
                sIsVip = false;
                tvUserName.setText("");
                tvUserTel.setText("");
                tvUserAccountValue.setText("0");
                tvTotalPrice.setText(totalPrice);
                if (BaseAppCons.IS_LVSHANG) {
                    tvTotalPrice.append(" （" + totalPriceVirtual + " 绿币）");
                }
                tvVipCardNum.setHint("会员号");
                if (!TextValidateUtils.isEmpty(tvUserPayValue)) {
                    double returnValue = MathUtils.sub(StringUtil.str2double(tvUserPayValue.getText().toString().trim()),
                            StringUtil.str2double(totalPrice));
                    if (returnValue <= 0) {
                        tvCashierReturnValue.setText("0");
                    } else {
                        tvCashierReturnValue.setText(String.valueOf(returnValue));
                    }
                }
            }
        });
        // Forces a lookup of the current text at any length; searchVip still ignores an empty
        // value or one that is already being searched.
        tvAddVipNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchVip(tvVipCardNum.getText().toString().trim(), orderParam, tvVipCardNum, tvUserName, tvUserTel, tvUserAccountValue, tvUserXianbeiValue, totalXianbei, allCanExchange,
                        tvTotalPrice,
                        totalPriceVirtual, totalMemberPrice, totalMemPriceVirtual,
                        totalVipPrice, totalVipPriceVirtual, tvUserPayValue, tvCashierReturnValue);
            }
        });

        // The detail dialog needs a member found by an earlier lookup.
        tvUserDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sCurrentVipUser == null) {
                    ToastUtil.showShort("请先输入会员信息");
                    return;
                }

                CashierTipDialogHelper.showVipDetailDialog(context, sCurrentVipUser);
            }
        });

        // Created after the handlers above, which do not touch it, and before the pay handlers,
        // which capture it.
        final BottomDialog dialog = new BottomDialog.Builder(context)
                .setCancelable(true)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
        // The back key and an outside tap close the checkout like the close button: polling stops
        // and the static order state is cleared.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                resetOrderParam();
            }
        });

        // Keeps the paid amount at no more than two decimal places.
        EditTextDemicalHelper.INSTANCE.limitTwoDecimalPlaces(tvUserPayValue);

        // Change is the paid amount minus the due amount. Due is the modified price when positive,
        // otherwise totalPrice with no member id or totalMemberPrice with one. Zero or negative
        // change is shown as "0". Example: paid 50, no member, totalPrice 40 gives 10.0.
        tvUserPayValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                double returnValue = MathUtils.sub(StringUtil.str2double(tvUserPayValue.getText().toString().trim()),
                        orderParam.getModifiedPriceRMB() > 0 ? orderParam.getModifiedPriceRMB() :
                                StringUtil.str2double(TextUtils.isEmpty(orderParam.getUserId()) ? totalPrice : totalMemberPrice));
                if (returnValue <= 0) {
                    tvCashierReturnValue.setText("0");
                } else {
                    tvCashierReturnValue.setText(String.valueOf(returnValue));
                }
            }
        });


        // Every key goes to the member field while it has focus; otherwise it goes through
        // onUserPayChange, which applies the amount rules.
        tvZero.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvZero);
                } else {
                    onUserPayChange(tvZero, tvUserPayValue);
                }
            }
        });
        tvOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvOne);
                } else {
                    onUserPayChange(tvOne, tvUserPayValue);
                }
            }
        });
        tvTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvTwo);
                } else {
                    onUserPayChange(tvTwo, tvUserPayValue);
                }
            }
        });
        tvThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvThree);
                } else {
                    onUserPayChange(tvThree, tvUserPayValue);
                }
            }
        });
        tvFour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvFour);
                } else {
                    onUserPayChange(tvFour, tvUserPayValue);
                }
            }
        });
        tvFive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvFive);
                } else {
                    onUserPayChange(tvFive, tvUserPayValue);
                }
            }
        });
        tvSix.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvSix);
                } else {
                    onUserPayChange(tvSix, tvUserPayValue);
                }
            }
        });
        tvSeven.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvSeven);
                } else {
                    onUserPayChange(tvSeven, tvUserPayValue);
                }
            }
        });
        tvEight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvEight);
                } else {
                    onUserPayChange(tvEight, tvUserPayValue);
                }
            }
        });
        tvNine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvNine);
                } else {
                    onUserPayChange(tvNine, tvUserPayValue);
                }
            }
        });

        // The 20, 50 and 100 keys go through the same routing; for the paid amount onUserPayChange
        // replaces the text instead of appending.
        tvTwenty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvTwenty);
                } else {
                    onUserPayChange(tvTwenty, tvUserPayValue);
                }
            }
        });
        tvFifty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvFifty);
                } else {
                    onUserPayChange(tvFifty, tvUserPayValue);
                }
            }
        });
        tvHundred.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvHundred);
                } else {
                    onUserPayChange(tvHundred, tvUserPayValue);
                }
            }
        });

        tvDot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvVipCardNum.hasFocus()) {
                    onVipUserChange(tvVipCardNum, tvDot);
                } else {
                    onUserPayChange(tvDot, tvUserPayValue);
                }
            }
        });
        // Rounds the shown change to one decimal place with MathUtils.round; the paid amount is
        // left as it is.
        tvRoundSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                double returnValue = MathUtils.round(StringUtil.str2double(tvCashierReturnValue.getText().toString().trim()), 1);
                tvCashierReturnValue.setText(String.valueOf(returnValue));
            }
        });

        // Clears both the paid amount and the change, but the member and the chosen pay method
        // stay.
        tvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvUserPayValue.setText("");
                tvCashierReturnValue.setText("");
            }
        });

        // Every pay key ignores fast repeated taps. Cash only marks the method and opens the
        // drawer; the order is placed by the finish button.
        tvCash.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                selectPayTypeOnly(context, "Cash", tvCash, tvBankCard, tvWechatPay, tvAlipay, tvZhuoPai,
                        btnFinishPay, listener, totalPrice, totalPriceVirtual, totalMemberPrice, totalMemPriceVirtual,
                        totalVipPrice, totalVipPriceVirtual, dialog, orderParam);
            }
        });

        // Table QR is also only selected here; ordering and the result report happen when the
        // finish button is tapped.
        tvZhuoPai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                selectPayTypeOnly(context, "TableQrCode", tvCash, tvBankCard, tvWechatPay, tvAlipay, tvZhuoPai,
                        btnFinishPay, listener, totalPrice, totalPriceVirtual, totalMemberPrice, totalMemPriceVirtual,
                        totalVipPrice, totalVipPriceVirtual, dialog, orderParam);
            }
        });

        // Exchange places its order right away instead of waiting for the finish button. It is
        // refused unless every item can be exchanged. If an order exists under another method the
        // switch is refused; if the existing order is already an exchange, the scan dialog opens
        // again without a new order.
        tvBankCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                if(!allCanExchange){
                    ToastUtil.showShort(Gravity.CENTER, "商品含不可兑换商品");
                    return;
                }
                if (!TextUtils.isEmpty(sOrderId) && !TextUtils.equals(currentPayType, "Exchange")) {
                    ToastUtil.showShort(Gravity.CENTER, "已使用其他方式下单，无法切换");
                } else if (!TextUtils.isEmpty(sOrderId)
                        && TextUtils.equals(currentPayType, "Exchange")) {
                    showExchangeDialog(context, dialog, totalPrice, totalMemberPrice,
                            totalVipPrice, totalXianbei, listener);
                } else {
                    // No order exists in this branch, so selectPayTypeOnly takes its
                    // plain-selection path and sets currentPayType to "Exchange" before it is
                    // copied into orderParam below.
                    listener.ordering("下单中...");
                    selectPayTypeOnly(context, "Exchange", tvCash, tvBankCard, tvWechatPay, tvAlipay,
                            tvZhuoPai, btnFinishPay, listener, totalPrice, totalPriceVirtual, totalMemberPrice,
                            totalMemPriceVirtual, totalVipPrice, totalVipPriceVirtual, dialog, orderParam);
                    orderParam.setPayMethod(currentPayType);
                    Api.cashierOrder("order", orderParam, new BaseCallback<CashierOrderResult>() {
                        @Override
                        public void onSuccess(CashierOrderResult orderResult) {
                            listener.orderSuccess();
                            // The response fields are stored before dealDifferentPayType runs,
                            // because the helpers it calls read sOrderId and sOrderNo from the
                            // static fields.
                            sOrderId = orderResult.getOrderId();
                            sOrderNo = orderResult.getOrderNo();
                            sPayUrl = orderResult.getPayUrl();
                            sPoints = orderResult.getPoints();
                            sBeans = orderResult.getBeans();
                            dealDifferentPayType(context, currentPayType, orderParam, orderResult, totalPrice, totalPriceVirtual,
                                    totalMemberPrice, totalMemPriceVirtual, totalVipPrice, totalVipPriceVirtual, totalXianbei,
                                    tvUserPayValue, tvCashierReturnValue, btnFinishPay, dialog, listener);

                        }

                        @Override
                        public void onError(int code, String msg) {
                            // On failure no order field is set, so the cashier can try again or
                            // pick another method.
                            listener.orderFailed();
                            ToastUtil.showShort(Gravity.CENTER, msg);
                        }
                    });
                }
            }
        });
        // Only selects the QR method; when an order already exists under a different method,
        // selectPayTypeOnly shows the new code at once.
        tvWechatPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastDoubleClick(v)) {
                    return;
                }

                selectPayTypeOnly(context, "WeChatJsApi", tvCash, tvBankCard, tvWechatPay, tvAlipay,
                        tvZhuoPai, btnFinishPay, listener, totalPrice, totalPriceVirtual, totalMemberPrice, totalMemPriceVirtual,
                        totalVipPrice, totalVipPriceVirtual, dialog, orderParam);

            }
        });
        tvAlipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                selectPayTypeOnly(context, "AliPayWap", tvCash, tvBankCard, tvWechatPay, tvAlipay,
                        tvZhuoPai, btnFinishPay, listener, totalPrice, totalPriceVirtual, totalMemberPrice, totalMemPriceVirtual,
                        totalVipPrice, totalVipPriceVirtual, dialog, orderParam);

            }
        });

        // Starts at the order text, so the first tap with a chosen method places the order.
        btnFinishPay.setText(context.getResources().getString(R.string.order_2_pay));
        btnFinishPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastDoubleClick(v)) {
                    return;
                }

                // Without a chosen pay method nothing is sent.
                if (TextUtils.isEmpty(currentPayType)) {
                    ToastUtil.showShort(Gravity.CENTER, "请选择结算方式");
                } else {
                    // The button text decides the action, so any code that changes the text
                    // changes what the next tap does.
                    if (TextUtils.equals(context.getResources().getString(R.string.order_2_pay)
                            , btnFinishPay.getText().toString().trim())) {
                        // An exchange at this point goes straight to the scan dialog, using the
                        // order id stored when the exchange key placed the order.
                        if (TextUtils.equals(currentPayType, "Exchange")) {
                            showExchangeDialog(context, dialog, totalPrice, totalMemberPrice, totalVipPrice,
                                    totalXianbei, listener);
                        } else {
                            // Every other method places the order here, and dealDifferentPayType
                            // then settles it or starts the QR flow depending on the method.
                            listener.ordering("下单中...");
                            orderParam.setPayMethod(currentPayType);
                            Api.cashierOrder("order", orderParam, new BaseCallback<CashierOrderResult>() {
                                @Override
                                public void onSuccess(CashierOrderResult orderResult) {
                                    listener.orderSuccess();
                                    sOrderId = orderResult.getOrderId();
                                    sOrderNo = orderResult.getOrderNo();
                                    sPayUrl = orderResult.getPayUrl();
                                    sPoints = orderResult.getPoints();
                                    sBeans = orderResult.getBeans();
                                    dealDifferentPayType(context, currentPayType, orderParam, orderResult, totalPrice,totalPriceVirtual,
                                            totalMemberPrice, totalMemPriceVirtual, totalVipPrice,totalVipPriceVirtual, totalXianbei,
                                            tvUserPayValue, tvCashierReturnValue, btnFinishPay, dialog, listener);

                                }

                                @Override
                                public void onError(int code, String msg) {
                                    listener.orderFailed();
                                    ToastUtil.showShort(Gravity.CENTER, msg);
                                }
                            });
                        }
                    } else {
                        if (TextValidateUtils.equals(btnFinishPay, context.getResources().getString(R.string.order_paying))) {
                            // While a QR payment is pending, a tap queries once with isClick true,
                            // which shows errors and can offer manual confirmation.
                            queryH5PayResult(context, dialog, totalPrice, totalMemberPrice, totalVipPrice, orderParam, true);
                        } else if (TextValidateUtils.equals(btnFinishPay, context.getResources().getString(R.string.pay_finish))) {
                            // Settles an order without a new request to place it: the due amount
                            // is the normal total with no member, the VIP total for a VIP member
                            // and the member total otherwise.
                            String shouldPay;
                            String realPay;
                            String returnPay;
                            if (TextUtils.isEmpty(orderParam.getUserId())) {
                                shouldPay = totalPrice;
                            } else {
                                if (sIsVip) {
                                    shouldPay = totalVipPrice;
                                } else {
                                    shouldPay = totalMemberPrice;
                                }
                            }

                            // Same rule as in dealDifferentPayType: with no typed amount the full
                            // due amount is assumed and change is 0.
                            if (TextValidateUtils.isEmpty(tvUserPayValue)) {
                                realPay = shouldPay;
                                returnPay = "0";
                            } else {
                                realPay = tvUserPayValue.getText().toString().trim();
                                returnPay = tvCashierReturnValue.getText().toString().trim();
                            }

                            // The reported order total is the modified price when positive,
                            // otherwise the same due amount as above.
                            CashierUserPayResult orderInfo = new CashierUserPayResult();
                            orderInfo.setOrderNo(sOrderNo);
                            if (orderParam.getModifiedPriceRMB() > 0) {
                                orderInfo.setOrderTotalRMB(orderParam.getModifiedPriceRMB());
                            } else {
                                if (TextUtils.isEmpty(orderParam.getUserId())) {
                                    orderInfo.setOrderTotalRMB(StringUtil.str2double(totalPrice));
                                } else {
                                    if (sIsVip) {
                                        orderInfo.setOrderTotalRMB(StringUtil.str2double(totalVipPrice));
                                    } else {
                                        orderInfo.setOrderTotalRMB(StringUtil.str2double(totalMemberPrice));
                                    }
                                }
                            }

                            orderInfo.setPoints(sPoints);
                            orderInfo.setBeans(sBeans);
                            orderInfo.setPayMethod(currentPayType);
                            // Member price is the VIP or member total according to sIsVip, even
                            // when no member id is set.
                            orderInfo.setMemberPrice(StringUtil.str2double(sIsVip ? totalVipPrice : totalMemberPrice));
                            orderInfo.setOriginPrice(StringUtil.str2double(totalPrice));
                            orderInfo.setUserId(orderParam.getUserId());

                            // Table QR waits for the result report before closing; the other
                            // methods show the finish dialog, report in the background, reset and
                            // close at once.
                            if (TextUtils.equals("TableQrCode", currentPayType)) {
                                tableQrCodeSyncResult(context, orderParam, dialog, shouldPay, orderInfo);
                            } else {
                                CashierTipDialogHelper.showPayFinishDialog(context, orderInfo, orderParam.getProducts());
                                syncCashPayResult(currentPayType, shouldPay, realPay, returnPay);
                                resetOrderParam();
                                dialog.dismiss();
                            }

                        }
                    }
                }
            }
        });

        // Closing abandons the checkout: polling stops and the static order fields are cleared
        // before the dialog goes away.
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetOrderParam();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Continues after an order has been placed, choosing the next step by method. Callers pass
     * currentPayType as selectType, so both name the same method. Cash and bank card settle at
     * once, table QR waits for its report, the two QR methods show a code, and Exchange opens the
     * scan dialog.
     */
    private static void dealDifferentPayType(final Context context, final String selectType,
                                            CashierOrderParam orderParam, CashierOrderResult orderResult,
                                            final String total, final long virtualTotal,
                                            String memTotal, final long memVirtualTotal, String vipTotal,
                                            final long vipVirtualTotal, long xianbeiPirce,
                                            TextView tvUserPayValue, TextView tvCashierReturnValue,
                                            Button btnPay, BottomDialog bottomDialog, OnActionListener actionListener) {
        // Table QR counts as a cash-like method in isCashPay but has its own branch below, so it
        // is excluded here.
        if (isCashPay(currentPayType) && !TextUtils.equals("TableQrCode", selectType)) {
            sHasDeposit = true;
            // The due amount follows the member state: normal total with no member id, VIP total
            // when sIsVip, member total otherwise.
            String shouldPay;
            String realPay;
            String returnPay;
            if (TextUtils.isEmpty(orderParam.getUserId())) {
                shouldPay = total;
            } else {
                if (sIsVip) {
                    shouldPay = vipTotal;
                } else {
                    shouldPay = memTotal;
                }
            }

            // With no typed amount, or for "BankCard", the full due amount is taken as received
            // with zero change. Example: due 30, typed 50 and change 20 report 30, 50 and 20, each
            // converted to virtual-coin units by syncCashPayResult.
            if (TextValidateUtils.isEmpty(tvUserPayValue)) {
                realPay = shouldPay;
                returnPay = "0";
            } else if (TextUtils.equals(currentPayType, "BankCard")) {
                realPay = shouldPay;
                returnPay = "0";
            } else {
                realPay = tvUserPayValue.getText().toString().trim();
                returnPay = tvCashierReturnValue.getText().toString().trim();
            }

            CashierUserPayResult orderInfo = new CashierUserPayResult();
            orderInfo.setOrderNo(sOrderNo);
            // A positive modified price replaces the computed total in the finish result.
            if (orderParam.getModifiedPriceRMB() > 0) {
                orderInfo.setOrderTotalRMB(orderParam.getModifiedPriceRMB());
            } else {
                if (TextUtils.isEmpty(orderParam.getUserId())) {
                    orderInfo.setOrderTotalRMB(StringUtil.str2double(total));
                } else {
                    orderInfo.setOrderTotalRMB(StringUtil.str2double(sIsVip ? vipTotal : memTotal));
                }
            }

            // Points and beans come straight from this order response rather than the static
            // copies.
            orderInfo.setPoints(orderResult.getPoints());
            orderInfo.setBeans(orderResult.getBeans());
            orderInfo.setPayMethod(currentPayType);
            orderInfo.setMemberPrice(StringUtil.str2double(sIsVip ? vipTotal : memTotal));
            orderInfo.setOriginPrice(StringUtil.str2double(total));
            orderInfo.setUserId(orderParam.getUserId());

            CashierTipDialogHelper.showPayFinishDialog(context, orderInfo, orderParam.getProducts());
            // The finish dialog and reset do not wait for the result report. A failed report is
            // shown as a toast.
            syncCashPayResult(currentPayType, shouldPay, realPay, returnPay);
            resetOrderParam();
            bottomDialog.dismiss();
        } else if (TextUtils.equals("TableQrCode", selectType)) {
            String shouldPay;
            if (TextUtils.isEmpty(orderParam.getUserId())) {
                shouldPay = total;
            } else {
                if (sIsVip) {
                    shouldPay = vipTotal;
                } else {
                    shouldPay = memTotal;
                }
            }

            CashierUserPayResult orderInfo = new CashierUserPayResult();
            orderInfo.setOrderNo(sOrderNo);
            // Here a modified price replaces the member price as well as the total.
            if (orderParam.getModifiedPriceRMB() > 0) {
                orderInfo.setOrderTotalRMB(orderParam.getModifiedPriceRMB());
                orderInfo.setMemberPrice(orderParam.getModifiedPriceRMB());
            } else {
                if (TextUtils.isEmpty(orderParam.getUserId())) {
                    orderInfo.setOrderTotalRMB(StringUtil.str2double(total));
                    orderInfo.setMemberPrice(StringUtil.str2double(sIsVip ? vipTotal : memTotal));
                } else {
                    orderInfo.setOrderTotalRMB(StringUtil.str2double(sIsVip ? vipTotal : memTotal));
                    orderInfo.setMemberPrice(StringUtil.str2double(sIsVip ? vipTotal : memTotal));
                }

            }
            orderInfo.setPoints(orderResult.getPoints());
            orderInfo.setBeans(orderResult.getBeans());
            orderInfo.setPayMethod(currentPayType);
            orderInfo.setOriginPrice(StringUtil.str2double(total));
            orderInfo.setUserId(orderParam.getUserId());

            tableQrCodeSyncResult(context, orderParam, bottomDialog, shouldPay, orderInfo);
        } else if (TextUtils.equals("WeChatJsApi", selectType)) {
            // The button switches to the paying state so its next tap queries the result.
            btnPay.setText(context.getResources().getString(R.string.order_paying));
            // With a sub screen connected, a 500-pixel code with the method's logo is drawn from
            // the pay URL, saved to the cache directory and sent there, and polling starts.
            // Otherwise the code is shown in a dialog on this screen and no polling is started
            // here; the paying button's query covers that case.
            if (SpUtil.getInstance().getBoolean("sub_screen_connected", false)) {
                try {
                    Bitmap bitmap = QRCodeUtil.createQRCodeWithLogo(orderResult.getPayUrl(), 500,
                            context.getResources().getColor(R.color.black),
                            context.getResources().getColor(R.color.white),
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.cashier_icon_wechatpay));
                    String path = DirHelper.getCacheDir(context);
                    String file = ImageUtil.saveToFile(bitmap, path, "qr_code_weixin.jpg");
                    // Only with IS_LVSHANG does a positive modified price replace the member or
                    // VIP total sent to the sub screen.
                    if (BaseAppCons.IS_LVSHANG) {
                        if (orderParam.getModifiedPriceRMB() > 0) {
                            AidlScreenUtil.getInstance().sendQrCode("微信付款", total, String.valueOf(orderParam.getModifiedPriceRMB()), file);
                        } else {
                            AidlScreenUtil.getInstance().sendQrCode("微信付款", total, sIsVip ? vipTotal : memTotal, file);
                        }
                    } else {
                        AidlScreenUtil.getInstance().sendQrCode("微信付款", total, sIsVip ? vipTotal : memTotal, file);
                    }

                    startQueryH5Timer(context, bottomDialog, total, memTotal, vipTotal, orderParam);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(Gravity.CENTER, "二维码存入地址错误： " + e.getMessage());
                }
            } else {
                CashierTipDialogHelper.showQrCodeDialog(context, true, orderResult.getPayUrl(), R.drawable.cashier_icon_wechatpay);
            }

        } else if (TextUtils.equals("AliPayWap", selectType)) {
            // Same flow as the WeChatJsApi branch, with its own logo and cache file name.
            btnPay.setText(context.getResources().getString(R.string.order_paying));

            if (SpUtil.getInstance().getBoolean("sub_screen_connected", false)) {
                try {
                    Bitmap bitmap = QRCodeUtil.createQRCodeWithLogo(orderResult.getPayUrl(), 500,
                            context.getResources().getColor(R.color.black),
                            context.getResources().getColor(R.color.white),
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.cashier_icon_alipay));
                    String path = DirHelper.getCacheDir(context);
                    String file = ImageUtil.saveToFile(bitmap, path, "qr_code_ali.jpg");
                    if (BaseAppCons.IS_LVSHANG) {
                        if (orderParam.getModifiedPriceRMB() > 0) {
                            AidlScreenUtil.getInstance().sendQrCode("支付宝", total, String.valueOf(orderParam.getModifiedPriceRMB()), file);
                        } else {
                            AidlScreenUtil.getInstance().sendQrCode("支付宝", total, sIsVip ? vipTotal : memTotal, file);
                        }
                    } else {
                        AidlScreenUtil.getInstance().sendQrCode("支付宝", total, sIsVip ? vipTotal : memTotal, file);
                    }

                    startQueryH5Timer(context, bottomDialog, total, memTotal, vipTotal, orderParam);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(Gravity.CENTER, "二维码存入地址错误： " + e.getMessage());
                }
            } else {
                CashierTipDialogHelper.showQrCodeDialog(context, false, orderResult.getPayUrl(), R.drawable.cashier_icon_alipay);
            }

        } else if (TextUtils.equals("Exchange", selectType)) {
            // The exchange order now exists, so the scan dialog can submit against sOrderId.
            showExchangeDialog(context, bottomDialog, total, memTotal, vipTotal, xianbeiPirce, actionListener);
        }
    }

    /**
     * Settles a table QR order; called from dealDifferentPayType and from the finish button, both
     * of which build orderInfo first.
     */
    private static void tableQrCodeSyncResult(final Context context, final CashierOrderParam orderParam,
                                              final BottomDialog bottomDialog, String shouldPay, final CashierUserPayResult orderInfo) {
        // Table QR payments report the amount due as both due and received, with zero change.
        // Unlike syncCashPayResult, the finish dialog and reset wait for success. On error the
        // cashier dialog stays open with the order intact.
        Api.cashierOrderCashResult("cash", sOrderId, currentPayType,
                String.valueOf(MathUtils.convertsToLong(ProductDataHelper.getVirtualCoinDoublePrice(StringUtil.str2double(shouldPay)))),
                String.valueOf(MathUtils.convertsToLong(ProductDataHelper.getVirtualCoinDoublePrice(StringUtil.str2double(shouldPay)))), "0", new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        CashierTipDialogHelper.showPayFinishDialog(context, orderInfo, orderParam.getProducts());
                        resetOrderParam();
                        bottomDialog.dismiss();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(Gravity.CENTER, msg);
                    }
                });
    }


    /**
     * Shows the scan dialog for an exchange order. Cancelling the scan abandons the whole
     * checkout, and confirming submits the scanned result with sOrderId.
     */
    private static void showExchangeDialog(final Context context, final BottomDialog bottomDialog,
                                           final String total, final String memTotal, final String vipTotal,
                                           final long xianbeiPirce, final OnActionListener actionListener) {
        CashierTipDialogHelper.showExchangeScanDialog(context, null, false, new CashierTipDialogHelper.OnExchangeListener() {
            @Override
            public void onCancel() {
                // Cancelling the scan clears the order state and closes the checkout too, not just
                // the scan dialog.
                resetOrderParam();
                bottomDialog.dismiss();
            }

            @Override
            public void onConfirm(final BottomDialog dialog, final String result) {
                // The scanned result is sent with the stored order id; on error both dialogs stay
                // open so the scan can be retried.
                actionListener.ordering("商品兑换提交中...");
                Api.cashierExchange("exchange", result, sOrderId, new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The finish result is built from the static copies because the order
                        // response is no longer at hand here.
                        CashierUserPayResult orderInfo = new CashierUserPayResult();
                        orderInfo.setOrderNo(sOrderNo);
                        orderInfo.setPoints(sPoints);
                        orderInfo.setBeans(sBeans);
                        orderInfo.setXianbePrice(xianbeiPirce);
                        orderInfo.setOriginPrice(StringUtil.str2double(total));
                        orderInfo.setMemberPrice(StringUtil.str2double(sIsVip ? vipTotal : memTotal));
                        orderInfo.setPayMethod("Exchange");

                        AidlScreenUtil.getInstance().sendText("恭喜您，商品兑换成功！",
                                "欢迎您再次光临！");
                        actionListener.orderSuccess();
                        // Null is passed instead of the product list for exchanges.
                        CashierTipDialogHelper.showPayFinishDialog(context, orderInfo, null);
                        resetOrderParam();
                        // The scan dialog and the checkout are both closed after the reset.
                        dialog.dismiss();
                        bottomDialog.dismiss();

                    }

                    @Override
                    public void onError(int code, String msg) {
                        actionListener.orderFailed();
                        ToastUtil.showShort(Gravity.CENTER, msg);
                    }
                });
            }
        });
    }


    /**
     * Lookup used by the member keypad; unlike searchVip it changes no static state or order
     * field.
     */
    private static void searchVipOnly(final String vipNo, final BaseCallback<User> callback) {
        Api.fingVipByTel("find_vip_only", vipNo, callback);
    }

    /**
     * Looks up a member by phone or card number and, when one is found, writes the user id into
     * orderParam, fills the member fields and switches the shown total to member or VIP pricing,
     * then rechecks the change. Results arrive in the Api callback, so the views are updated
     * later.
     */
    private static void searchVip(final String tel,final CashierOrderParam orderParam, final SearchClearEditText tvVipCardNum,
                                  final TextView tvUserName, final TextView tvUserTel,
                                  final TextView tvUserAccountValue, final TextView tvUserXianbei, final long totalXianbeiPrice,
                                  final boolean allCanExchange, final TextView tvTotalPrice,
                                  final long totalPriceVirtual, final String totalMemberPrice,
                                  final long totalMemPriceVirtual, final String totalVipPrice,
                                  final long totalVipPriceVirtual, final SearchClearEditText tvUserPayValue,
                                  final TextView tvCashierReturnValue) {

        // Skips empty input and a repeat of the search in flight; sLastSearchString is cleared
        // when the response arrives, so the same number can be searched again later.
        if (TextUtils.isEmpty(tel) || TextUtils.equals(sLastSearchString, tel)) {
            return;
        }

        sLastSearchString = tel;
        // If writing the text fires the auto-search listener, the nested searchVip call returns at
        // once because sLastSearchString already holds tel.
        tvVipCardNum.setText(tel);
        tvVipCardNum.setSelection(tvVipCardNum.length());
        Api.fingVipByTel("vip_find", tel, new BaseCallback<User>() {
            @Override
            public void onSuccess(User result) {
                if (result != null) {
                    // Finding a member drops any modified price, so a price changed before the
                    // lookup no longer applies.
                    orderParam.setModifiedPriceRMB(null);
                    sCurrentVipUser = result;
                    // sIsVip starts false and becomes true only in the VIP branch below, so a
                    // member found with all items exchangeable is never treated as VIP.
                    sIsVip = false;
                    tvVipCardNum.clearFocus();
                    // An 11-character entry is replaced with the member's stored mobile when there
                    // is one; other entries keep the text as typed.
                    if (!TextUtils.isEmpty(result.getMobile()) && tvVipCardNum.length() == 11) {
                        tvVipCardNum.setText(result.getMobile());
                        tvVipCardNum.setSelection(tvVipCardNum.length());
                        tvVipCardNum.setHint("会员号");
                    } else {
                        tvVipCardNum.setText(tel);
                        tvVipCardNum.setSelection(tvVipCardNum.length());
                        tvVipCardNum.setHint("会员号");
                    }
                    orderParam.setUserId(result.getUuid());
                    tvUserName.setText(result.getProfile().getNickname());
                    tvUserTel.setText(result.getMobile());

                    // Without account data both balances show "0".
                    if (result.getAccounts() != null) {
                        if (BaseAppCons.IS_LVSHANG) {
                            tvUserAccountValue.setText(result.getAccounts().getVIRTUAL() + "\n" + "( 合 ¥ " + result.getAccounts().getCASH() + ")");
                            tvUserXianbei.setText(result.getAccounts().getSHELLS());
                        } else {
                            tvUserAccountValue.setText(result.getAccounts().getCASH());
                            tvUserXianbei.setText(result.getAccounts().getSHELLS());
                        }
                    } else {
                        tvUserAccountValue.setText("0");
                        tvUserXianbei.setText("0");
                    }

                    // When every item can be exchanged, the member total is shown with the shell
                    // total and the VIP price is not applied.
                    if (allCanExchange) {
                        tvTotalPrice.setText(totalMemberPrice + "（" + totalXianbeiPrice + "鲜贝）");
                    } else {
                        if (result.isVipMember()) {
                            sIsVip = true;
                            tvTotalPrice.setText(totalVipPrice);
                            if (BaseAppCons.IS_LVSHANG) {
                                tvTotalPrice.append("（" + totalVipPriceVirtual + " 绿币）");
                            }
                        } else {
                            sIsVip = false;
                            tvTotalPrice.setText(totalMemberPrice);
                            if (BaseAppCons.IS_LVSHANG) {
                                tvTotalPrice.append("（" + totalMemPriceVirtual + " 绿币）");
                            }
                        }
                    }

                    // The change is rechecked against the VIP or member total; a modified price is
                    // not used here because it was cleared above.
                    if (!TextValidateUtils.isEmpty(tvUserPayValue)) {
                        double returnValue = MathUtils.sub(StringUtil.str2double(tvUserPayValue.getText().toString().trim()),
                                StringUtil.str2double(sIsVip ? totalVipPrice : totalMemberPrice));
                        if (returnValue <= 0) {
                            tvCashierReturnValue.setText("0");
                        } else {
                            tvCashierReturnValue.setText(String.valueOf(returnValue));
                        }
                    }
                } else {
                    // A null result clears the current member but leaves orderParam's user id
                    // unchanged.
                    sCurrentVipUser = null;
                    ToastUtil.showShort(Gravity.CENTER, "未找到会员");
                }
                sLastSearchString = "";
            }

            @Override
            public void onError(int code, String msg) {
                sCurrentVipUser = null;
                ToastUtil.showShort(Gravity.CENTER, msg);
                sLastSearchString = "";
            }
        });
    }


    /**
     * Reports the amounts due, received and returned, each converted from RMB with
     * getVirtualCoinDoublePrice and then convertsToLong. It does not wait: success does nothing
     * and an error only shows a toast, since the callers have already closed the checkout.
     */
    private static void syncCashPayResult(String currentPayType, String shouldReceive, String realReceive, String returnCoins) {
        Api.cashierOrderCashResult("cash", sOrderId, currentPayType,
                String.valueOf(MathUtils.convertsToLong(ProductDataHelper.getVirtualCoinDoublePrice(StringUtil.str2double(shouldReceive)))),
                String.valueOf(MathUtils.convertsToLong(ProductDataHelper.getVirtualCoinDoublePrice(StringUtil.str2double(realReceive)))),
                String.valueOf(MathUtils.convertsToLong(ProductDataHelper.getVirtualCoinDoublePrice(StringUtil.str2double(returnCoins)))), new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(Gravity.CENTER, msg);
                    }
                });
    }

    /**
     * Starts polling only when none is running, so repeated calls while a QR payment is pending
     * keep a single timer.
     */
    private static void startQueryH5Timer(final Context context, final BottomDialog dialog, String total,
                                          String memTotal, String vipTotal, final CashierOrderParam orderParam) {
        if (mTimer == null) {
            mTimer = new Timer();
            mTask = new Task(context, dialog, total, memTotal, vipTotal, orderParam);
            // The first query runs after 3 seconds, then one runs every second until
            // cancelQueryTimer.
            mTimer.schedule(mTask, 3 * 1000, 1 * 1000);
        }

    }

    /**
     * Stops the timer and its task and also cancels any h5_pay request still in flight, so a late
     * answer cannot settle an order that was already reset.
     */
    private static void cancelQueryTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        // The name passed here matches the name used by cashierOrderH5Result, so it cancels
        // queries started by polling and by the button.
        Api.cancelAll("h5_pay");

    }

    /**
     * Asks for the QR order's status once. A "SUCCEED" status settles the order through
     * h5paySuccess whether the query came from polling or a tap. Other statuses are ignored during
     * polling, and errors are only logged then.
     */
    private static void queryH5PayResult(final Context context, final BottomDialog dialog, final String total,
                                         final String totalMemPrice, final String totalVipPrice, final CashierOrderParam orderParam, final boolean isClick) {
        Api.cashierOrderH5Result("h5_pay", sOrderId, new BaseCallback<CashierUserPayResult>() {
            @Override
            public void onSuccess(final CashierUserPayResult result) {
                // On a tap with the payment not yet done, polling stops while the cashier decides:
                // onLeft starts polling again and onRight settles the order as paid with the
                // status as returned.
                if (!TextUtils.equals(result.getOrderStatus(), "SUCCEED")) {
                    if (isClick) {
                        ToastUtil.showShort(Gravity.CENTER, "用户支付未完成，请确认后重试");
                        cancelQueryTimer();
                        ConfirmDialogHelper.showConfirmDelDialog(context, "确定结算", "取消",
                                "请确认用户已完成付款，是否确认并结算？", false, new ConfirmDialogHelper.OnConfirmDialogListener() {
                                    @Override
                                    public void onLeft() {
                                        startQueryH5Timer(context, dialog, total, totalMemPrice, totalVipPrice, orderParam);
                                    }

                                    @Override
                                    public void onRight() {
                                        h5paySuccess(result, totalMemPrice, totalVipPrice, total, context, orderParam, dialog);
                                    }
                                });
                    }

                } else {
                    h5paySuccess(result, totalMemPrice, totalVipPrice, total, context, orderParam, dialog);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isClick) {
                    ToastUtil.showShort(Gravity.CENTER, msg);
                } else {
                    LogUtil.e(code + " --- " + msg);
                }
            }
        });
    }

    /**
     * Fills the member price from the VIP or member total and the original price from the normal
     * total, thanks the customer on the sub screen, then shows the finish dialog, resets and
     * closes the checkout.
     */
    private static void h5paySuccess(CashierUserPayResult result, String totalMemPrice, String totalVipPrice, String total, Context context, CashierOrderParam orderParam, BottomDialog dialog) {
        if (sIsVip) {
            result.setMemberPrice(StringUtil.str2double(totalVipPrice));
        } else {
            result.setMemberPrice(StringUtil.str2double(totalMemPrice));
        }
        result.setOriginPrice(StringUtil.str2double(total));

        // The points line is shown only when points is neither empty nor "0".
        if (!TextUtils.isEmpty(result.getPoints()) && !TextUtils.equals("0", result.getPoints())) {
            AidlScreenUtil.getInstance().sendText("感谢您本次消费\n我们送您" + result.getPoints() + "积分",
                    "欢迎您再次光临！");
        } else {
            AidlScreenUtil.getInstance().sendText("感谢您本次消费", "欢迎您再次光临！");
        }

        CashierTipDialogHelper.showPayFinishDialog(context, result, orderParam.getProducts());
        resetOrderParam();
        dialog.dismiss();
    }

    /**
     * Clears the static order state and stops polling. orderParam itself is not touched, so its
     * user id, pay method and modified price stay with that object.
     */
    private static void resetOrderParam() {
        cancelQueryTimer();
        sPayUrl = "";
        sOrderId = "";
        sOrderNo = "";
        currentPayType = "";
        sPoints = "";
        sBeans = "";
        sHasDeposit = false;
        sIsVip = false;
        sCurrentVipUser = null;
        sLastSearchString = "";
    }

    /**
     * Methods settled without a QR code; this decides whether a switch after ordering is refused.
     */
    private static boolean isCashPay(String selectType) {
        return TextUtils.equals(selectType, "Cash")
                || TextUtils.equals(selectType, "BankCard")
                || TextUtils.equals(selectType, "TableQrCode");
    }

    /**
     * Marks the tapped method as selected and sets currentPayType. When an order already exists
     * and a different method is tapped, cash-like methods are refused and the two QR methods
     * redraw the code from sPayUrl, with the button set to paying. Tapping the current method, or
     * any tap before an order exists, only changes the selection.
     */
    private static void selectPayTypeOnly(Context context, String selectType, TextView tvCash, TextView tvBankCard,
                                          TextView tvWechatPay, TextView tvAlipay, TextView tvZhuoPai,
                                          Button btnPayFinish, OnActionListener listener,
                                          String total, long virtualTotal, String memTotal, long memVirtualTotal,
                                          String vipTotal, long vipVirtualTotal, BottomDialog dialog, final CashierOrderParam orderParam) {
        if (!TextUtils.isEmpty(sOrderId) && !TextUtils.isEmpty(sOrderNo)
                && !TextUtils.equals(selectType, currentPayType)) {
            // Switching to cash, bank card or table QR would need a new order, so the cashier is
            // told to close and start again.
            if (isCashPay(selectType)) {
                ToastUtil.showShort(Gravity.CENTER, "您已下单，需修改支付方式，请关闭窗口重新提交结算");
            } else if (TextUtils.equals("WeChatJsApi", selectType)) {
                currentPayType = "WeChatJsApi";
                tvCash.setSelected(false);
                tvBankCard.setSelected(false);
                tvWechatPay.setSelected(true);
                tvAlipay.setSelected(false);
                tvZhuoPai.setSelected(false);
                // The stored pay URL from the existing order is reused; the method switch places
                // no new order.
                btnPayFinish.setText(context.getResources().getString(R.string.order_paying));
                if (SpUtil.getInstance().getBoolean("sub_screen_connected", false)) {
                    try {
                        Bitmap bitmap = QRCodeUtil.createQRCodeWithLogo(sPayUrl, 500,
                                context.getResources().getColor(R.color.black),
                                context.getResources().getColor(R.color.white),
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.cashier_icon_wechatpay));
                        String path = DirHelper.getCacheDir(context);
                        String file = ImageUtil.saveToFile(bitmap, path, "qr_code_weixin.jpg");
                        if (BaseAppCons.IS_LVSHANG) {
                            if (orderParam.getModifiedPriceRMB() > 0) {
                                AidlScreenUtil.getInstance().sendQrCode("微信付款", total, String.valueOf(orderParam.getModifiedPriceRMB()), file);
                            } else {
                                AidlScreenUtil.getInstance().sendQrCode("微信付款", total, sIsVip ? vipTotal : memTotal, file);
                            }
                        } else {
                            AidlScreenUtil.getInstance().sendQrCode("微信付款", total, sIsVip ? vipTotal : memTotal, file);
                        }

                        startQueryH5Timer(context, dialog, total, memTotal, vipTotal, orderParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(Gravity.CENTER, "二维码存入出错，请重试");
                    }
                } else {
                    CashierTipDialogHelper.showQrCodeDialog(context, true, sPayUrl, R.drawable.cashier_icon_wechatpay);
                }
            } else if (TextUtils.equals("AliPayWap", selectType)) {
                currentPayType = "AliPayWap";
                tvCash.setSelected(false);
                tvBankCard.setSelected(false);
                tvWechatPay.setSelected(false);
                tvAlipay.setSelected(true);
                tvZhuoPai.setSelected(false);
                btnPayFinish.setText(context.getResources().getString(R.string.order_paying));

                if (SpUtil.getInstance().getBoolean("sub_screen_connected", false)) {
                    try {
                        Bitmap bitmap = QRCodeUtil.createQRCodeWithLogo(sPayUrl, 500,
                                context.getResources().getColor(R.color.black),
                                context.getResources().getColor(R.color.white),
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.cashier_icon_alipay));
                        String path = DirHelper.getCacheDir(context);
                        String file = ImageUtil.saveToFile(bitmap, path, "qr_code_ali.jpg");
                        if (BaseAppCons.IS_LVSHANG) {
                            if (orderParam.getModifiedPriceRMB() > 0) {
                                AidlScreenUtil.getInstance().sendQrCode("支付宝", total, String.valueOf(orderParam.getModifiedPriceRMB()), file);
                            } else {
                                AidlScreenUtil.getInstance().sendQrCode("支付宝", total, sIsVip ? vipTotal : memTotal, file);
                            }
                        } else {
                            AidlScreenUtil.getInstance().sendQrCode("支付宝", total, sIsVip ? vipTotal : memTotal, file);
                        }

                        startQueryH5Timer(context, dialog, total, memTotal, vipTotal, orderParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(Gravity.CENTER, "二维码存入地址错误： " + e.getMessage());
                    }
                } else {
                    CashierTipDialogHelper.showQrCodeDialog(context, false, sPayUrl, R.drawable.cashier_icon_alipay);
                }
            }
        } else {
            // Reached before ordering, or when the already chosen method is tapped again.
            if (TextUtils.equals("Cash", selectType)) {
                currentPayType = "Cash";
                tvCash.setSelected(true);
                tvBankCard.setSelected(false);
                tvWechatPay.setSelected(false);
                tvAlipay.setSelected(false);
                tvZhuoPai.setSelected(false);
                // Each selection of cash opens the drawer, even when cash was already chosen; a
                // failed open only shows a toast.
                AidlUtil.getInstance().openDrawer(new PrinterCallback() {
                    @Override
                    public void onReturnString(boolean result, int msgId, String msg) {
                        if (!result) {
                            ToastUtil.showShort(Gravity.CENTER, "钱箱打开失败，请重试");
                        }
                    }
                });
            } else if (TextUtils.equals("TableQrCode", selectType)) {
                currentPayType = "TableQrCode";
                tvCash.setSelected(false);
                tvBankCard.setSelected(false);
                tvWechatPay.setSelected(false);
                tvAlipay.setSelected(false);
                tvZhuoPai.setSelected(true);
            } else if (TextUtils.equals("Exchange", selectType)) {
                currentPayType = "Exchange";
                tvCash.setSelected(false);
                tvBankCard.setSelected(true);
                tvWechatPay.setSelected(false);
                tvAlipay.setSelected(false);
                tvZhuoPai.setSelected(false);
            } else if (TextUtils.equals("WeChatJsApi", selectType)) {
                currentPayType = "WeChatJsApi";
                tvCash.setSelected(false);
                tvBankCard.setSelected(false);
                tvWechatPay.setSelected(true);
                tvAlipay.setSelected(false);
                tvZhuoPai.setSelected(false);
            } else if (TextUtils.equals("AliPayWap", selectType)) {
                currentPayType = "AliPayWap";
                tvCash.setSelected(false);
                tvBankCard.setSelected(false);
                tvWechatPay.setSelected(false);
                tvAlipay.setSelected(true);
                tvZhuoPai.setSelected(false);
            }
        }
    }

    /**
     * Appends the key label to the member number with no length or character rule; the 20, 50, 100
     * and dot keys append their labels too.
     */
    private static void onVipUserChange(SearchClearEditText vipUserText, TextView textView) {

        vipUserText.append(textView.getText().toString().trim());

    }

    /**
     * Applies the paid-amount rules before a key is used. Once a fraction digit is present, every
     * further key is ignored, so at most one decimal digit can be typed here. Without a dot, a key
     * other than the dot is refused once the text is longer than six characters, so seven digits
     * is the most; the 20, 50 and 100 keys are refused as well.
     */
    private static void onUserPayChange(TextView textView, SearchClearEditText userPay) {
        if (!TextValidateUtils.isEmpty(userPay)) {
            String userPayText = userPay.getText().toString().trim();
            if (userPay.getText().toString().trim().contains(".")) {
                String[] split = userPayText.split("\\.");
                if (split.length == 2 && split[1].length() >= 1) {
                    return;
                }
            } else {
                // Example: "1234567" followed by 8 shows the toast, while "123456" followed by 7
                // becomes "1234567".
                if (userPay.getText().length() > 6 && !TextValidateUtils.equals(textView, ".")) {
                    ToastUtil.showShort("输入的金额太大了");
                    return;
                }
            }
        }

        // A dot on empty input gives "0."; a second dot is ignored.
        if (TextValidateUtils.equals(textView, ".")) {
            if (TextValidateUtils.isEmpty(userPay)) {
                userPay.setText("0.");
                userPay.setSelection(userPay.length());
                return;
            } else if (userPay.getText().toString().trim().contains(".")) {
                return;
            }
        }

        // A zero after a lone "0" is ignored, so "00" cannot be typed; any other digit is
        // appended, so "0" then 5 gives "05".
        if (TextUtils.equals("0", textView.getText().toString().trim())
                && TextUtils.equals("0", userPay.getText().toString().trim())) {
            return;
        }

        // The quick-amount keys replace the whole text instead of appending.
        if (TextValidateUtils.equals(textView, "20")) {
            userPay.setText("20");
        } else if (TextValidateUtils.equals(textView, "50")) {
            userPay.setText("50");
        } else if (TextValidateUtils.equals(textView, "100")) {
            userPay.setText("100");
        } else {
            userPay.append(textView.getText().toString().trim());
        }
        // The cursor is moved to the end after every change.
        userPay.setSelection(userPay.length());
    }

    /**
     * Timer job for QR polling. run executes on the Timer's thread and only posts the query to
     * mHandler, so the Api call and the UI work happen on the thread that created the Task.
     */
    public static class Task extends TimerTask {
        /**
         * Handler with no argument binds to the looper of the constructing thread;
         * startQueryH5Timer is called from click and request callbacks, so that thread has a
         * looper.
         */
        private final Handler mHandler = new Handler();
        private Context mContext;
        private String totalPrice;
        private String totalMemPrice;
        private String totalVipPrice;
        private BottomDialog mDialog;
        private CashierOrderParam mOrderParam;

        /**
         * Captures the totals and dialog of the checkout that started polling; they are passed
         * unchanged to every query.
         */
        public Task(Context context, BottomDialog dialog, String total,
                    String totalMemPrice, String totalVipPrice, final CashierOrderParam orderParam) {
            this.mContext = context;
            this.mDialog = dialog;
            this.totalPrice = total;
            this.totalMemPrice = totalMemPrice;
            this.totalVipPrice = totalVipPrice;
            this.mOrderParam = orderParam;
        }

        @Override
        public void run() {
            // Logged on every tick, which is once a second while polling runs.
            LogUtil.i("开始执行执行timer定时任务...");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    queryH5PayResult(mContext, mDialog, totalPrice, totalMemPrice, totalVipPrice, mOrderParam, false);
                }
            });
        }
    }

    /**
     * Result callback for the numeric keypad; onConfirm receives the trimmed text and onCancel is
     * called only from the close and Cancel keys.
     */
    public interface OnInputListener {
        void onConfirm(String result);

        void onCancel();
    }

    /**
     * A member keypad listener that implements this also receives whether the member is a VIP; a
     * false value is also reported when no number was entered.
     */
    public interface OnVipInputListener extends OnInputListener {
        void onExtInfo(boolean isVip);
    }

    /**
     * Progress hooks for the checkout: ordering runs before an order or exchange request is sent,
     * and orderSuccess or orderFailed after it answers.
     */
    public interface OnActionListener {
        void ordering(String msg);

        void orderSuccess();

        void orderFailed();
    }

}
