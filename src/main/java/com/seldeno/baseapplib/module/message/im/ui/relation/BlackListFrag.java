/*
 * Lists blacklisted users in one column with pull-to-refresh, loaded through DadaApi.userTypeList
 * with a cursor taken from the last row already shown. Each row has a delete action that removes
 * the user from the blacklist through BlackListHelper. Once that call reports success, the row is
 * dropped locally, and emptying the list triggers a new refresh.
 */
package com.seldeno.baseapplib.module.message.im.ui.relation;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.UserLike;
import com.seldeno.baseapplib.beans.UserLikeList;
import com.seldeno.baseapplib.common.BaseSmartRefreshFrag;
import com.seldeno.baseapplib.common.helpers.BlackListHelper;
import com.seldeno.baseapplib.module.message.im.adapters.relation.BlackAdapter;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IOnItemDeleteListener;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.util.CommonOtherUtils;

public class BlackListFrag extends BaseSmartRefreshFrag {

	private BlackAdapter mBlackAdapter;

	public static BlackListFrag newInstance() {
		Bundle bundle = new Bundle();
		BlackListFrag fragment = new BlackListFrag();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getRefreshMode() {
		return REFRESH;
	}

	@Override
	protected void initRecycleView(RecyclerView recycleView) {
		setRefreshRecycleBg(R.color.util_lib_black_1e1e1e);
		LinearLayoutManager manager = new LinearLayoutManager(mActivity);
		recycleView.setLayoutManager(manager);
		mBlackAdapter = new BlackAdapter();
		recycleView.setAdapter(mBlackAdapter);
		mBlackAdapter.setDeleteListener(new IOnItemDeleteListener<UserLike>() {
			@Override
			public void onItemDelete(final UserLike data, final int position) {
				if (data != null) {
					//取消黑名单
					BlackListHelper.deleteFromBlackList(data.getUserId(), new BlackListHelper.BlackListListener() {
						@Override
						public void onBlackListResult(boolean res) {
							if (res) {
								// Finds the row by object instead of trusting the passed position,
								// since rows may have shifted after binding. A result of -1 means
								// the row is already gone, and nothing is removed.
								int index = mBlackAdapter.getData().indexOf(data);
								if (index >= 0) {
									mBlackAdapter.remove(index);
								}
								// Once the last row is removed, a refresh runs so what is shown
								// matches the server again.
								if (CommonOtherUtils.isEmpty(mBlackAdapter.getData())) {
									autoRefresh();
								}
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void getData(final boolean refresh) {
		// Refresh sends an empty cursor; load-more sends the userId of the last row shown.
		DadaApi.userTypeList("black", "BLACK", getCursorId(refresh), new BaseCallback<UserLikeList>() {
			@Override
			public void onSuccess(UserLikeList userLikeList) {
				refreshUI(refresh, userLikeList);
			}

			@Override
			public void onError(int code, String msgError) {
				loadComplete(ERROR);
			}
		});
	}

	/**
	 * A null or empty reply ends as EMPTY without touching the adapter. Otherwise rows are
	 * replaced on refresh and appended on load-more.
	 */
	private void refreshUI(final boolean refresh, UserLikeList userLikeList) {
		if (userLikeList == null || CommonOtherUtils.isEmpty(userLikeList.getList())) {
			loadComplete(EMPTY);
		} else {
			loadComplete(SUCCESS);
			if (refresh) {
				mBlackAdapter.setNewData(userLikeList.getList());
			} else {
				mBlackAdapter.addData(userLikeList.getList());
			}
		}
	}

	//获取cursorId
	private String getCursorId(boolean isRefresh) {
		String cursorId = "";
		if (!isRefresh && !CommonOtherUtils.isEmpty(mBlackAdapter.getData())) {
			// With rows u1, u2, u3 on a load-more call, the cursor is u3. A refresh or an empty
			// adapter gives an empty string.
			cursorId = mBlackAdapter.getData().get(mBlackAdapter.getData().size() - 1).getUserId();
		}
		return cursorId;
	}
}
