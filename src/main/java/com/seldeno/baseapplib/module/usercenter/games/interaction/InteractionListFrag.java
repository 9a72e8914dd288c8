/*
 * Fills one tab of a pull-to-refresh list of streams whose interactions can be expanded under each
 * stream row. Two arguments, read in handleArgs, choose the content: type 0 loads bonus tasks and
 * any other value loads bids, while position 0 loads the viewer's published list and any other
 * value the received list. The base class calls getData; a refresh empties the adapter and asks
 * for the first page with an empty cursor, and a load-more passes the id of the last stream shown.
 * Long-pressing an interaction row asks for confirmation, deletes it on the server and removes the
 * row. The list is always built from the user id read when the arguments are handled.
 */
package com.seldeno.baseapplib.module.usercenter.games.interaction;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldeno.baseapplib.beans.Interaction;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.StreamInteractionList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.usercenter.games.adapter.InteractionExpandAdapter;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.EasyDividerItemDecoration;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;

import java.util.List;

import org.json.JSONObject;

public class InteractionListFrag extends BaseRecycleFragment {
    private static final String POSITION_KEY = "position";
    private static final String TYPE_KEY = "mType";
    /**
     * 0 means bonus tasks; the adapter is put in bid mode only when this is 1, while getBidList
     * sends "Bid" for any non-zero value.
     */
    private int mType = 0;
    /**
     * 0 selects the published list, which also makes the adapter hide the accept and reject
     * buttons.
     */
    private int mPosition = 0;

    private InteractionExpandAdapter mExpandAdapter;
    /**
     * Read once in handleArgs and sent with every list request.
     */
    private String mUserId;

    public static InteractionListFrag newInstance(int position, int type) {
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        args.putInt(TYPE_KEY, type);
        InteractionListFrag fragment = new InteractionListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        mType = args.getInt(TYPE_KEY, 0);
        mPosition = args.getInt(POSITION_KEY, 0);
        // The uid is taken at this point, so a later change in UserConfig is not picked up by this
        // fragment.
        mUserId = UserConfig.getUid();
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH allows pulling down to refresh and pulling up to load more.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(manager);
        recycleView.addItemDecoration(new EasyDividerItemDecoration(mActivity, EasyDividerItemDecoration.VERTICAL_LIST));
        // The adapter's bid flag and own-list flag come from the two arguments, so handleArgs must
        // run before this.
        mExpandAdapter = new InteractionExpandAdapter(1 == mType, mPosition == 0);
        recycleView.setAdapter(mExpandAdapter);
        // Only onJumpOtherSpace acts; accept and reject need no extra work here because the
        // adapter already updates the row.
        mExpandAdapter.setActionListener(new InteractionExpandAdapter.OnActionResultListener() {
            @Override
            public void onAccept() {

            }

            @Override
            public void onReject() {

            }

            @Override
            public void onJumpOtherSpace(User user) {
                // Opens the user's profile page with their uuid, nickname and customer service id.
                startActivity(OtherSpaceInfoAct.newIntent(mActivity, user.getUuid(), user.getProfile().getNickname(), user.getCustomerServiceId()));
            }
        });

        recycleView.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                super.onItemLongClick(baseQuickAdapter, view, position);
                // The pressed item is fetched by position and checked, so long presses on stream
                // rows or outside the data do nothing.
                final MultiItemEntity data = mExpandAdapter.getItem(position);
                if (data == null || data.getItemType() != InteractionExpandAdapter.TYPE_LEVEL_1) {
                    return;
                }
                final Interaction interaction = (Interaction) data;
                // The message depends on the interaction's status and on which list is shown; see
                // getTipMsg.
                new AlertDialog.Builder(mActivity).setMessage(getTipMsg(interaction.getStatus()))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress dialog is hidden in both callbacks, so it never
                                // stays up after the request ends.
                                showDialog("删除中...");
                                Api.deleteInteraction("delete", interaction.getUuid(), new BaseCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        hideDialog();
                                        // The row is looked up again, since a header above
                                        // may have expanded or collapsed meanwhile.
                                        int index = mExpandAdapter.getData().indexOf(interaction);
                                        if (index >= 0) {
                                            mExpandAdapter.remove(index);
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        hideDialog();
                                        showMsg(msg);
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });

        // Load-more is turned on after the adapter exists, since the load path reads the adapter
        // in getCursorId.
        setLoadMoreEnable(true);
    }

    /**
     * Shows the plain delete prompt when the row was already acted on or the list is the viewer's
     * own, and otherwise warns that deleting counts as a rejection; e.g. a received bid with
     * status 0 gets the bid rejection warning.
     */
    private String getTipMsg(int status) {
        if (status != 0 || mPosition == 0) {
            return mType == 0 ? "确定删除任务吗?" : "确定删除投标吗?";
        } else {
            return mType == 0 ? "删除任务会默认拒绝, 确定删除吗?" : "删除投标会默认拒绝, 确定删除吗?";
        }
    }

    @Override
    protected void getData(boolean refresh) {
        if (refresh) {
            // The list is emptied before the request, so a refresh replaces the rows rather than
            // appending to them.
            mExpandAdapter.clearData();
        }
        getBidList(refresh, mPosition, mType);
    }

    /**
     * Picks the "published" or "received" endpoint from the position; both send the same
     * interaction type, user id, empty fourth argument and cursor.
     */
    private void getBidList(final boolean refresh, int position, int type) {
        String interactionType;
        if (type == 0) {
            interactionType = "BonusTask";
        } else {
            interactionType = "Bid";
        }
        if (position == 0) {
            Api.getInteractionPublished("published",
                    interactionType, mUserId, "",
                    getCursorId(refresh), new BaseCallback<StreamInteractionList>() {
                        @Override
                        public void onSuccess(StreamInteractionList interactionList) {
                            refreshUi(interactionList, refresh);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // A failed request ends loading with ERROR and shows no message.
                            loadComplete(ERROR);
                        }
                    });
        } else {
            Api.getInteractionReceived("received", interactionType, mUserId, "",
                    getCursorId(refresh), new BaseCallback<StreamInteractionList>() {
                        @Override
                        public void onSuccess(StreamInteractionList interactionList) {
                            refreshUi(interactionList, refresh);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            loadComplete(ERROR);
                        }
                    });
        }
    }

    /**
     * On refresh the cursor is empty; otherwise it is the id of the stream that owns the last
     * item, taken from the header itself or from an interaction's stream id, so an expanded last
     * stream gives the same cursor as a collapsed one.
     */
    private String getCursorId(boolean isRefresh) {
        String cursorId = "";
        if (isRefresh) {
            cursorId = "";
        } else {
            // For an empty list the lookup gives null and the cursor stays empty.
            MultiItemEntity itemEntity = mExpandAdapter.getItem(mExpandAdapter.getItemCount() - 1);
            if (itemEntity == null) {
                cursorId = "";
            } else if (itemEntity.getItemType() == InteractionExpandAdapter.TYPE_LEVEL_0) {
                cursorId = ((StreamInfo) itemEntity).getUuid();
            } else if (itemEntity.getItemType() == InteractionExpandAdapter.TYPE_LEVEL_1) {
                cursorId = ((Interaction) itemEntity).getStreamId();
            }
        }
        return cursorId;
    }

    private void refreshUi(StreamInteractionList interactionList, boolean refresh) {
        // A null reply or an empty stream list ends loading with EMPTY, separate from SUCCESS
        // and ERROR.
        if (interactionList == null || CommonOtherUtils.isEmpty(interactionList.getStreamList())) {
            loadComplete(EMPTY);
        } else {
            List<StreamInfo> streamInfoList = interactionList.getStreamList();
            if (refresh) {
                // On refresh the reply's interaction list is attached to the first stream only;
                // streams from later pages start with no children.
                StreamInfo streamInfo = interactionList.getStreamList().get(0);
                if (!CommonOtherUtils.isEmpty(interactionList.getList())) {
                    streamInfo.addSubItemList(interactionList.getList(), true);
                }
            }
            // Streams are appended; a refresh already emptied the adapter in getData.
            mExpandAdapter.addDataList(streamInfoList);
            if (refresh) {
                // Expands the row at position 0, the first stream, so the interactions that came
                // with the first page show at once.
                mExpandAdapter.expandAll(0, true);
            }
            loadComplete(SUCCESS);
        }
    }
}
