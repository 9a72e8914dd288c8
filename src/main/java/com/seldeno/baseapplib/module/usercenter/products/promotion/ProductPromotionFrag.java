/*
 * Lets the user apply for promotion of one product, withdraw a pending application, or stop an
 * approved one, depending on the product's rebate apply status. The RebateObject from the
 * arguments is copied into a RebateApplyParam. From then on the type picker and the amount field
 * update both objects together, so validation can read either. The status picks the button label,
 * whether type and amount can be edited, and which server call the button makes. Each successful
 * call ends by returning RESULT_OK and closing the host activity.
 */
package com.seldeno.baseapplib.module.usercenter.products.promotion;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.RebateObject;
import com.seldeno.baseapplib.beans.RecommendRebateType;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.module.content.helper.ProductDataHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.postEntityParams.product.RebateApplyParam;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.TextWatcher;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.SettingItemView;

import java.util.ArrayList;
import java.util.List;

public class ProductPromotionFrag extends BaseFragment implements View.OnClickListener {

    private TextView mTvApplyStatus;
    private RelativeLayout mRlTopLayout;
    private View mTopDivider;
    private ImageView mIvUserAvatar;
    private TextView mTvName;
    private TextView mTvStream;
    private View mView;
    private TextView mTvStreamName;
    private ImageView mIvExpand;
    private ImageView mIvCollapse;
    private SettingItemView mSivRebateType;
    private LinearLayout mLlProductDiscount;
    private TextView mTvRangliTip;
    private LinearLayout mLlDiscount;
    private EditText mEtProductDiscount;
    private TextView mTvProductVirtualDiscount;
    private Button mBtnApply;


    /**
     * Shown product; it is also changed in place as the user edits, so it holds the edited rebate
     * type and amount rather than the values the server sent.
     */
    private RebateObject mProduct;
    /**
     * Request body for the apply call, filled in initData and kept in step with mProduct by the
     * amount watcher and the picker.
     */
    private RebateApplyParam mApplyParam = new RebateApplyParam();
    /**
     * Choices for the rebate type picker, taken from CacheData, or the two built-in TWO/ALL
     * entries when the cache is empty.
     */
    private List<RecommendRebateType> mRecommendRebateTypes;
    /**
     * Picker preselection; it starts at 0 whatever rebate type the product already has, and
     * afterwards remembers the last pick.
     */
    private int mCurrentRebateTypeItemIndex = 0;
    /**
     * Minimum rebate in RMB for the ALL type, shown in the amount hint and converted to virtual
     * coins for the check in check2postApply.
     */
    private double mRebateAllMinRMB = 0;

    public static ProductPromotionFrag newInstance(@NonNull RebateObject rebateObject) {
        Bundle args = new Bundle();
        args.putSerializable("rebateObject", rebateObject);
        ProductPromotionFrag fragment = new ProductPromotionFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_product_promotion;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        mProduct = (RebateObject) args.getSerializable("rebateObject");
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();

        mTvApplyStatus = findById(R.id.tv_apply_status);
        mRlTopLayout = findById(R.id.rlTopLayout);
        mTopDivider = findById(R.id.top_divider);
        mIvUserAvatar = findById(R.id.iv_user_avatar);
        mTvName = findById(R.id.tv_name);
        mTvStream = findById(R.id.tv_stream);
        mView = findById(R.id.view);
        mTvStreamName = findById(R.id.tv_stream_name);
        mIvExpand = findById(R.id.iv_expand);
        mIvCollapse = findById(R.id.iv_collapse);
        mSivRebateType = findById(R.id.siv_rebate_type);
        mLlProductDiscount = findById(R.id.ll_product_discount);
        mTvRangliTip = findById(R.id.tv_rangli_tip);
        mLlDiscount = findById(R.id.ll_discount);
        mEtProductDiscount = findById(R.id.et_product_discount);
        mTvProductVirtualDiscount = findById(R.id.tv_product_virtual_discount);
        mBtnApply = findById(R.id.btn_apply);

        // Both steps need the views found above, and both read mProduct from handleArgs without a
        // null check.
        initData();
        initBtnStatus();

    }

    private void initData() {
        // Only id, apply type and rebate type are copied here; the rebate amount reaches
        // mApplyParam through the text watcher.
        mApplyParam.setObjectId(mProduct.getUuid());
        mApplyParam.setApplyType(mProduct.getApplyType());
        mApplyParam.setRebateType(mProduct.getRebateType());


        //设置数据
        mRebateAllMinRMB = CacheData.getRebateMinRMB();
        mRecommendRebateTypes = CacheData.getRecommendTypes();
        if (CommonOtherUtils.isEmpty(mRecommendRebateTypes)) {
            mRecommendRebateTypes = new ArrayList<>();
            mRecommendRebateTypes.add(new RecommendRebateType("二级返利", "TWO"));
            mRecommendRebateTypes.add(new RecommendRebateType("多级返利", "ALL"));
        }

        // The cover is loaded only when a URL is present; otherwise the avatar view keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(mProduct.getCover())) {
            ImageLoadUtil.loadImage(mActivity, mIvUserAvatar, mProduct.getCover());
        }

        mTvName.setText(mProduct.getTitle());
        // Price is shown as "<virtual coin price> <account name>", the same unit the rebate is
        // later compared against.
        mTvStreamName.setText(String.format("%s %s", mProduct.getVirtualCoinPrice(), WordTextCons.getAccountName()));
    }

    private void initBtnStatus() {
        // The watcher is attached before setRebateData runs, so prefilling the amount field also
        // pushes the stored rebate into mApplyParam.
        mEtProductDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The field holds an RMB amount; ProductDataHelper converts it to virtual coins,
                // the unit stored in both objects and shown under the field.
                mProduct.setRebates(ProductDataHelper.getVirtualCoinPrice(StringUtil.str2double(s.toString())));
                mApplyParam.setRebates(ProductDataHelper.getVirtualCoinPrice(StringUtil.str2double(s.toString())));
                StringUtil.colorString(mTvProductVirtualDiscount,
                        "折合",
                        String.valueOf(mProduct.getRebates()),
                        WordTextCons.getAccountName(),
                        R.color.util_common_bottom_tab_text_color);
            }
        });

        // Status 1 is under review, 2 approved and 3 rejected; each of these prefills the saved
        // rebate, while any other value is treated as a new application.
        if (mProduct.getRebateApplyStatus() == 1) {
            mBtnApply.setText("撤销审核");
            mTvApplyStatus.setVisibility(View.VISIBLE);
            mTvApplyStatus.setText("审核中...");
            setRebateData();
        } else if (mProduct.getRebateApplyStatus() == 2) {
            mBtnApply.setText("终止推广");
            mTvApplyStatus.setVisibility(View.VISIBLE);
            mTvApplyStatus.setText("审核通过！");
            setRebateData();
        } else if (mProduct.getRebateApplyStatus() == 3) {
            mBtnApply.setText("重新申请");
            mTvApplyStatus.setVisibility(View.VISIBLE);
            mTvApplyStatus.setText("推广申请未通过，请编辑返利信息后重新提交");
            setRebateData();
        } else {
            mTvApplyStatus.setVisibility(View.GONE);
            mBtnApply.setText("申请推广");
        }
        mBtnApply.setOnClickListener(this);
        // Editing is allowed only for status 0 and 3; a status outside 0–3 gets the "申请推广" label
        // but stays read-only.
        toggleRebateEdit(mProduct.getRebateApplyStatus() == 0 || mProduct.getRebateApplyStatus() == 3);
    }

    private void setRebateData() {
        // Only the label changes here; mApplyParam already holds the rebate type from initData.
        if (!TextUtils.isEmpty(mProduct.getRebateType())) {
            mSivRebateType.setRightText(mProduct.getRebateTypeStr());
        }
        if (mProduct.getRebates() > 0) {
            // Stored rebates are in virtual coins, so they are turned back into RMB for the field;
            // setText then fires the watcher, which converts again into both objects.
            mEtProductDiscount.setText(String.valueOf(ProductDataHelper.getRmbDoublePrice(mProduct.getRebates())));
            StringUtil.colorString(mTvProductVirtualDiscount,
                    "折合",
                    String.valueOf(mProduct.getRebates()),
                    WordTextCons.getAccountName(),
                    R.color.util_common_bottom_tab_text_color);
        }
    }

    private void onSelectRebateType() {
        SinglePicker<RecommendRebateType> picker = new SinglePicker<>(mActivity, mRecommendRebateTypes);
        picker.setCanLoop(false);//禁用循环
        picker.setTopHeight(50);//头部高度
        picker.setTitleText("请选择");//标题
        picker.setItemWidth(200);
        picker.setSelectedIndex(mCurrentRebateTypeItemIndex);
        picker.setOnItemPickListener(new OnItemPickListener<RecommendRebateType>() {
            @Override
            public void onItemPicked(int index, RecommendRebateType item) {
                // A pick updates the label, both objects and the hint; for ALL the minimum amount
                // appears only as a hint and is enforced at submit time.
                mCurrentRebateTypeItemIndex = index;
                mSivRebateType.setRightText(item.getName());
                mProduct.setRebateType(item.getValue());
                mApplyParam.setRebateType(item.getValue());
                if (TextUtils.equals(item.getValue(), "ALL")) {
                    mEtProductDiscount.setHint("至少 ¥" + mRebateAllMinRMB);
                } else {
                    mEtProductDiscount.setHint("请输入推广让利");
                }
            }
        });
        picker.show();
    }

    /**
     * 切换返利模式和金额是否可编辑
     */
    private void toggleRebateEdit(boolean enable) {
        if (!enable) {
            // Clearing the click listener and hiding the arrow turns off the type picker while the
            // status is read-only.
            mSivRebateType.setOnSettingItemClick(null);
            mSivRebateType.setRightIconVisibility(View.GONE);
            mEtProductDiscount.setEnabled(false);
        } else {
            mSivRebateType.setOnSettingItemClick(new SettingItemView.OnItemClickListener() {
                @Override
                public void onSettingItemClick(View view) {
                    onSelectRebateType();
                }
            });
            mSivRebateType.setRightIconVisibility(View.VISIBLE);
            mEtProductDiscount.setEnabled(true);
            // Puts the cursor after any prefilled amount.
            mEtProductDiscount.setSelection(mEtProductDiscount.length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_apply) {
            handleApply();
        }
    }

    private void handleApply() {
        // Same status mapping as initBtnStatus: 1 withdraws the pending application, 2 ends an
        // approved promotion, and 3 and every other value validate and submit.
        if (mProduct.getRebateApplyStatus() == 1) {
            cancelPromotionApply();
        } else if (mProduct.getRebateApplyStatus() == 2) {
            closePromotionApply();//关闭推广
        } else if (mProduct.getRebateApplyStatus() == 3) {
            check2postApply();//可修改重新提交
        } else {
            check2postApply();
        }
    }

    /**
     * 终止推广
     */
    private void closePromotionApply() {
        // The progress dialog is hidden on both success and error; on error the server message is
        // shown and the screen stays open so the user can retry.
        showDialog("提交中...");
        Api.closeProductRebate("cancel_rebate", mProduct.getUuid(), mProduct.getApplyType(), new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideDialog();
                showMsg("终止推广成功");
                setApplyOk();
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg(msg);
            }
        });
    }

    /**
     * 撤销推广申请
     */
    private void cancelPromotionApply() {
        showDialog("提交中...");
        // Unlike closePromotionApply, this call sends only the product uuid and not the apply
        // type.
        Api.cancelProductRebateApply("cancel_rebate", mProduct.getUuid(), new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideDialog();
                showMsg("撤销推广申请成功");
                setApplyOk();
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg(msg);
            }
        });
    }

    private void check2postApply() {
        // Checks run in order and stop at the first failure: type set, amount positive, rebate
        // below the product's virtual coin price, and for ALL a rebate at or above the converted
        // minimum.
        if (TextUtils.isEmpty(mApplyParam.getRebateType())) {
            ToastUtil.showShort("请设置返利模式");
            return;
        }
        if (mApplyParam.getRebates() <= 0) {
            ToastUtil.showShort("请输入返利金额");
            return;
        }
        // Both values are in virtual coins, and equality fails too, so a rebate equal to the price
        // is rejected.
        if (mProduct.getVirtualCoinPrice() <= mProduct.getRebates()) {
            showMsg("返利需小于商品价格");
            return;
        }

        if (TextUtils.equals(mProduct.getRebateType(), "ALL")) {
            // mRebateAllMinRMB is converted into virtual coins before comparing, so a rebate
            // exactly at the minimum passes.
            if (mProduct.getRebates() < ProductDataHelper.getVirtualCoinPrice(mRebateAllMinRMB)) {
                // The confirm button only dismisses the dialog; the return below means nothing is
                // submitted, and the user has to change the amount or the type.
                ConfirmDialogHelper.showConfirmDialog(mActivity, "确定", "参与多级返利活动需满足返利金额大于¥" + mRebateAllMinRMB + "，建议修改为二级返利", true, new ConfirmDialogHelper.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
                return;
            }
        }


        post2apply();
    }

    private void post2apply() {
        showDialog("审核提交中...");
        // mApplyParam carries the uuid, apply type, rebate type and rebate amount gathered by
        // initData, the picker and the watcher.
        Api.applyProduceRebate("apply_rebate", mApplyParam, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideDialog();
                showMsg("提交申请成功");
                setApplyOk();
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg(msg);
            }
        });
    }

    private void setApplyOk() {
        // RESULT_OK tells the caller the status changed; each of the three successful server calls
        // in this fragment ends here.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }


}
