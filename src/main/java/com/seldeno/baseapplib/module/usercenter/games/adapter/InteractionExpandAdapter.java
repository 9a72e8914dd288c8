/*
 * Binds a two-level list in which stream rows head groups of interaction rows that load on demand
 * beneath them. Tapping a stream row either collapses it or fetches the interactions received on
 * that stream from the server and expands them under it. Each interaction row shows its creator,
 * price, description and phone, and offers accept and reject buttons only while its status is 0
 * and the list is not the viewer's own publications. A button sends the choice to the server and,
 * once it succeeds, updates the row and tells the listener. The host supplies stream rows through
 * addDataList, empties the list with clearData and registers callbacks with setActionListener.
 */
package com.seldeno.baseapplib.module.usercenter.games.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Interaction;
import com.seldeno.baseapplib.beans.InteractionList;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.ViewUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InteractionExpandAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View type of stream rows; convert casts these items to StreamInfo, so a stream item must
     * report this type.
     */
    public final static int TYPE_LEVEL_0 = 0;
    /**
     * View type of interaction rows; convert casts these items to Interaction.
     */
    public final static int TYPE_LEVEL_1 = 1;

    /**
     * May be null; each call site checks it before use.
     */
    private OnActionResultListener mActionListener;
    /**
     * When true, the rows belong to the viewer's own publications and the accept and reject
     * buttons stay hidden.
     */
    private boolean mIsMyPublish = false;
    /**
     * Chooses the bid wording for the labels and "Bid" rather than "BonusTask" as the type sent by
     * getData.
     */
    private boolean mIsBid = false;

    public InteractionExpandAdapter(boolean isBid, boolean isMyPublish) {
        // Starts with no items; rows arrive later through addData.
        super(null);
        // Links each view type to its layout, so the item's type decides both the layout and the
        // cast made in convert.
        addItemType(TYPE_LEVEL_0, R.layout.base_lib_item_interaction_stream_info);
        addItemType(TYPE_LEVEL_1, R.layout.base_lib_item_interaction_detail_info);
        mIsMyPublish = isMyPublish;
        mIsBid = isBid;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
        // The holder's view type comes from the item's getItemType, which is why the casts below
        // match the item.
        switch (baseViewHolder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final StreamInfo streamInfo = (StreamInfo) multiItemEntity;
                ImageView avatar = baseViewHolder.getView(R.id.iv_user_avatar);
                final ImageView iv_expand = baseViewHolder.getView(R.id.iv_expand);
                final ImageView iv_collapse = baseViewHolder.getView(R.id.iv_collapse);
                ImageLoadUtil.loadImageCircle(mContext, avatar, streamInfo.getUser().getProfile().getAvatar());
                View top_divider = baseViewHolder.getView(R.id.top_divider);
                // Hides the divider above the row at adapter position 0, so the first row has no
                // line over it.
                top_divider.setVisibility(baseViewHolder.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);

                baseViewHolder.setText(R.id.tv_name, streamInfo.getUser().getProfile().getNickname())
                        .setText(R.id.tv_stream_name, streamInfo.getTitle());

                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActionListener != null) {
                            mActionListener.onJumpOtherSpace(streamInfo.getUser());
                        }
                    }
                });

                // The icons are set on every bind because holders are reused and may still show
                // another row's state.
                if (streamInfo.isExpanded()) {
                    iv_expand.setVisibility(View.GONE);
                    iv_collapse.setVisibility(View.VISIBLE);
                } else {
                    iv_collapse.setVisibility(View.GONE);
                    iv_expand.setVisibility(View.VISIBLE);
                }
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DoubleClickUtil.isFastDoubleClick(v)) {
                            // The position is read when the click happens, not at bind time,
                            // because rows above may have expanded or collapsed since.
                            int pos = baseViewHolder.getAdapterPosition();
                            if (streamInfo.isExpanded()) {
                                collapse(pos);
                            } else {
                                // Expansion waits for the fetch, so the header stays collapsed
                                // until the interactions arrive, and nothing changes if the reply
                                // is empty.
                                getData(pos, streamInfo.getUser().getUuid(), streamInfo, iv_expand);
                            }
                        }
                    }
                });

                break;
            case TYPE_LEVEL_1:
                final Interaction interaction = (Interaction) multiItemEntity;
                final TextView tvActionResult = baseViewHolder.getView(R.id.tv_action_result);
                final View actionContainer = baseViewHolder.getView(R.id.fl_action_container);
                ImageView creatorAvatar = baseViewHolder.getView(R.id.iv_user_avatar);
                TextView userName = baseViewHolder.getView(R.id.tv_user_name);
                TextView userTip = baseViewHolder.getView(R.id.tv_user_tip);
                TextView goodNameTip = baseViewHolder.getView(R.id.tv_good_tip);

                // These rows show the interaction's creator, not the stream owner shown on the
                // header.
                ImageLoadUtil.loadImageCircle(mContext, creatorAvatar, interaction.getCreateUserInfo().getProfile().getAvatar());

                userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DoubleClickUtil.isFastDoubleClick(v)) {
                            if (mActionListener != null) {
                                mActionListener.onJumpOtherSpace(interaction.getCreateUserInfo());
                            }
                        }
                    }
                });

                creatorAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DoubleClickUtil.isFastDoubleClick(v)) {
                            if (mActionListener != null) {
                                mActionListener.onJumpOtherSpace(interaction.getCreateUserInfo());
                            }
                        }
                    }
                });

                // The labels are set on both branches so a reused holder never keeps the other
                // mode's wording.
                if (!mIsBid) {
                    userTip.setText("发布人: ");
                    goodNameTip.setText("任务: ");
                } else {
                    userTip.setText("投标人: ");
                    goodNameTip.setText("标的物: ");
                }
                // The price is followed by the account name from WordTextCons, e.g. price 50 gives
                // "50 " plus that name.
                baseViewHolder.setText(R.id.tv_user_name, interaction.getCreateUserInfo().getProfile().getNickname())
                        .setText(R.id.tv_good_value, interaction.getPrice() + " " + WordTextCons.getAccountName())
                        .setText(R.id.tv_good_name, interaction.getDescription())
                        .setText(R.id.tv_user_tel, interaction.getCreateUserInfo().getMobile());
                tvActionResult.setText(interaction.getStatusStr());

                //未操作过的并且是别人的才能操作
                if (interaction.getStatus() == 0 && !mIsMyPublish) {
                    ViewUtil.setVisible(View.VISIBLE, actionContainer);
                    // Listeners are set again on each bind so they capture this row's interaction
                    // and views rather than those of an earlier row.
                    baseViewHolder.getView(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!DoubleClickUtil.isFastDoubleClick(v)) {
                                action(true, interaction, tvActionResult, actionContainer);
                            }
                        }
                    });

                    baseViewHolder.getView(R.id.tv_reject).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!DoubleClickUtil.isFastDoubleClick(v)) {
                                action(false, interaction, tvActionResult, actionContainer);
                            }
                        }
                    });
                } else {
                    // Hides the buttons for rows already acted on or in the viewer's own list;
                    // without this a reused holder could show buttons from an earlier row.
                    ViewUtil.setVisible(View.GONE, actionContainer);
                }
                break;
        }
    }

    /**
     * Asks the server for the "received_list" of interactions of the current type on one stream,
     * filtered by the stream owner's uuid and the stream's uuid.
     */
    private void getData(final int position, String castorUserId, final StreamInfo streamInfo, final ImageView iv_expand) {
        Api.getInteractionInStream("received_list",
                mIsBid ? "Bid" : "BonusTask",
                castorUserId, streamInfo.getUuid(), new BaseCallback<InteractionList>() {
                    @Override
                    public void onSuccess(InteractionList interactionList) {
                        // A null reply or an empty list only shows a toast and leaves the header
                        // collapsed.
                        if (interactionList == null || CommonOtherUtils.isEmpty(interactionList.getList())) {
                            ToastUtil.showShort("没有数据");
                        } else {
                            streamInfo.addSubItemList(interactionList.getList(), true);
                            // The header's current index is looked up again once its children are
                            // attached, since rows above may have expanded or collapsed meanwhile.
                            int current = getData().indexOf(streamInfo);
                            if (current >= 0) {
                                // expand works on layout positions, which count header views, so
                                // the data index is shifted by the header count; e.g. index 3 with
                                // one header view expands position 4.
                                expand(current + getHeaderLayoutCount(), true, true);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(msg);
                    }
                });
    }

    /**
     * Sends the accept or reject choice for one interaction; the item and views change only in
     * onSuccess.
     */
    private void action(final boolean isAccept, final Interaction interaction, final TextView tvActionResult, final View flActionContainer) {
        // The server takes 1 for accept and 2 for reject, the same numbers as the item's status.
        Api.actionInteraction("action", isAccept ? 1 : 2,
                interaction.getUuid(), "", new BaseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Once the status is no longer 0, later binds of this row hide the
                        // buttons.
                        interaction.setStatus(isAccept ? 1 : 2);
                        actionResult(isAccept, tvActionResult, flActionContainer);
                        // The holder may show another row by now; rebinding draws each row from
                        // its own item.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(msg);
                    }
                });
    }

    /**
     * Writes the result straight into the clicked row's views and then tells the listener which
     * choice was made.
     */
    private void actionResult(boolean isAccept, TextView tvActionResult, View flActionContainer) {
        // The buttons hide only after the server confirms; on error they stay so the user can
        // retry.
        flActionContainer.setVisibility(View.GONE);
        if (isAccept) {
            tvActionResult.setText("已确认");
            if (mActionListener != null) {
                mActionListener.onAccept();
            }
        } else {
            tvActionResult.setText("已拒绝");
            if (mActionListener != null) {
                mActionListener.onReject();
            }
        }
    }

    /**
     * Replaces any earlier listener; null is allowed because every use checks for it.
     */
    public void setActionListener(OnActionResultListener actionListener) {
        mActionListener = actionListener;
    }

    public void addDataList(List<StreamInfo> streamInfos) {
        // addData takes a list of MultiItemEntity, so the stream rows are copied into one before
        // being appended after the existing items.
        List<MultiItemEntity> list = new ArrayList<>();
        for (StreamInfo streamInfo : streamInfos) {
            list.add(streamInfo);
        }
        addData(list);
    }

    public void clearData() {
        // Empties the data, removing the stream rows together with any expanded interaction rows.
        setNewData(null);
    }


    /**
     * Callbacks from the adapter to its host: the result of an accept or reject, and a tap on a
     * user's avatar or name.
     */
    public interface OnActionResultListener {
        void onAccept();

        void onReject();

        void onJumpOtherSpace(User user);

    }
}
