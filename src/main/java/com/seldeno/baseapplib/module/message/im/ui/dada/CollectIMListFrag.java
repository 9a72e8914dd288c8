/*
 * Shows a paged list of the user's saved IM messages from the server and lets the user pick one to
 * send to the chat partner named in the arguments. Each request asks for up to 20 items. A refresh
 * sends an empty cursor and replaces the list, while loading more sends the uuid of the last
 * loaded item and appends. Tapping an item parses its ext JSON, asks for confirmation, and on
 * confirm hands the parsed object back to the host activity as its result.
 */
package com.seldeno.baseapplib.module.message.im.ui.dada;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.FavorImExt;
import com.seldeno.baseapplib.beans.FavoredObject;
import com.seldeno.baseapplib.beans.FavoredObjectList;
import com.seldeno.baseapplib.common.BaseSmartRefreshFrag;
import com.seldeno.baseapplib.module.message.im.adapters.favor.CollectMessageAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DialogUtil;
import com.seldeno.commonlib.util.GsonUtil;

public class CollectIMListFrag extends BaseSmartRefreshFrag {
    private CollectMessageAdapter mMessageAdapter;
    private String mUserName;

    public static CollectIMListFrag newInstance(String userName) {
        Bundle args = new Bundle();
        args.putString("userName", userName);
        CollectIMListFrag fragment = new CollectIMListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRefreshMode() {
        return REFRESH_LOAD_MORE;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        // Defaulting to an empty string keeps the dialog text from showing "null" when no name was
        // passed.
        mUserName = args.getString("userName", "");
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        setRefreshRecycleBg(R.color.util_lib_black_1e1e1e);
        setAutoLoadMore(false);
        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        mMessageAdapter = new CollectMessageAdapter();
        recycleView.setAdapter(mMessageAdapter);
        mMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FavoredObject object = mMessageAdapter.getItem(position);
                // Items with no ext attribute cannot be sent, so the tap is ignored; the same
                // happens when parsing fails below.
                if (object == null || TextUtils.isEmpty(object.getExtAttr())) {
                    return;
                }
                final FavorImExt favorImExt = GsonUtil.json2bean(object.getExtAttr(), FavorImExt.class);
                if (favorImExt == null) {
                    return;
                }
                // The dialog's confirm and cancel buttons use the send and cancel labels; only
                // confirm does anything.
                DialogUtil.showDialog(mActivity, "发送", "取消", "发送给" + mUserName + "?", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        setResultSend(favorImExt);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
            }
        });
    }

    /**
     * The caller must read the "favor_ext" extra from its result with RESULT_OK. Finishing the
     * host activity closes the picker right after the result is set.
     */
    private void setResultSend(FavorImExt favorImExt) {
        Intent data = new Intent();
        data.putExtra("favor_ext", favorImExt);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }

    @Override
    protected void getData(final boolean refresh) {
        // Requests favored items of type "MESSAGE" in the "im_favor" group, 20 per page, starting
        // after the cursor from getCursorId.
        Api.getFavoredList("im_favor", "MESSAGE", getCursorId(refresh), 20, new BaseCallback<FavoredObjectList>() {
            @Override
            public void onSuccess(FavoredObjectList favoredObjectList) {
                // An empty page reports EMPTY even when loading more, and in that case the adapter
                // keeps the items it already holds.
                if (favoredObjectList == null || CommonOtherUtils.isEmpty(favoredObjectList.getList())) {
                    loadComplete(EMPTY);
                } else {
                    loadComplete(SUCCESS);
                    // A refresh replaces the adapter's data; loading more appends the new page to
                    // the end.
                    if (refresh) {
                        mMessageAdapter.setNewData(favoredObjectList.getList());
                    } else {
                        mMessageAdapter.addData(favoredObjectList.getList());
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                loadComplete(ERROR);
            }
        });
    }

    /**
     * Example: with 3 items loaded and refresh false, the cursor is the uuid of item 2. A refresh,
     * a missing adapter, or an empty list all give "".
     */
    private String getCursorId(final boolean refresh) {
        String cursorId = "";
        if (!refresh && mMessageAdapter != null && !CommonOtherUtils.isEmpty(mMessageAdapter.getData())) {
            FavoredObject object = mMessageAdapter.getItem(mMessageAdapter.getData().size() - 1);
            cursorId = object == null ? "" : object.getUuid();
        }
        return cursorId;
    }
}
