/*
 * Lists interactions for a stream, and lets a pending one be accepted or rejected. The labels
 * depend on the type given at construction. Each row shows the description, the price with the
 * account name, and the creator's name and phone. A row with status 0 shows accept and reject
 * buttons. A tap sends code 1 or 2 through Api.actionInteraction. On success the same code is
 * stored as the item's status, the buttons are hidden, the listener is told and the list is
 * rebound. On error the message is only toasted.
 */
package com.seldeno.zhiboapplib.common.helpers.adapters;

import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.Interaction;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.ViewUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.zhiboapplib.R;

import org.json.JSONObject;

public class InteractionAdapter extends BaseQuickAdapter<Interaction> {

    /**
     * 0 selects the publisher/task labels. Any other value selects the bidder/item labels.
     */
    private int mType;
    private String mStreamId;
    private OnInteractionActionListener mActionListener;

    public InteractionAdapter(int type, String streamId) {
        super(R.layout.base_lib_item_interaction_list, null);
        mType = type;
        mStreamId = streamId;
    }

    @Override
    protected void convert(BaseRecycleVH helper, final Interaction item) {
        TextView tvUserTip = (TextView) helper.getView(R.id.tv_user_tip);
        TextView tvUserName = (TextView) helper.getView(R.id.tv_user_name);
        TextView tvGoodTip = (TextView) helper.getView(R.id.tv_good_tip);
        TextView tvGoodName = (TextView) helper.getView(R.id.tv_good_name);
        TextView tvGoodValueTip = (TextView) helper.getView(R.id.tv_good_value_tip);
        TextView tvGoodValue = (TextView) helper.getView(R.id.tv_good_value);
        final View flActionContainer = helper.getView(R.id.fl_action_container);
        TextView tvUserTel = (TextView) helper.getView(R.id.tv_user_tel);
        final TextView tvReject = (TextView) helper.getView(R.id.tv_reject);
        final TextView tvAccept = (TextView) helper.getView(R.id.tv_accept);
        final TextView tvActionResult = (TextView) helper.getView(R.id.tv_action_result);

        if (mType == 0) {
            tvUserTip.setText("发布人: ");
            tvGoodTip.setText("任务: ");
        } else {
            tvUserTip.setText("投标人: ");
            tvGoodTip.setText("标的物: ");
        }
        tvGoodName.setText(item.getDescription());
        // The price is followed directly by the account name with no separator. For example, a
        // price of 50 is shown as "50" plus that name.
        tvGoodValue.setText(String.format("%s%s", item.getPrice(), WordTextCons.getAccountName()));
        // Without creator info, the name and phone text are cleared.
        if (item.getCreateUserInfo() != null) {
            tvUserName.setText(item.getCreateUserInfo().getProfile().getNickname());
            tvUserTel.setText(item.getCreateUserInfo().getMobile());
        } else {
            tvUserName.setText("");
            tvUserTel.setText("");
        }

        ViewUtil.addTouchLight(tvAccept, false);
        ViewUtil.addTouchLight(tvReject, false);

        // Status 0 is pending. Status 1 is shown as "已确认", and any other value is shown as "已拒绝",
        // such as the 2 stored after a rejection.
        if (item.getStatus() == 0) {
            ViewUtil.setVisible(View.VISIBLE, flActionContainer);
            tvActionResult.setText("待确认");
            // Listeners are set again on every bind and capture this row's item, so a recycled
            // holder acts on the item it currently shows.
            tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap in quick succession is ignored, which keeps one tap from
                    // sending two requests.
                    if (DoubleClickUtil.isFastDoubleClick(v)) return;
                    action(true, item, flActionContainer, tvActionResult, tvReject, tvAccept);
                }
            });
            tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DoubleClickUtil.isFastDoubleClick(v)) return;
                    action(false, item, flActionContainer, tvActionResult, tvReject, tvAccept);
                }
            });
        } else {
            ViewUtil.setVisible(View.GONE, flActionContainer);
            tvActionResult.setText(item.getStatus() == 1 ? "已确认" : "已拒绝");
        }
    }

    private void action(final boolean isAccept, final Interaction item, final View flActionContainer,
                        final TextView tvActionResult, final TextView tvReject, final TextView tvAccept) {
        // The action code matches the status stored on success: 1 for accept and 2 for reject. A
        // rebind therefore shows the same result text that actionResult set.
        Api.actionInteraction("action", isAccept ? 1 : 2, item.getUuid(), mStreamId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                item.setStatus(isAccept ? 1 : 2);
                actionResult(isAccept, flActionContainer, tvActionResult, tvReject, tvAccept);
                // The holder may show another row by now; rebinding draws each row from its own
                // item.
                notifyDataSetChanged();
            }

            @Override
            public void onError(int errorcode, String msg) {
                // The item's status and the buttons are left unchanged, so the row stays pending
                // and can be tapped again.
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Hides the buttons, sets the result text, and then calls onAccept or onReject if a listener
     * is set.
     */
    private void actionResult(boolean isAccept, View flActionContainer, TextView tvActionResult,
                              TextView tvReject, TextView tvAccept) {
        flActionContainer.setVisibility(View.GONE);
        if (isAccept) {
            tvActionResult.setText("已确认");
            if (mActionListener != null)
                mActionListener.onAccept();
        } else {
            tvActionResult.setText("已拒绝");
            if (mActionListener != null)
                mActionListener.onReject();
        }
    }

    /**
     * The listener may be null, and actionResult checks for that before each call.
     */
    public void setActionListener(OnInteractionActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface OnInteractionActionListener {

        void onAccept();

        void onReject();
    }

}
