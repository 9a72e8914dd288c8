/*
 * Shows a two-column grid of TaoLu items, fetched page by page from DadaApi.imTaoLuList, with both
 * pull-to-refresh and load-more through the BaseSmartRefreshFrag hooks. initRecycleView builds the
 * grid and the adapter held in mTaoLuAdapter. getData then fills that adapter, replacing its rows
 * on refresh and appending on load-more. Tapping an item's picture opens an image preview over all
 * pictures in the adapter.
 */
package com.seldeno.baseapplib.module.message.im.ui.dada;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.TaoLuInfo;
import com.seldeno.baseapplib.beans.TaoLuList;
import com.seldeno.baseapplib.common.BaseSmartRefreshFrag;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.common.preview.CommonPreviewActivity;
import com.seldeno.baseapplib.module.common.preview.ImagePreviewBuilder;
import com.seldeno.baseapplib.module.message.im.adapters.dada.TaoLuAdapter;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.widget.preview.ImagePreviewExitListener;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.DividerGridItemDecoration;

public class TaoLuListFrag extends BaseSmartRefreshFrag {

	/**
	 * Created in initRecycleView and used by getData and the click handler, so initRecycleView
	 * must run before any data arrives.
	 */
	private TaoLuAdapter mTaoLuAdapter;

	public static TaoLuListFrag newInstance() {
		Bundle bundle = new Bundle();
		TaoLuListFrag fragment = new TaoLuListFrag();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getRefreshMode() {
		return REFRESH_LOAD_MORE;
	}

	@Override
	protected void initRecycleView(final RecyclerView recycleView) {
		setRefreshRecycleBg(R.color.util_lib_black_3a3a3a);
		showBottomView(DensityUtil.dip2px(88.0F));
		recycleView.setLayoutManager(new GridLayoutManager(mActivity, 2));
		recycleView.addItemDecoration(new DividerGridItemDecoration(mActivity, R.color.util_lib_black_3a3a3a, DensityUtil.dip2px(2.0F)));
		mTaoLuAdapter = new TaoLuAdapter();
		recycleView.setAdapter(mTaoLuAdapter);

		mTaoLuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Only taps on the picture view open the preview; other child clicks are ignored.
				// The tapped row's position becomes the start index into getPicUrls().
				if (view.getId() == R.id.siv_pic) {
					TaoLuInfo taoLuInfo = mTaoLuAdapter.getItem(position);
					if (taoLuInfo != null) {
						ImagePreviewBuilder.from((AppCompatActivity) mActivity)
								.setInitPosition(position)
								.setPreviewMode(CommonPreviewActivity.MODE_IMAGE)
								.setFullScreen(false)
								.setImageUrlArray(mTaoLuAdapter.getPicUrls())
								.setPairView(view)
								.setImagePreviewExitListener(new ImagePreviewExitListener() {
									@Override
									public View exitView(int exitPosition) {
										// When the preview closes, it asks for the on-screen view
										// to return to. This looks it up by a tag equal to the
										// exit position and gets null when no such view is on
										// screen.
										return recycleView.findViewWithTag(exitPosition);
									}
								})
								.startActivity();
					}
				}
			}
		});
	}

	@Override
	protected void getData(final boolean refresh) {
		// Asks for the page given by getLoadPageNum(). A null or empty list reports EMPTY and
		// leaves the adapter untouched, so rows from earlier pages stay visible.
		DadaApi.imTaoLuList("tao_lu", UserConfig.getUid(), getLoadPageNum(), new BaseCallback<TaoLuList>() {
			@Override
			public void onSuccess(TaoLuList taoLuList) {
				if (taoLuList == null || CommonOtherUtils.isEmpty(taoLuList.getList())) {
					loadComplete(EMPTY);
				} else {
					loadComplete(SUCCESS);
					// Refresh replaces all rows with this page; load-more appends it after the
					// existing rows.
					if (refresh) {
						mTaoLuAdapter.setNewData(taoLuList.getList());
					} else {
						mTaoLuAdapter.addData(taoLuList.getList());
					}
				}
			}

			@Override
			public void onError(int code, String msgError) {
				loadComplete(ERROR);
			}
		});
	}
}
