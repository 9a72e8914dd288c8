/*
 * Shows a pull-to-refresh list of streams for one category, with a looping banner pager as the
 * list header. newInstance stores position and category id in the arguments, and handleArgs reads
 * them back. initRecycleView builds the adapter and the header, and the header builds the pager
 * and its adapter, so getData and getBannerList must run after it. getData(isRefresh) asks for one
 * page, using the uuid of the last loaded item as cursor; a refresh also clears the rows and
 * reloads the banners. A category event from EventBus replaces mCategoryId and triggers a refresh,
 * so later requests use the new id.
 */
package com.seldeno.live.module.gamestyle;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.StreamList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.bean.event.CategotySelectEvent;
import com.seldeno.live.module.common.BannerJumpHelper;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SimpleGameHomeFrag extends BaseRecycleFragment {
	/**
	 * Stays an empty string until handleArgs or a category event sets it; it is sent with every
	 * stream request.
	 */
	private String mCategoryId = "";
	private int mPosition = 0;
	private GameStreamAdapter mStreamAdapter;
	private RollPagerView mRollViewPager;
	/**
	 * mRollViewPager and mLoopAdapter are only assigned in initVp; getBannerList uses both, so it
	 * relies on initRecycleView having run first.
	 */
	private LoopViewAdapter mLoopAdapter;

	public static SimpleGameHomeFrag newInstance(int position, String categoryId) {
		SimpleGameHomeFrag frag = new SimpleGameHomeFrag();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("categoryId", categoryId);
		frag.setArguments(args);
		return frag;
	}

	@Override protected void handleArgs(Bundle args) {
		super.handleArgs(args);
		mPosition = args.getInt("position");
		// A missing key yields "" instead of null, so onCategorySelect always compares against a
		// string.
		mCategoryId = args.getString("categoryId", "");
	}

	@Override
	protected PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.BOTH;
	}

	/**
	 * Returning true opts this fragment into EventBus binding, which onCategorySelect depends on.
	 */
	@Override protected boolean isBindEventBusHere() {
		return true;
	}

	@Override protected void initRecycleView(RecyclerView recycleView) {
		final LinearLayoutManager manager = new LinearLayoutManager(mActivity);
		recycleView.setHasFixedSize(true);
		recycleView.setLayoutManager(manager);
		mStreamAdapter = new GameStreamAdapter();
		// The header is attached before setAdapter, so the pager exists before any banner result
		// arrives.
		mStreamAdapter.addHeaderView(getHeaderView());
		recycleView.setAdapter(mStreamAdapter);
		mStreamAdapter.setOnRecyclerViewItemClickListener(
				new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
					@Override public void onItemClick(View view, int position) {
						// Positions outside 0 to getItemCount()-1 are ignored; the same item goes
						// to the player and is also used to build its share URL.
						if (position >= 0 && position < mStreamAdapter.getItemCount()) {
							PlayerJumpHelper.jump2Player(mActivity, mStreamAdapter.getItem(position),
									PlayerJumpHelper.getShareUrl(mStreamAdapter.getItem(position)));
						}
					}
				});
	}

	private View getHeaderView() {
		View view = View.inflate(mActivity, R.layout.layout_simple_stream_head, null);
		// The view is inflated with no parent, so it gets no layout params; full width and
		// wrap-content height are set here.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRollViewPager = (RollPagerView) view.findViewById(R.id.roll_vp);
		// The header's text view is hidden, leaving only the pager.
		view.findViewById(R.id.tv_head).setVisibility(View.GONE);
		initVp();
		return view;
	}

	private void initVp() {
		// When the layout has no roll_vp, no adapter is built and mLoopAdapter stays null.
		if (mRollViewPager != null) {
			//设置播放时间间隔
			mRollViewPager.setPlayDelay(3000);

			mRollViewPager.setHintGravity(2);
			mRollViewPager.setHintView(
					new ColorPointHintView(mActivity, getResources().getColor(R.color.white), getResources().getColor(
							R.color.util_lib_white_a50)));
			mLoopAdapter = new LoopViewAdapter(mRollViewPager);
			mRollViewPager.setAdapter(mLoopAdapter);
			// A tap on any banner is passed to BannerJumpHelper.
			mLoopAdapter.setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
				@Override public void onClick(BannerList.Banner banner) {
					BannerJumpHelper.jump(mActivity, banner);
				}
			});
		}
	}

	@Override protected void getData(final boolean isRefresh) {
		// A refresh empties the rows before the request, so the new first page replaces the list
		// and the cursor is "".
		if (isRefresh) {
			mStreamAdapter.clearData();
			getBannerList();
		}

		AppApi.getStreamList("find_stream", mCategoryId, 2,
				getCursorId(isRefresh), 0, new BaseCallback<StreamList>() {
			@Override public void onSuccess(StreamList streamList) {
				if (streamList != null && !CommonOtherUtils.isEmpty(streamList.getList())) {
					mStreamAdapter.addData(streamList.getList());
					// Auto load-more is turned on only when a page has more than 20 items; nothing
					// here turns it off again.
					if (streamList.getList().size() > 20) {
						setAutoLoadMore(true);
					}
					loadComplete(SUCCESS);
				} else {
					// An empty result on load-more shows a message; an empty result on refresh
					// only reports EMPTY.
					if (!isRefresh) {
						showMsg("没有更多直播了");
					}
					loadComplete(EMPTY);
				}
			}

			@Override public void onError(int code, String msg) {
				showMsg(msg);
				loadComplete(ERROR);
			}
		});
	}

	private void getBannerList() {
		AppApi.getBannerList("banner", new BaseCallback<BannerList>() {
			@Override public void onSuccess(BannerList bannerList) {
				// An empty or null banner list hides the pager; the adapter's old banners are
				// kept, because addAll skips empty input.
				if (bannerList != null && !CommonOtherUtils.isEmpty(bannerList.getList())) {
					mRollViewPager.setVisibility(View.VISIBLE);
					mLoopAdapter.addAll(bannerList.getList());
				} else {
					mRollViewPager.setVisibility(View.GONE);
				}
			}

			@Override public void onError(int code, String msg) {
				// Banner errors are only logged, and the stream list is not affected.
				LogUtil.e(code + "---" + msg);
			}
		});
	}

	private String getCursorId(boolean isRefresh) {
		// The cursor is the uuid of the last data item: with getItemCount() of 11 and one header
		// view, getItem(9) supplies it.
		return isRefresh ? "" : mStreamAdapter.getItem(mStreamAdapter.getItemCount() - 1 - mStreamAdapter.getHeaderViewsCount()).getUuid();
	}

	@Subscribe
	public void onCategorySelect(CategotySelectEvent event) {
		// Null events, events without category info and events for the current category are
		// ignored; only a different id updates mCategoryId and refreshes.
		if (event != null && event.getCategoryInfo() != null
				&& !TextUtils.equals(mCategoryId, event.getCategoryInfo().getCategoryId())) {
			mCategoryId = event.getCategoryInfo().getCategoryId();
			triggerRefresh();
		}
	}

	private interface OnLoopViewClickListener<T> {
		void onClick(T t);
	}

	/**
	 * Pager adapter over a list of banners; getRealCount reports that list's size to the looping
	 * base class.
	 */
	private class LoopViewAdapter extends LoopPagerAdapter {
		private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();
		private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;

		public LoopViewAdapter(RollPagerView viewPager) {
			super(viewPager);
		}

		public LoopViewAdapter(RollPagerView viewPager, List<BannerList.Banner> bannerLists) {
			super(viewPager);
			if (!CommonOtherUtils.isEmpty(bannerLists)) {
				mBannerLists.clear();
				mBannerLists.addAll(bannerLists);
			}
		}

		public void add(BannerList.Banner banner) {
			mBannerLists.add(banner);
			notifyDataSetChanged();
		}

		/**
		 * Replaces the whole list instead of appending; null or empty input leaves the current
		 * banners and sends no notify.
		 */
		public void addAll(List<BannerList.Banner> bannerLists) {
			if (!CommonOtherUtils.isEmpty(bannerLists)) {
				mBannerLists.clear();
				mBannerLists.addAll(bannerLists);
				notifyDataSetChanged();
			}
		}

		/**
		 * Out-of-range positions remove nothing, but a change notification is still sent.
		 */
		public void minus(int pos) {
			if (pos >= 0 && pos < mBannerLists.size()) {
				mBannerLists.remove(pos);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(ViewGroup container, int position) {
			// A new ImageView is made on each call; the same error drawable is shown while the
			// image loads and when loading fails.
			ImageView view = new ImageView(container.getContext());
			final BannerList.Banner banner = mBannerLists.get(position);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_load_pic_error)
					.showImageOnFail(R.drawable.ic_load_pic_error)
					.build();
			ImageLoader.getInstance().displayImage(banner.getPicUrl(), view, options);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is checked at click time, so one set after the view was created
					// still gets clicks.
					if (mLoopViewClickListener != null) {
						mLoopViewClickListener.onClick(banner);
					}
				}
			});
			return view;
		}

		@Override
		public int getRealCount() {
			return mBannerLists.size();
		}

		public void setLoopViewClickListener(OnLoopViewClickListener<BannerList.Banner> loopViewClickListener) {
			this.mLoopViewClickListener = loopViewClickListener;
		}
	}
}
