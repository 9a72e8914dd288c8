/*
 * Builds and shows the cashier's pop-up dialogs: the payment result, refund application, member
 * detail, new-member form, barcode and QR code, weight entry, and confirmation prompts. Each
 * public show method inflates its own layout, fills it from the passed data, and wraps it in a
 * full-height BottomDialog or a Holo AlertDialog. Outcomes go back to callers through the small
 * listener interfaces declared here, through EventHelper events, or through Api requests whose
 * callbacks close the dialog. The one shared state is the static countdown timer: startTick
 * creates it lazily, resetSendBtn re-enables the code button, and releaseTimer cancels it and
 * clears it when the new-member dialog closes.
 */
package com.seldeno.live.module.cashier.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.picker.DatePicker;

import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.cashier.CashierOrder;
import com.seldeno.baseapplib.beans.cashier.CashierUserPayResult;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.content.helper.ProductDataHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.postEntityParams.CashierAddVipParam;
import com.seldeno.baseapplib.postEntityParams.CashierOrderParam;
import com.seldeno.baseapplib.postEntityParams.CashierOrderRefundParam;
import com.seldeno.baseapplib.utils.AddressPickTask;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.EditTextDemicalHelper;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.QRCodeUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.TextValidateUtils;
import com.seldeno.commonlib.util.TextWatcher;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.ViewUtil;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.util.math.MathUtils;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.CountDownTimer;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.events.PayResultEvent;
import com.seldeno.live.module.cashier.events.PrintEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 收银台弹窗helper
 */

public class CashierTipDialogHelper {
    /**
     * The single countdown shared by every dialog, since it is static. startTick creates it only
     * when it is null, so the TextView and Context it captured stay bound until releaseTimer sets
     * it back to null.
     */
    private static CountDownTimer mCountDownTimer;

    /**
     * Callback for the confirm and cancel dialogs. In this class only onConfirm is ever invoked,
     * always with a fixed literal rather than user input; the weight dialog is the exception and
     * passes the typed weight.
     */
    public interface OnDialogClickListener {
        void onConfirm(String content);

        void onCancel();
    }

    /**
     * Callback for the scan dialog. onConfirm receives the dialog itself because the settle button
     * does not dismiss it; the receiver decides whether to close it after handling the scanned
     * code.
     */
    public interface OnExchangeListener {
        void onConfirm(BottomDialog dialog, String content);

        void onCancel();
    }

    /**
     * Shows the result after payment. The print button posts a PrintEvent but leaves the dialog
     * open. The continue and close buttons both post a PayResultEvent before dismissing, so the
     * caller learns the session has moved on no matter which one is tapped.
     */
    public static void showPayFinishDialog(Context mContext, CashierUserPayResult orderInfo, List<CashierOrderParam.ProductNum> products) {
        View view = View.inflate(mContext, R.layout.layout_payment_result_tip, null);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvOrderPrice = view.findViewById(R.id.tv_order_price);
        TextView tvOriginPrice = view.findViewById(R.id.tv_origin_price);
        TextView tvPayType = view.findViewById(R.id.tv_pay_type);
        TextView tvDiscountPrice = view.findViewById(R.id.tv_discount_price);
        TextView tvOrderNum = view.findViewById(R.id.tv_order_num);
        TextView tvOrderDate = view.findViewById(R.id.tv_order_date);
        Button btnPrintOrder = view.findViewById(R.id.btn_print_order);
        Button btnContinuePay = view.findViewById(R.id.btn_continue_pay);
        TextView tvPriceUnit = (TextView) view.findViewById(R.id.tv_price_unit);
        TextView tvPriceUnitRight = (TextView) view.findViewById(R.id.tv_price_unit_right);
        TextView tvFinishTip = view.findViewById(R.id.tv_finish_tip);

        // Tapping outside can dismiss this dialog (cancelable true), and that path posts no
        // PayResultEvent; only the two buttons below do.
        final BottomDialog dialog = new BottomDialog.Builder(mContext)
                .setCancelable(true)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();

        // A positive getXianbePrice wins over the RMB total, and the unit label moves from the
        // left view to the right one. With a value of 0 or less, the RMB order total is shown with
        // the left-hand unit instead.
        if (orderInfo.getXianbePrice() > 0) {
            tvOrderPrice.setText(String.valueOf(orderInfo.getXianbePrice()));
            tvPriceUnit.setVisibility(View.GONE);
            tvPriceUnitRight.setVisibility(View.VISIBLE);
        } else {
            tvOrderPrice.setText(String.valueOf(orderInfo.getOrderTotalRMB()));
            tvPriceUnit.setVisibility(View.VISIBLE);
            tvPriceUnitRight.setVisibility(View.GONE);
        }

        tvOriginPrice.setText(String.format("原价： ¥ %s", orderInfo.getOriginPrice()));
        tvDiscountPrice.setText(String.format("会员价： ¥ %s", orderInfo.getMemberPrice()));
        tvPayType.setText(String.format("支付方式： %s", orderInfo.getPayMethodType()));
        tvOrderNum.setText(String.format("订单号： %s", orderInfo.getOrderNo()));
        // The timestamp is the device's current time when the dialog opens, not a time taken from
        // orderInfo.
        tvOrderDate.setText(DateUtils.dateToStrLong(new Date()));

        btnPrintOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null product list means there is nothing to print, so a toast is
                // shown instead of posting PrintEvent. The toast treats such orders as exchange
                // orders that need no receipt.
                if (CommonOtherUtils.isEmpty(products)) {
                    ToastUtil.showShort(Gravity.CENTER, "鲜贝兑换商品无须打印小票");
                    return;
                }
                EventHelper.post(new PrintEvent(orderInfo, products));
            }
        });
        // Shows a short toast, then posts the same event as the close icon, then dismisses.
        btnContinuePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort("继续收银");
                EventHelper.post(new PayResultEvent());//收银继续
                dialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.post(new PayResultEvent());//收银继续
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 退款申请
     */
    public static void showSalesReturnDialog(Context mContext, CashierOrder orderInfo, String paymethod, @NonNull OnRefundApplyListener listener) {
        // Builds a refund request for one order line. The count and refund amount start at the
        // refundable maximum. On save, the amount is checked against count × unit price, then a
        // non-cancelable confirm dialog is shown, and only its confirm sends Api.applyOrderRefund.
        // The listener is told onLoading, then onSuccess or onError.
        View view = View.inflate(mContext, R.layout.layout_sales_return_edit, null);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final TextView tvCountTip = view.findViewById(R.id.tv_count_tip);
        final EditText etReturnReason = view.findViewById(R.id.et_return_reason);
        final TextView etReturnPrice = view.findViewById(R.id.et_return_price);
        final Button btnCancel = view.findViewById(R.id.btn_cancel);
        final Button btnSave = view.findViewById(R.id.btn_save);
        final Button btnMinus = view.findViewById(R.id.btn_cart_minus);
        final Button btnPlus = view.findViewById(R.id.btn_cart_plus);
        final TextView tvCartCount = view.findViewById(R.id.et_cart_count);
        final TextView tvProductNo = view.findViewById(R.id.tv_product_no);
        final TextView tvProductName = view.findViewById(R.id.tv_product_name);
        final TextView tvProductBuyCount = view.findViewById(R.id.tv_product_buy_count);
        final TextView tvProductPrice = view.findViewById(R.id.tv_product_price);
        final TextView tvPayPrice = view.findViewById(R.id.tv_pay_price);

        // Weighed products, and lines that have both a gift quantity and a bought quantity, are
        // refunded whole. Their counts show as decimals, the +/- buttons are hidden (INVISIBLE, so
        // the layout keeps their space), and the refund amount defaults to the full order total.
        if (orderInfo.getProductsSnap().isWeighed() || (orderInfo.getProductsSnap().getGiveNum() > 0 && orderInfo.getProductsSnap().getBuyNum() > 0)) {
            tvCartCount.setText(String.valueOf(StringUtil.str2double(orderInfo.getCanRundNum())));
            tvProductBuyCount.setText(String.valueOf(StringUtil.str2double(orderInfo.getProductNum())));
            btnMinus.setVisibility(View.INVISIBLE);
            btnPlus.setVisibility(View.INVISIBLE);
            // getOrderTotalCoins is converted to an RMB amount for display. That text is later
            // converted back to coins on save.
            etReturnPrice.setText(String.valueOf(ProductDataHelper.getRmbDoublePrice(orderInfo.getOrderTotalCoins())));
        } else {
            tvCartCount.setText(String.valueOf(StringUtil.str2int(orderInfo.getCanRundNum())));
            tvProductBuyCount.setText(String.valueOf(StringUtil.str2int(orderInfo.getProductNum())));
            btnMinus.setVisibility(View.VISIBLE);
            btnPlus.setVisibility(View.VISIBLE);
            // Minus changes the count through StringUtil.minusOne, then recomputes the refund as
            // count × getProductTotalCoins converted to RMB. The amount always follows the count
            // rather than any manual edit.
            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvCartCount.setText(StringUtil.minusOne(tvCartCount.getText().toString().trim()));
                    etReturnPrice.setText(String.valueOf(ProductDataHelper.getRmbDoublePrice(MathUtils.mul(StringUtil.str2double(tvCartCount.getText().toString().trim()), orderInfo.getProductTotalCoins()))));
                }
            });
            btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // plusOne is given the refundable count as its upper bound, so repeated taps
                    // stop at getCanRundNum. The refund amount is then recomputed the same way as
                    // for minus.
                    tvCartCount.setText(StringUtil.plusOne(tvCartCount.getText().toString().trim(), StringUtil.str2int(orderInfo.getCanRundNum())));
                    etReturnPrice.setText(String.valueOf(ProductDataHelper.getRmbDoublePrice(MathUtils.mul(StringUtil.str2double(tvCartCount.getText().toString().trim()), orderInfo.getProductTotalCoins()))));
                }
            });
            // The initial refund equals refundable count × per-unit coins. For example, 3
            // refundable units at a unit value that converts to 5.0 RMB start the field at 15.0.
            etReturnPrice.setText(String.valueOf(ProductDataHelper.getRmbDoublePrice(MathUtils.mul(StringUtil.str2double(orderInfo.getCanRundNum()), orderInfo.getProductTotalCoins()))));
        }
        tvProductNo.setText(orderInfo.getProductsSnap().getProductCode());
        tvProductName.setText(orderInfo.getProductsSnap().getName());
        tvProductPrice.setText(String.valueOf(ProductDataHelper.getRmbDoublePrice(orderInfo.getProductTotalCoins())));
        tvPayPrice.setText(String.valueOf(ProductDataHelper.getRmbDoublePrice(orderInfo.getOrderTotalCoins())));

        final BottomDialog dialog = new BottomDialog.Builder(mContext)
                .setCancelable(true)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank amount is rejected before any parsing, with a toast asking for the
                // refund amount.
                if (TextUtils.isEmpty(etReturnPrice.getText().toString().trim())) {
                    ToastUtil.showShort(Gravity.CENTER, "请输入退款金额");
                    return;
                }
                // The ceiling is the current count times the per-unit RMB price, converted to
                // coins, and both sides are compared as coin longs. With count 2 and unit price
                // 5.0, an entered 10.0 passes and 10.5 is rejected.
                double num = StringUtil.str2double(tvCartCount.getText().toString());
                final long virtualCoinDoublePrice = ProductDataHelper.getVirtualCoinPrice(StringUtil.str2double(etReturnPrice.getText().toString().trim()));
                if (virtualCoinDoublePrice > ProductDataHelper.getVirtualCoinPrice(MathUtils.mul(num, ProductDataHelper.getRmbDoublePrice(orderInfo.getProductTotalCoins())))) {
                    ToastUtil.showShort(Gravity.CENTER, "退款金额不能超过购买价格");
                    return;
                }
                String refundType = "原路退回";
                // Cash and BankCard payments are labelled as cash refunds. Every other method,
                // including a null one, keeps the refund-to-original-route label.
                if (TextUtils.equals(paymethod, "Cash") || TextUtils.equals(paymethod, "BankCard")) {
                    refundType = "现金";
                }
                // cancelable is false here, so the refund can only go ahead through the confirm
                // button; tapping outside does nothing. The cancel path just closes the confirm
                // dialog and leaves the refund dialog open.
                showConfirmDialog(mContext, etReturnPrice.getText().toString(), refundType, false, new OnDialogClickListener() {
                    @Override
                    public void onConfirm(String content) {
                        // onLoading fires before the request is built. The coin amount sent is the
                        // one computed at save time, and the count and remark are read again from
                        // the views at confirm time.
                        listener.onLoading();
                        CashierOrderRefundParam param = new CashierOrderRefundParam();
                        param.setOrderId(orderInfo.getUuid());
                        param.setProductNum(StringUtil.str2double(tvCartCount.getText().toString().trim()));
                        param.setRefundCoins(virtualCoinDoublePrice);
                        param.setRemark(etReturnReason.getText().toString().trim());
                        Api.applyOrderRefund("refund", param, new BaseCallback<Object>() {
                            @Override
                            public void onSuccess(Object jsonObject) {
                                // Only a successful request closes the refund dialog. The count
                                // handed to onSuccess is the count text parsed as an int.
                                dialog.dismiss();
                                listener.onSuccess(StringUtil.str2int(tvCartCount.getText().toString().trim()));
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // On failure the server message is both toasted and forwarded, and
                                // the refund dialog stays open so the user can retry.
                                ToastUtil.showShort(Gravity.CENTER, errorMessage);
                                listener.onError(errorMessage);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Progress callbacks for the refund flow. onLoading comes first, followed by exactly one of
     * onSuccess or onError per request.
     */
    public interface OnRefundApplyListener {
        void onSuccess(int count);

        void onError(String errorMessage);

        void onLoading();
    }

    /**
     * Read-only member card. It fills the views from vipUser and its profile and receiver address;
     * only the close icon is wired.
     */
    public static void showVipDetailDialog(Context mContext, @NonNull User vipUser) {
        View view = View.inflate(mContext, R.layout.layout_vip_user_detail, null);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final EditText etUserName = view.findViewById(R.id.et_user_name);
        final EditText etUserTel = view.findViewById(R.id.et_user_tel);
        final ImageView ivUserAvatar = view.findViewById(R.id.iv_user_avatar);
        final TextView tvUserGender = view.findViewById(R.id.tv_user_gender_detail);
        final TextView tvBirth = view.findViewById(R.id.et_user_birth);
        final TextView etUserAge = view.findViewById(R.id.et_user_age);
        final TextView tvUserAddress = view.findViewById(R.id.tv_user_address);
        final TextView etUserAddressDetail = view.findViewById(R.id.tv_user_address_detail);
        final TextView tvUserCertify = view.findViewById(R.id.tv_user_info_confirm);

        final BottomDialog dialog = new BottomDialog.Builder(mContext)
                .setCancelable(true)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
        tvTitle.setText("会员详情");
        //user info
        etUserName.setText(vipUser.getProfile().getNickname());
        etUserTel.setText(vipUser.getMobile());
        ImageLoadUtil.loadImageCircle(mContext, ivUserAvatar, vipUser.getProfile().getAvatar());
        // A gender code of 0 is shown as male; any other value is shown as female.
        if (vipUser.getProfile().getGender() == 0) {
            tvUserGender.setText("男");
        } else {
            tvUserGender.setText("女");
        }
        tvUserCertify.setText(vipUser.isIdExist() ? "已认证" : "未实名认证");
        if (!TextUtils.isEmpty(vipUser.getProfile().getBirthdate())) {
            tvBirth.setText(vipUser.getProfile().getBirthdate());
        } else {
            tvBirth.setText("未设置");
        }
        etUserAge.setText(String.valueOf(vipUser.getProfile().getAge()));
        // With an address, the province, city and area are joined with spaces and the detail line
        // is hidden only when it is empty. Without an address, a not-filled text is shown and the
        // detail line is hidden.
        if (vipUser.getReceiverAddress() != null) {
            tvUserAddress.setText(vipUser.getReceiverAddress().getProvince() + " " +
                    vipUser.getReceiverAddress().getCity() + " " +
                    vipUser.getReceiverAddress().getArea());
            if (TextUtils.isEmpty(vipUser.getReceiverAddress().getAddress())) {
                etUserAddressDetail.setVisibility(View.GONE);
            } else {
                etUserAddressDetail.setText(vipUser.getReceiverAddress().getAddress());
            }
        } else {
            tvUserAddress.setText("未填写");
            etUserAddressDetail.setVisibility(View.GONE);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lets the host pick an avatar. It receives the avatar view to update and the shared param
     * object, so the chosen image can be stored on the same param that save later posts.
     */
    public interface OnEditClickListener {
        void onSelectAvatar(ImageView ivAvatar, CashierAddVipParam vipParam);
    }

    /**
     * Starts the 60-second resend countdown on the given button and disables it until the
     * countdown finishes. If a timer already exists it is restarted as is, so it keeps the button
     * it was created with.
     */
    private static void startTick(final Context context, final TextView btnSendCode) {
        if (mCountDownTimer == null) {
            // 60 s total with a 1 s interval. onFinish hands control back to resetSendBtn, which
            // re-enables the button.
            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the remaining time. For example, 59 400 ms shows as
                    // "59 (s)". Locale.CHINA fixes how the digits are formatted.
                    btnSendCode.setText(String.format(Locale.CHINA, "%d (s)", millisUntilFinished / 1000));
                }

                public void onFinish() {
                    resetSendBtn(context, btnSendCode);
                }
            };
        }
        btnSendCode.setEnabled(false);
        mCountDownTimer.start();
    }

    /**
     * Cancels any running countdown, re-enables the button and restores its label from the
     * send-verify-code string resource. Called from the timer's own onFinish, where the cancel has
     * no effect.
     */
    private static void resetSendBtn(final Context context, final TextView btnSendCode) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        btnSendCode.setEnabled(true);
        btnSendCode.setText(context.getResources().getString(R.string.base_lib_text_send_verify_code));
    }

    /**
     * Cancels the countdown and drops the reference, so the next startTick builds a new timer
     * bound to the button passed at that time. The close, cancel, success and error paths of the
     * new-member dialog all call this.
     */
    private static void releaseTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }


    /**
     * New-member form. Pickers and watchers write into one CashierAddVipParam as the user edits,
     * and save copies the remaining text fields in, validates the phone, and posts Api.addNewVip.
     * OnAddVipListener reports onPost before the request, then onSuccess, or onFailed on error,
     * cancel or close. Both listeners are used without or with a null check as written below.
     */
    public static void showVipUserEditDialog(final Context mContext, OnEditClickListener editClickListener, OnAddVipListener onAddVipListener) {
        View view = View.inflate(mContext, R.layout.layout_edit_new_vip_add, null);
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final TextView tvUserName = view.findViewById(R.id.tv_user_name);
        final EditText etUserName = view.findViewById(R.id.et_user_name);
        final TextView tvUserTelTip = view.findViewById(R.id.tv_user_tel_tip);
        final EditText etUserTel = view.findViewById(R.id.et_user_tel);
        final TextView tvUserAvatar = view.findViewById(R.id.tv_user_avatar);
        final ImageView ivUserAvatar = view.findViewById(R.id.iv_user_avatar);
        final TextView tvUserAvatarAdd = view.findViewById(R.id.tv_user_avatar_add);
        final TextView tvUserGender = view.findViewById(R.id.tv_user_gender);
        final CheckBox cbMale = view.findViewById(R.id.cb_male);
        final CheckBox cbFemale = view.findViewById(R.id.cb_female);
        final TextView tvUserBirthTip = view.findViewById(R.id.tv_user_birth_tip);
        final TextView tvBirthYear = view.findViewById(R.id.et_user_birth_year);
        final TextView tvBirthMonth = view.findViewById(R.id.et_user_birth_month);
        final TextView tvBirthDay = view.findViewById(R.id.et_user_birth_day);
        final TextView tvUserAge = view.findViewById(R.id.tv_user_age);
        final EditText etUserAge = view.findViewById(R.id.et_user_age);
        final TextView tvUserAddressTip = view.findViewById(R.id.tv_user_address_tip);
        final TextView tvProvince = view.findViewById(R.id.et_user_address_province);
        final TextView tvCity = view.findViewById(R.id.et_user_address_city);
        final TextView tvCountry = view.findViewById(R.id.et_user_address_country);
        final EditText etUserAddressDetail = view.findViewById(R.id.et_user_address_detail);
        final TextView tvSuperVip = view.findViewById(R.id.tv_super_vip);
        final CheckBox cbNotVip = view.findViewById(R.id.cb_not_super_vip);
        final CheckBox cbIsVip = view.findViewById(R.id.cb_is_super_vip);
        final Button btnCancel = view.findViewById(R.id.btn_cancel);
        final Button btnSave = view.findViewById(R.id.btn_save);
        final EditText etUserCode = view.findViewById(R.id.et_user_code);
        final TextView tvSendCode = view.findViewById(R.id.tv_send_code);

        final BottomDialog dialog = new BottomDialog.Builder(mContext)
                .setCancelable(true)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();

        //gender
        cbMale.setChecked(true);
        cbFemale.setChecked(false);
        // Each pair of boxes acts as a radio group only in one direction: checking one clears the
        // other, but unchecking does not check the partner, so both can end up unchecked. Save
        // then reads only cbMale, so both unchecked is sent as gender 1.
        cbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbFemale.setChecked(false);
                }
            }
        });
        cbFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbMale.setChecked(false);
                }
            }
        });

        //vip
        cbNotVip.setChecked(true);
        cbIsVip.setChecked(false);
        // Same one-way exclusion for the membership choice. Save reads only cbNotVip, so both
        // unchecked is sent as a VIP member.
        cbNotVip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbIsVip.setChecked(false);
                }
            }
        });
        cbIsVip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbNotVip.setChecked(false);
                }
            }
        });
        // The one param object shared by the avatar, date, address and age handlers and by save.
        // Values chosen in the pickers persist until save sends them.
        final CashierAddVipParam vipParam = new CashierAddVipParam();
        // The pickers need an Activity, which is why mContext is cast to one inside. With any
        // other Context the avatar, birthday, address and age hooks are never attached, and those
        // fields never reach vipParam.
        if (mContext instanceof Activity) {
            tvUserAvatarAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editClickListener.onSelectAvatar(ivUserAvatar, vipParam);
                }
            });
            //time
            ViewUtil.setOnViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current year, month and day texts are passed as the initial selection.
                    // On first open they are not positive numbers, so onYearMonthPicker falls back
                    // to its defaults.
                    onYearMonthPicker((Activity) mContext, tvBirthYear.getText().toString(), tvBirthMonth.getText().toString(), tvBirthDay.getText().toString(), new DatePicker.OnYearMonthDayPickListener() {
                        @Override
                        public void onDatePicked(String year, String month, String day) {
                            // The date is stored as year-month-day joined by hyphens, using the
                            // picker's strings as given.
                            vipParam.setTime(year + "-" + month + "-" + day);
                            tvBirthYear.setText(year);
                            tvBirthMonth.setText(month);
                            tvBirthDay.setText(day);
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months are 0-based, the picker's are 1-based
                            calendar.set(StringUtil.str2int(year), StringUtil.str2int(month) - 1, StringUtil.str2int(day));
                            // The computed age is written into etUserAge, which fires the watcher
                            // below and so also sets vipParam's age. The birthday and the age stay
                            // consistent without extra code.
                            int calcAge = DateUtils.calcAge(calendar.getTime());
                            etUserAge.setText(String.valueOf(calcAge));
                        }
                    });
                }
            }, tvBirthYear, tvBirthMonth, tvBirthDay);

            //address
            ViewUtil.setOnViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddressPicker((Activity) mContext, tvProvince.getText().toString(), tvCity.getText().toString(), tvCountry.getText().toString(), new AddressPickTask.Callback() {
                        @Override
                        public void onAddressInitFailed() {
                            ToastUtil.showShort(Gravity.CENTER, "地址初始化失败");
                        }

                        @Override
                        public void onAddressPicked(Province province, City city, County county) {
                            // Both the display names and the area ids of the province, city and
                            // county go onto the param; the text views only echo the names.
                            vipParam.setProvince(province.getAreaName());
                            vipParam.setCity(city.getAreaName());
                            vipParam.setArea(county.getAreaName());
                            vipParam.setProvinceid(province.getAreaId());
                            vipParam.setCityid(city.getAreaId());
                            vipParam.setAreaid(county.getAreaId());
                            tvProvince.setText(province.getAreaName());
                            tvCity.setText(city.getAreaName());
                            tvCountry.setText(county.getAreaName());
                        }
                    });

                }
            }, tvProvince, tvCity, tvCountry);

            //年龄
            etUserAge.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Runs for typed input and for the age set by the date picker, so vipParam
                    // always holds the latest trimmed age text.
                    vipParam.setAge(etUserAge.getText().toString().trim());
                }
            });
        }
        // Closing discards the form: the countdown is released and onFailed is reported, the same
        // as for the cancel button.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseTimer();
                dialog.dismiss();
                if (onAddVipListener != null) {
                    onAddVipListener.onFailed();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseTimer();
                dialog.dismiss();
                if (onAddVipListener != null) {
                    onAddVipListener.onFailed();
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is required. Emptiness is checked on the trimmed text.
                if (TextUtils.isEmpty(etUserTel.getText().toString().trim())) {
                    ToastUtil.showShort(Gravity.CENTER, "请输入手机号");
                    return;
                }
                // length() counts the untrimmed text, so exactly 11 characters including any
                // spaces pass. For example, " 1380000000" (a leading space plus ten digits) passes
                // this check.
                if (etUserTel.length() != 11) {
                    ToastUtil.showShort(Gravity.CENTER, "请输入11位手机号");
                    return;
                }
                // onPost is signalled only after both checks pass, and always before the request
                // starts.
                if (onAddVipListener != null) {
                    onAddVipListener.onPost();
                }
                vipParam.setMobile(etUserTel.getText().toString().trim());
                vipParam.setSmsCode(etUserCode.getText().toString().trim());
                vipParam.setName(etUserName.getText().toString().trim());
                vipParam.setAddress(etUserAddressDetail.getText().toString().trim());
                // Maps the checkboxes to codes: male checked gives 0, anything else gives 1. This
                // matches the detail dialog, where 0 is shown as male.
                vipParam.setGender(cbMale.isChecked() ? 0 : 1);
                // Member status comes only from cbNotVip: checked means not a member, unchecked
                // means a member.
                vipParam.setVipMember(cbNotVip.isChecked() ? false : true);
                // Every new member is tagged with the logged-in user's seller id from UserConfig.
                vipParam.setSellerId(UserConfig.getUserInfo().getSellerId());
                Api.addNewVip("add", vipParam, new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object jsonObject) {
                        releaseTimer();
                        dialog.dismiss();
                        if (onAddVipListener != null) {
                            onAddVipListener.onSuccess();
                        }
                        ToastUtil.showShort(Gravity.CENTER, "会员添加成功");
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // On error the dialog stays open for correction, while the timer is
                        // released and onFailed is reported, followed by the server message in a
                        // toast.
                        releaseTimer();
                        if (onAddVipListener != null) {
                            onAddVipListener.onFailed();
                        }
                        ToastUtil.showShort(Gravity.CENTER, errorMessage);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Lifecycle of one add attempt: onPost when the request starts, then onSuccess after the
     * server accepts it, or onFailed on error, cancel or close.
     */
    public interface OnAddVipListener {
        void onSuccess();

        void onFailed();

        void onPost();
    }

    /**
     * Sets the birth year text from the age typed in etUserAge, using DateUtils.getBirthYear on
     * the trimmed age.
     */
    private static void calculateYear(EditText etUserAge, TextView tvBirthYear) {
        tvBirthYear.setText(String.valueOf(DateUtils.getBirthYear(etUserAge.getText().toString().trim())));
    }

    /**
     * 年月日选择
     */
    private static void onYearMonthPicker(Activity mActivity, String selectYear, String selectMonth, String selectDay, @NonNull DatePicker.OnYearMonthDayPickListener listener) {
        // Year-month-day picker with fixed start and end bounds. The chosen values come back as
        // strings through listener.onDatePicked.
        DatePicker picker = new DatePicker(mActivity, DatePicker.YEAR_MONTH_DAY);
        picker.setRangeStart(1949, 10, 1);//年月日
        picker.setRangeEnd(2020, 11, 11);//年月日
        // Each part falls back on its own when its parsed value is not positive, to 1985, 10 and 1
        // in turn. An empty month with a set year, for example, opens on that year in month 10.
        picker.setSelectedItem(StringUtil.str2int(selectYear) > 0 ? StringUtil.str2int(selectYear) : 1985,
                StringUtil.str2int(selectMonth) > 0 ? StringUtil.str2int(selectMonth) : 10,
                StringUtil.str2int(selectDay) > 0 ? StringUtil.str2int(selectDay) : 1);
        picker.setCancelText("取消");
        picker.setSubmitText("确定");
        picker.setWeightEnable(true);
        picker.setWheelModeEnable(true);
        picker.setOnDatePickListener(listener);
        picker.show();
    }

    private static void onAddressPicker(Activity mActivity, String selectProvince, String selectCity, String selectCountry, AddressPickTask.Callback callback) {
        // Address lookup runs as an async task. Province and county wheels are shown, and the
        // result or a load failure arrives through the callback.
        AddressPickTask task = new AddressPickTask(mActivity);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setGravity(Gravity.CENTER);
        task.setCallback(callback);
        // The current texts are passed as the initial selection, so reopening the picker starts at
        // the last choice.
        task.execute(selectProvince, selectCity, selectCountry);
    }

    /**
     * Shows the given text as a barcode in the shared code layout. Only the close icon is wired.
     */
    public static void showBarCodeDialog(Context mContext, String qrcode) {
        View view = View.inflate(mContext, R.layout.layout_qrcode_show, null);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        final ImageView ivQrcode = view.findViewById(R.id.iv_qrcode);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final Button btnCancel = view.findViewById(R.id.btn_cancel);
        final Button btnSave = view.findViewById(R.id.btn_save);

        final BottomDialog dialog = new BottomDialog.Builder(mContext)
                .setCancelable(true)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();

        try {
            // The barcode is rendered at 600×150. If it fails with an exception or returns null,
            // the dialog still opens with an empty image.
            Bitmap dCode = QRCodeUtil.createBarCode(qrcode, 600, 150);
            if (dCode != null) {
                ivQrcode.setImageBitmap(dCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows a payment QR code. isWeChat only picks the scan-prompt title, and logoRes is decoded
     * and drawn into the code.
     */
    public static void showQrCodeDialog(Context mContext, boolean isWeChat, String qrcode, int logoRes) {
        View view = View.inflate(mContext, R.layout.layout_qrcode_show, null);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        final ImageView ivQrcode = view.findViewById(R.id.iv_qrcode);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final Button btnCancel = view.findViewById(R.id.btn_cancel);
        final Button btnSave = view.findViewById(R.id.btn_save);

        final BottomDialog dialog = new BottomDialog.Builder(mContext)
                .setCancelable(true)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
        tvTitle.setText(isWeChat ? "请使用微信扫码" : "请使用支付宝扫码");
        try {
            // A 500-pixel QR in black on white with the logo bitmap. Errors are caught and
            // printed, and the dialog still shows without a code.
            Bitmap dCode = QRCodeUtil.createQRCodeWithLogo(qrcode, 500,
                    mContext.getResources().getColor(R.color.black),
                    mContext.getResources().getColor(R.color.util_lib_white),
                    BitmapFactory.decodeResource(mContext.getResources(), logoRes));
            if (dCode != null) {
                ivQrcode.setImageBitmap(dCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks for a weight for a weighed product. The trimmed text goes to listener.onConfirm without
     * parsing, so the caller must convert and validate the number.
     */
    public static void showWeightEditDialog(Context mContext, ProductNew productData, OnDialogClickListener listener) {
        View view = View.inflate(mContext, R.layout.layout_cashier_weighed_product_input_unit, null);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final TextView tvPrice = view.findViewById(R.id.tv_price);
        final EditText tvWeight = view.findViewById(R.id.tv_weight);
        final TextView tvUnit = view.findViewById(R.id.tv_unit);
        final TextView left = view.findViewById(R.id.left);
        final TextView right = view.findViewById(R.id.right);


        // Uses a cancelable Holo AlertDialog rather than a BottomDialog; tapping outside closes it
        // without any callback.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(true);
        builder.setView(view);
        final AlertDialog dialog = builder.create();


        tvTitle.setText(productData.getName());
        // Shows the per-unit price converted from virtual coins to RMB, followed by the product's
        // unit, for example "¥ 12.5 /kg".
        tvPrice.setText("¥ " + ProductDataHelper.getRmbDoublePrice(productData.getVirtualCoinPrice()) + " /" + productData.getUnit());
        tvUnit.setText(productData.getUnit());
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.hide(tvWeight);
                dialog.dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open with a toast. Otherwise the keyboard is hidden
                // before dismissing, so it does not stay up over the screen below.
                if (TextValidateUtils.isEmpty(tvWeight)) {
                    ToastUtil.showShort(Gravity.CENTER, "请输入商品重量");
                } else {
                    if (listener != null) {
                        listener.onConfirm(tvWeight.getText().toString().trim());
                    }
                    InputMethodUtils.hide(tvWeight);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Refund confirmation showing the amount and refund method. The confirm button dismisses this
     * dialog first, then reports onConfirm with a fixed text; the cancel button only dismisses and
     * never calls onCancel.
     */
    private static void showConfirmDialog(Context mContext, String price, String paymethodName, boolean cancelable, OnDialogClickListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_cashier_refund_comfirm, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        // The refund flow passes false, so tapping outside or Back cannot close it and a button
        // must be used.
        builder.setCancelable(cancelable);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_refund_price);
        TextView tvType = (TextView) view.findViewById(R.id.tv_refund_type);
        final TextView left = view.findViewById(R.id.left);
        final TextView right = view.findViewById(R.id.right);
        tvPrice.setText(String.format("¥ %s", price));
        tvType.setText(String.format("退款方式： %s", paymethodName));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm("确定");
                }
            }
        });
        dialog.show();
    }

    /**
     * General confirm prompt. With an empty cancelText it shows a single confirm button. Otherwise
     * it shows a cancel and confirm pair, both confirm buttons carrying confirmText.
     */
    public static void showConfirmCancelDialog(Context mContext, String title, String redMessage, String message, String cancelText, String confirmText, OnDialogClickListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_cashier_confirm_cancel, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(true);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        final TextView tvHighlightTitle = view.findViewById(R.id.tv_hightlight_title);
        TextView tvTipContent = (TextView) view.findViewById(R.id.tv_tip_content);
        final TextView left = view.findViewById(R.id.left);
        final TextView right = view.findViewById(R.id.right);
        final TextView confirm = view.findViewById(R.id.confirm);
        tvTitle.setText(title);
        // The highlighted line is only made visible when redMessage has text; otherwise it keeps
        // the visibility set in the layout.
        if (!TextUtils.isEmpty(redMessage)) {
            tvHighlightTitle.setVisibility(View.VISIBLE);
            tvHighlightTitle.setText(redMessage);
        }
        tvTipContent.setText(message);
        right.setText(confirmText);
        confirm.setText(confirmText);
        // Exactly one of the two layouts is visible: the single confirm button alone, or the
        // cancel and right pair.
        if (TextUtils.isEmpty(cancelText)) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
        } else {
            left.setText(cancelText);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.GONE);
        }
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // right and confirm share one handler, so whichever layout is visible, confirming
        // dismisses first and then calls onConfirm with a fixed text.
        ViewUtil.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm("确定");
                }
            }
        }, right, confirm);
        dialog.show();
    }

    /**
     * Waits for a scanned code in the search field. Cancel dismisses and reports onCancel. Settle
     * requires non-empty text and passes it with the open dialog to the listener, leaving the
     * decision to dismiss to the caller.
     */
    public static void showExchangeScanDialog(Context mContext, String message, boolean cancelable, OnExchangeListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_cashier_exchange_scan_tip, null);
        final TextView tvMessage = view.findViewById(R.id.tv_message);
        final TextView left = view.findViewById(R.id.left);
        final TextView right = view.findViewById(R.id.right);
        final SearchClearEditText editText = view.findViewById(R.id.edit_search_user);
        editText.setSearchIconVisible(false);
        // The soft keyboard is suppressed for this field, so text is expected to arrive without
        // the on-screen keyboard, such as from a scanner.
        EditTextDemicalHelper.INSTANCE.disableShowSoftInput(editText);

        final BottomDialog dialog = new BottomDialog.Builder(mContext)
                .setCancelable(cancelable)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        right.setText("结算");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Empty input shows a scan prompt toast and keeps the dialog open. Note that this button
        // never dismisses the dialog itself.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextValidateUtils.isEmpty(editText)) {
                    ToastUtil.showShort(Gravity.CENTER, "请扫码");
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(dialog, editText.getText().toString().trim());
                }
            }
        });
        // Focus is requested 300 ms after the handler is posted, once the dialog is showing, so
        // that scanned input lands in the field without a tap.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
            }
        }, 300);
        dialog.show();
    }
}
