/*
 * Shows one category tab of a product stream feed: a paged list of stream products and, on the tab
 * at position 0 only, an auto-rolling banner, a row of shortcut buttons and an online-user count.
 * Data reaches it through getData, which is called on the first load, on each visibility, on
 * pull-down or pull-up, on retry and indirectly through refresh events. getData asks the server
 * for one page of products using a cursor from the last loaded item, and on a full refresh also
 * fetches banners into the inner LoopViewAdapter. Row clicks go to share, favor, follow, report,
 * profile or detail screens. The index of the last opened row is kept so that a later pay-status
 * event can mark that row as paid.
 */
package com.seldeno.live.module.home.main.product;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.adapter.StreamProductAdapter;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.bottomtab.BottomTabLayout;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshNestScrollView;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.module.common.BannerJumpHelper;
import com.seldeno.live.module.common.IntentJumpHelper;
import com.seldeno.live.module.home.main.StreamListAct;
import com.seldeno.zhiboapplib.module.users.UserListAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：流商品首页
 */

public class ProductStreamFrag extends BaseFragment implements View.OnClickListener {

	private PullToRefreshNestScrollView mRefreshScrollView;
	/**
	 * Category sent with every product request; empty when no argument was given.
	 */
	private String mCategoryId = "";

	private RelativeLayout mRlRollContainer;
	private ImageView mIvRollTop;
	private ImageView mIvRollBottom;
	private TextView mTvTotalOnlineCount;
	private RollPagerView mRollViewPager;

	private LoadFrameLayout mLoadLayout;

	private LinearLayout mLlTopMore;
	private TextView mTvTopTip;
	private RecyclerView mRecycleTop;

	private StreamProductAdapter mTopAdapter;

	private LoopViewAdapter mLoopAdapter;
	/**
	 * Tab index from the arguments; showBanner treats 0 as the tab with banner, shortcut buttons
	 * and online count.
	 */
	private int mPosition;
	private BottomTabLayout mLlCenterButtonContainer;

	private String mShareTitle;
	private String mShareContent;

	private String mShareUrl;
	private String mProductId;
	private String mRecommendId;
	private String mShareErrorMsg;
	/**
	 * Adapter index of the row last opened through onItemClick; -1 until a row is opened.
	 * onItemPayStatusChange compares it to the event index.
	 */
	private int mClickedPosition = -1;

	/**
	 * Builds the fragment with its arguments. handleArgs reads back only categoryId and position,
	 * so "type" is stored but not read here.
	 */
	public static ProductStreamFrag newInstance(int position, int type, String cateId) {
		Bundle bundle = new Bundle();
		bundle.putString("categoryId", cateId);
		bundle.putInt("position", position);
		bundle.putInt("type", type);
		ProductStreamFrag inFrag = new ProductStreamFrag();
		inFrag.setArguments(bundle);
		return inFrag;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.frag_product_stream_home;
	}

	@Override
	protected void handleArgs(Bundle bundle) {
		super.handleArgs(bundle);
		// Falls back to "" and 0, so a fragment built without these keys behaves as the banner tab
		// of the default category.
		mCategoryId = bundle.getString("categoryId", "");
		mPosition = bundle.getInt("position", 0);
	}

	@Override
	protected boolean isBindEventBusHere() {
		return true;
	}

	@Override
	protected void initViewAndEvents() {
		super.initViewAndEvents();

		initViews();
		// Views must be bound first because both branches and the later init methods use the
		// fields set in initViews.
		if (showBanner()) {
			ButtonAction centerAction = CacheData.getCenterButton();
			initVp();
			initCenterButtons(centerAction);
		} else {
			mRlRollContainer.setVisibility(View.GONE);
			mLlCenterButtonContainer.setVisibility(View.GONE);
		}

		initRefreshScrollView();
		initRecycle();

	}

	private void initViews() {
		mRefreshScrollView = findById(R.id.pull_refresh_scroll_view2);

		mRlRollContainer = findById(R.id.rl_roll_container);
		mIvRollTop = findById(R.id.iv_roll_top);
		mRollViewPager = findById(R.id.roll_view_pager);
		mIvRollBottom = findById(R.id.iv_roll_bottom);
		mTvTotalOnlineCount = findById(R.id.tv_total_online_count);
		mLlCenterButtonContainer = findById(R.id.ll_top_container);

		mLoadLayout = findById(R.id.load_layout);
		mLlTopMore = findById(R.id.ll_top_more);
		mTvTopTip = findById(R.id.tv_top_tip);
		mRecycleTop = findById(R.id.recycle_top);

		ImageView ivTopIcon = findById(R.id.iv_top_icon);
		TextView tvTopTip = findById(R.id.tv_top_tip);

		// Header icon and title come from cached data; when nothing is cached the layout defaults
		// stay.
		initTopHead(CacheData.getMainTop(), ivTopIcon, tvTopTip);
		mLlTopMore.setVisibility(View.GONE);
		setOnViewClickListener(this, mLlTopMore);
	}

	private void initTopHead(ButtonAction mainTop, ImageView ivTopIcon, TextView tvTopTip) {
		if (mainTop != null) {
			ImageLoadUtil.loadImageFitCenter(mActivity, ivTopIcon, mainTop.getIconUrl());
			tvTopTip.setText(mainTop.getName());
		}
	}

	private void initVp() {
		if (mRollViewPager != null) {
			// Rolls to the next banner every 3000 ms.
			mRollViewPager.setPlayDelay(3000);
			mRollViewPager.setHintGravity(2);
			mRollViewPager.setHintView(new ColorPointHintView(mActivity, getResources().getColor(R.color.util_lib_color_yellow_f5e928), getResources().getColor(R.color.util_lib_white_a50)));
			mLoopAdapter = new LoopViewAdapter(mRollViewPager);
			mRollViewPager.setAdapter(mLoopAdapter);
			// A tapped banner is handed to BannerJumpHelper, which picks the target screen from
			// the banner's own data.
			mLoopAdapter.setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
				@Override public void onClick(BannerList.Banner data) {
					BannerJumpHelper.jump(mActivity, data);
				}
			});
		}
	}

	private void initCenterButtons(ButtonAction buttonAction) {
		// Hides the button row when there is no cached action or it has no tabs, so
		// setBottomTabData is never reached with an empty list.
		if (buttonAction == null || CommonOtherUtils.isEmpty(buttonAction.getBottomTab())) {
			mLlCenterButtonContainer.setVisibility(View.GONE);
			return;
		}
		mLlCenterButtonContainer.setVisibility(View.VISIBLE);
		mLlCenterButtonContainer.setItemBackground(R.drawable.util_lib_common_gray_selector);
		mLlCenterButtonContainer.setIconSize(DensityUtil.dip2px(45), DensityUtil.dip2px(45));
		mLlCenterButtonContainer.setTextPadding(0, 0, 0, DensityUtil.dip2px(8));
		mLlCenterButtonContainer.setBottomTabData(buttonAction.getBottomTab(), -1);
		mLlCenterButtonContainer.setOnTabChangeListener(new BottomTabLayout.OnTabChangeListener() {
			@Override public void onTabSelect(int position) {
			}

			@Override public void onTabSelected(int position) {
			}

			@Override public boolean onTabClick(int position) {
				// The tab object at the clicked index is cast to ButtonAction, so the tab data
				// must be the ButtonAction items passed to setBottomTabData.
				ButtonAction button = (ButtonAction) mLlCenterButtonContainer.getCurrentTab(position);
				IntentJumpHelper.start(mActivity, button.getType(), "", "", button.getName(), button.getViewUrl(), button.getParameter());
				return true;
			}
		});

	}

	private void initRefreshScrollView() {
		// BOTH allows pull-down refresh and pull-up load-more. Automatic load-more starts off and
		// is switched on after the first successful response.
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshScrollView.setAutoLoadMore(false);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
				// A pull-down counts as a refresh, but because isPullDownRefresh is true getData
				// shows the loading view only when the banner adapter exists and holds no banners.
				getData(true, true);
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
				// Pull-up appends the next page, using the last loaded item's uuid as cursor.
				getData(false, false);
			}
		});
	}

	private void initRecycle() {
		mLoadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
			@Override public void onRetry(boolean isError) {
				// Retry reloads the first page and shows the loading view, the same as the first
				// load.
				getData(true, false);
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
		linearLayoutManager.setAutoMeasureEnabled(true);
		mRecycleTop.setLayoutManager(linearLayoutManager);
		mRecycleTop.setHasFixedSize(false);
		// The list sits inside the nested scroll view, so its own nested scrolling is turned off
		// and the outer view does all scrolling and pull handling.
		mRecycleTop.setNestedScrollingEnabled(false);
		mRecycleTop.setFocusable(false);
		mTopAdapter = new StreamProductAdapter();
		mRecycleTop.setAdapter(mTopAdapter);
		mRecycleTop.addOnItemTouchListener(new OnSimpleClickListener() {
			@Override public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				super.onItemChildClick(baseQuickAdapter, view, position);
				// Each child click looks the row up by adapter position and does nothing when no
				// item is found there.
				StreamProduct streamProduct = mTopAdapter.getItem(position);
				if (streamProduct != null) {
					if (view.getId() == R.id.tv_share) {
						//分享
						ShareConfigHelper.shareNetMixInfo(mActivity, mRecycleTop, streamProduct);
					} else if (view.getId() == R.id.tv_favor) {
						doFavor(position, streamProduct);
					} else if (view.getId() == R.id.ivAvatar) {
						if (streamProduct.getItem() != null) {
							// Profile launch needs the item's user, profile and nickname. Only the
							// item itself is null-checked here.
							startActivity(OtherSpaceInfoAct.newIntent(mActivity, streamProduct.getItem().getUserId(), streamProduct.getItem().getUser().getProfile().getNickname(), streamProduct.getItem().getUser().getCustomerServiceId()));
						}
					} else if (view.getId() == R.id.tv_report) {
						if (streamProduct.getItem() != null) {
							showMoreChoice(streamProduct.getObjectType(), streamProduct.getItem());
						}
					} else if (view.getId() == R.id.tv_follow_user) {
						if (streamProduct.getItem() != null) {
							followUser(position, streamProduct.getItem().getUser());
						}
					}
				}
			}

			@Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				super.onItemClick(baseQuickAdapter, view, position);
				// The position is stored in mClickedPosition before the jump so that a
				// PayStatusEvent sent back for this row can be matched.
				ListPageJumpHelper.jump(mActivity, mTopAdapter.getItem(position), mClickedPosition = position);
			}
		});

	}

	private void followUser(int position, User user) {
		if (user != null) {
			// Requests the opposite of the current follow state. The callback sets isFollow to 1
			// or 0 by which side succeeded, and redraws the row in every case, so a failed request
			// redraws it unchanged.
			UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
				@Override public void result(boolean followSuccess, boolean unFollowSuccess, String errorMsg) {
					if (followSuccess) {
						user.setIsFollow(1);
					} else if (unFollowSuccess) {
						user.setIsFollow(0);
					}
					mTopAdapter.notifyItemChanged(position);
				}
			});
		}
	}

	private void showMoreChoice(String objectType, final MixItemDetail itemDetail) {
		new ActionSheet.Builder(mActivity)
				.appendMenuItem("举报", "cam", new ActionSheet.GPopupMenuListener() {
					@Override public void onMenuSelected(ActionSheet.MenuItem mi) {
						// The report page URL is built from the author id, the object type and the
						// item uuid.
						startActivity(WebViewActivity.newIntent(mActivity, "举报", Api.getReportDetailH5Url(itemDetail.getUserId(), objectType, itemDetail.getUuid())));
					}
				}).show();
	}

	private void doFavor(final int position, final StreamProduct item) {
		if (item.getItem() != null) {
			// The new state is the opposite of the current one. It is written to the model only in
			// onSuccess, so a failed request leaves the row as it was and shows a toast.
			boolean isDoFavor = !item.getItem().isFavorited();
			Api.favorOrUnFavor("favor", isDoFavor, item.getObjectType(), item.getItem().getUuid(), new BaseCallback<Object>() {
				@Override public void onSuccess(Object object) {
					item.getItem().setFavorited(isDoFavor);
					mTopAdapter.notifyItemChanged(position);
				}

				@Override public void onError(int errorCode, String errorMessage) {
					showMsg("操作失败");
				}
			});
		}
	}

	@Override public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.ll_top_more) {
			startActivity(StreamListAct.newIntent(mActivity));

		} else if (i == R.id.ll_bottom_more) {
			// The arguments 3 and "a" are passed through to UserListAct as they are.
			startActivity(UserListAct.newIntent(mActivity, 3, "a"));
		}
	}

	@Override public void loadDataOnce() {
		super.loadDataOnce();
		// First load: a refresh that is not a pull-down, so the loading view is shown and, on the
		// banner tab, banners are fetched too.
		getData(true, false);
	}

	@Override protected void onVisible() {
		super.onVisible();
		// Once the adapter exists this holds on every non-banner tab, and on the banner tab
		// whenever either banner view is bound, so each return to the tab reloads the first page
		// as a pull-down refresh.
		if (mTopAdapter != null && (!showBanner() || (mRlRollContainer != null || mRollViewPager != null)))
			getData(true, true);
	}

	private void getData(final boolean isRefresh, final boolean isPullDownRefresh) {
		// The loading view and banner request happen on a non-pull refresh (first load, retry), or
		// on a pull-down when the banner adapter exists but is empty. On tabs other than 0
		// mLoopAdapter is null, so a pull-down there never shows the loading view.
		if ((isRefresh && !isPullDownRefresh) || (isRefresh && mLoopAdapter != null && mLoopAdapter.getRealCount() == 0)) {
			mLoadLayout.showLoadingView();
			if (showBanner()) {
				getBannerList();
			}
		}

		Api.getStreamProductList("stream_product", mCategoryId, getCursorId(isRefresh), 0, "", new BaseCallback<StreamProductList>() {
			@Override public void onSuccess(StreamProductList topProductList) {
				// Any successful response re-enables automatic load-more, which onError turns off
				// after a failed load-more.
				mRefreshScrollView.setAutoLoadMore(true);
				// An empty page means "no more data" when appending, but an empty-state view when
				// refreshing.
				if (topProductList == null || CommonOtherUtils.isEmpty(topProductList.getList())) {
					if (!isRefresh) {
						showMsg("没有更多数据了");
					}else{
						mLoadLayout.showEmptyView();
					}
				}else{
					mLoadLayout.showContentView();
					// A refresh replaces the list and a load-more appends to it, matching the
					// cursor chosen by getCursorId.
					if (isRefresh)
						mTopAdapter.setNewData(topProductList.getList());
					else
						mTopAdapter.addData(topProductList.getList());
				}

				// The online count is updated from any non-null response, including one with an
				// empty list.
				if (topProductList != null) {
					mTvTotalOnlineCount.setText(String.format("在线人数： %s", topProductList.getOnlineCount()));
				}
				mRefreshScrollView.onRefreshComplete();
			}

			@Override public void onError(int errorCode, String errorMessage) {
				// A failed refresh replaces the content with the error view, whose retry calls
				// getData(true, false). A failed load-more keeps the loaded rows visible and only
				// shows a toast.
				if (isRefresh) {
					mLoadLayout.showErrorView();
				} else {
					mLoadLayout.showContentView();
					mRefreshScrollView.setAutoLoadMore(false);
					showMsg("加载更多数据失败，请重试");
				}
				mRefreshScrollView.onRefreshComplete();
			}
		});
	}

	/**
	 * Called only from getData, and only on the banner tab, where initVp has created mLoopAdapter.
	 */
	private void getBannerList() {
		AppApi.getBannerList("banner", new BaseCallback<BannerList>() {
			@Override public void onSuccess(BannerList bannerList) {
				if (bannerList != null && !CommonOtherUtils.isEmpty(bannerList.getList())) {
					mRlRollContainer.setVisibility(View.VISIBLE);
					// addAll replaces the old banners rather than adding to them, so repeated
					// refreshes do not duplicate slides.
					mLoopAdapter.addAll(bannerList.getList());
				} else {
					// With no banners the whole roll container is hidden. The error branch only
					// logs and leaves the container as it was.
					mRlRollContainer.setVisibility(View.GONE);
				}
			}

			@Override public void onError(int errorCode, String errorMessage) {
				LogUtil.e(errorCode + "---" + errorMessage);
			}
		});
	}

	private boolean showBanner() {
		return mPosition == 0;
	}

	/**
	 * Returns "" for a refresh or an empty list, otherwise the uuid of the last loaded item. For
	 * example with 20 rows loaded it reads getItem(19), and the server returns the page after that
	 * row.
	 */
	private String getCursorId(boolean isRefresh) {
		String cursorId = "";
		if (isRefresh || CommonOtherUtils.isEmpty(mTopAdapter.getData())) {
			cursorId = "";
		} else {
			StreamProduct productStream = mTopAdapter.getItem(mTopAdapter.getData().size() - 1);
			cursorId = (productStream == null) ? "" : productStream.getUuid();
		}
		return cursorId;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshEvent(RefreshListEvent event) {
		// Only the two page-refresh types are handled; other types are ignored.
		// setRefreshing(true) puts the scroll view into its refreshing state and is skipped before
		// the view is bound.
		switch (event.getType()) {
			case "HotPageRefresh":
			case "DataPageRefresh":
				if (mRefreshScrollView != null) {
					mRefreshScrollView.setRefreshing(true);
				}
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onItemPayStatusChange(PayStatusEvent event) {
		// Applies only to a paid event whose index equals the row last opened from this list.
		// Events for other rows, or events arriving before any row was opened, are ignored.
		if (event != null && event.isPaid() && mClickedPosition >= 0 && mTopAdapter != null && mClickedPosition == event.getIndex()) {
			StreamProduct item = mTopAdapter.getItem(mClickedPosition);
			if (item != null && item.getItem() != null) {
				item.getItem().setPaid(true);
			}
		}
	}

	/**
	 * Backs the rolling banner with its own list. getRealCount reports the true number of banners,
	 * and getData reads it to decide whether to show the loading view again.
	 */
	private class LoopViewAdapter extends LoopPagerAdapter {

		private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();
		private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;

		public LoopViewAdapter(RollPagerView viewPager) {
			super(viewPager);
		}

		/**
		 * Copies the given banners only when the list is non-empty; otherwise the adapter starts
		 * empty.
		 */
		public LoopViewAdapter(RollPagerView viewPager, List<BannerList.Banner> bannerList) {
			super(viewPager);
			if (!CommonOtherUtils.isEmpty(bannerList)) {
				mBannerLists.clear();
				mBannerLists.addAll(bannerList);
			}
		}

		public void add(BannerList.Banner bannerList) {
			mBannerLists.add(bannerList);
			notifyDataSetChanged();
		}

		/**
		 * A null or empty list is ignored, so the previous banners stay on screen.
		 */
		public void addAll(List<BannerList.Banner> bannerList) {
			if (!CommonOtherUtils.isEmpty(bannerList)) {
				mBannerLists.clear();
				mBannerLists.addAll(bannerList);
				notifyDataSetChanged();
			}
		}

		/**
		 * Out-of-range positions remove nothing, but the pager is still notified.
		 */
		public void minus(int position) {
			if (position >= 0 && position < mBannerLists.size()) {
				mBannerLists.remove(position);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(ViewGroup container, int position) {
			// A new full-size, center-cropped ImageView is created for each page. The error
			// drawable is shown while the image loads and when loading fails.
			ImageView view = new ImageView(container.getContext());
			final BannerList.Banner banner = mBannerLists.get(position);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_load_pic_error)
					.showImageOnFail(R.drawable.ic_load_pic_error)
					.build();
			ImageLoader.getInstance().displayImage(banner.getPicUrl(), view, options);

			// The banner is captured when the page is built, so a click reports the banner shown
			// on that page. Nothing happens until a listener is set.
			view.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (mLoopViewClickListener != null)
						mLoopViewClickListener.onClick(banner);
				}
			});
			return view;
		}

		@Override
		public int getRealCount() {
			return mBannerLists.size();
		}

		public void setLoopViewClickListener(OnLoopViewClickListener<BannerList.Banner> listener) {
			mLoopViewClickListener = listener;
		}
	}

	private interface OnLoopViewClickListener<T> {
		void onClick(T position);
	}
}
