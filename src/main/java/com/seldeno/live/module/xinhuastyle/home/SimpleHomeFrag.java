/*
 * Home feed fragment: a header holding an auto-rotating banner carousel, followed by a list of
 * streams for one category, with pull-down refresh and pull-up loading. The BaseRecycleFragment
 * base calls getData(refresh). A refresh clears the list, reloads the banners and asks for the
 * first page with an empty cursor. Loading more passes the uuid of the last stream as the cursor.
 * A category picked elsewhere arrives as a CategotySelectEvent on the event bus, replaces
 * mCategoryId and triggers a refresh. Tapping a stream opens the player, and tapping a banner goes
 * through BannerJumpHelper.
 */
package com.seldeno.live.module.xinhuastyle.home;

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

public class SimpleHomeFrag extends BaseRecycleFragment {

    /**
     * The "categoryId" argument, or the empty string without one, is the initial category sent to
     * the stream list request until a category event sets another id.
     */
    private String mCategoryId = "";
    private SimpleStreamAdapter mStreamAdapter;
    private RollPagerView mRollViewPager;
    private LoopViewAdapter mLoopAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is created without newInstance, and the category id
        // then stays "".
        if (getArguments() != null) {
            mCategoryId = getArguments().getString("categoryId", "");
        }
    }

    public static SimpleHomeFrag newInstance(String categoryId) {
        SimpleHomeFrag fragment = new SimpleHomeFrag();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH turns on both pull-down refresh and pull-up loading of the next page.
        return PullToRefreshBase.Mode.BOTH;
    }


    @Override
    protected boolean isBindEventBusHere() {
        // Registers the fragment on the event bus so onCategorySelect receives category events.
        return true;
    }


    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(layoutManager);
        mStreamAdapter = new SimpleStreamAdapter();
        mStreamAdapter.addHeaderView(getHeaderView());
        recycleView.setAdapter(mStreamAdapter);

        mStreamAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0 || position >= mStreamAdapter.getItemCount()) {
                    return;
                }
                PlayerJumpHelper.jump2Player(mActivity, mStreamAdapter.getItem(position), PlayerJumpHelper.getShareUrl(mStreamAdapter.getItem(position)));
            }
        });
    }

    private View getHeaderView() {
        View view = View.inflate(mActivity, R.layout.layout_simple_stream_head, null);
        // A view inflated with a null parent has no layout params, so the header is given a full
        // width and wraps its height.
        view.setLayoutParams((new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

        mRollViewPager = (RollPagerView) view.findViewById(R.id.roll_vp);
        initVp();
        return view;
    }

    private void initVp() {
        if (null != mRollViewPager) {
            // Pages change automatically every 3000 ms.
            mRollViewPager.setPlayDelay(3000);
            mRollViewPager.setHintGravity(2);
            mRollViewPager.setHintView(new ColorPointHintView(mActivity, getResources().getColor(R.color.white), getResources().getColor(R.color.util_lib_white_a50)));
            mLoopAdapter = new LoopViewAdapter(mRollViewPager);
            mRollViewPager.setAdapter(mLoopAdapter);
            mLoopAdapter.setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
                @Override
                public void onClick(BannerList.Banner data) {
                    BannerJumpHelper.jump(mActivity, data);
                }
            });
        }
    }

    @Override
    protected void getData(final boolean refresh) {
        // Banners are reloaded only on refresh. clearData empties the list before the new first
        // page arrives.
        if (refresh) {
            mStreamAdapter.clearData();
            getBannerList();
        }
        // The cursor is "" on refresh and the last stream's uuid when loading more.
        AppApi.getStreamList("find_stream", mCategoryId, 2, getCursorId(refresh), 0, new BaseCallback<StreamList>() {
            @Override
            public void onSuccess(StreamList streamList) {
                // An empty or null page ends loading with EMPTY. The "no more" message appears
                // only when loading more, so an empty first page shows no toast.
                if (streamList == null || CommonOtherUtils.isEmpty(streamList.getList())) {
                    if (!refresh) {
                        showMsg("没有更多直播了");
                    }
                    loadComplete(EMPTY);
                } else {
                    mStreamAdapter.addData(streamList.getList());
                    // Auto load-more is switched on only when a page has more than 20 streams; a
                    // page of exactly 20 leaves it as it was. Nothing here switches it off.
                    if (streamList.getList().size() > 20) {
                        setAutoLoadMore(true);
                    }
                    loadComplete(SUCCESS);
                }
            }

            @Override
            public void onError(int code, String msg) {
                showMsg(msg);
                loadComplete(ERROR);
            }
        });
    }

    private void getBannerList() {
        AppApi.getBannerList("banner", new BaseCallback<BannerList>() {
            @Override
            public void onSuccess(BannerList data) {
                // Non-empty results replace the old banners and show the carousel, while a null or
                // empty result hides it. Errors are only logged, and the carousel keeps whatever
                // state it had.
                if (data != null && !CommonOtherUtils.isEmpty(data.getList())) {
                    mRollViewPager.setVisibility(View.VISIBLE);
                    mLoopAdapter.addAll(data.getList());
                } else {
                    mRollViewPager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(code + "---" + msg);
            }
        });
    }


    /**
     * When loading more, this takes the last stream by subtracting the header count from the last
     * adapter position. For example, 11 items with one header gives 11 - 1 - 1 = 9. It needs at
     * least one stream in the list whenever refresh is false.
     */
    private String getCursorId(boolean isRefresh) {
        return isRefresh ? "" : mStreamAdapter.getItem(mStreamAdapter.getItemCount() - 1 - mStreamAdapter.getHeaderViewsCount()).getUuid();
    }

    /**
     * An event carrying the current id is ignored, so picking the same category again does not
     * reload the list.
     */
    @Subscribe
    public void onCategorySelect(CategotySelectEvent event) {
        if (event != null && event.getCategoryInfo() != null
                && !TextUtils.equals(mCategoryId, event.getCategoryInfo().getCategoryId())) {
            this.mCategoryId = event.getCategoryInfo().getCategoryId();
            triggerRefresh();
        }
    }


    /**
     * Keeps the banners in its own list. getRealCount reports that list's size to
     * LoopPagerAdapter, and getView builds a new ImageView on every call.
     */
    private class LoopViewAdapter extends LoopPagerAdapter {
        private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;

        private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();

        public LoopViewAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        public LoopViewAdapter(RollPagerView viewPager, List<BannerList.Banner> bannerLists) {
            super(viewPager);
            if (!CommonOtherUtils.isEmpty(bannerLists)) {
                this.mBannerLists.clear();
                this.mBannerLists.addAll(bannerLists);
            }
        }

        public void add(BannerList.Banner newBanner) {
            this.mBannerLists.add(newBanner);
            notifyDataSetChanged();
        }

        /**
         * A null or empty list is ignored and the previous banners stay; otherwise the list is
         * replaced, not appended to.
         */
        public void addAll(List<BannerList.Banner> bannerLists) {
            if (!CommonOtherUtils.isEmpty(bannerLists)) {
                this.mBannerLists.clear();
                this.mBannerLists.addAll(bannerLists);
                notifyDataSetChanged();
            }
        }

        /**
         * An out-of-range position removes nothing, but the adapter is still notified.
         */
        public void minus(int position) {
            if (position >= 0 && position < mBannerLists.size()) {
                this.mBannerLists.remove(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            final BannerList.Banner banner = mBannerLists.get(position);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The same drawable is shown while loading and when loading fails.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_pic_error)
                    .showImageOnFail(R.drawable.ic_load_pic_error)
                    .build();
            ImageLoader.getInstance().displayImage(banner.getPicUrl(), view, options);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing until setLoopViewClickListener has been called.
                    if (null != mLoopViewClickListener)
                        mLoopViewClickListener.onClick(banner);
                }
            });
            return view;
        }

        @Override
        public int getRealCount() {
            return mBannerLists.size();
        }

        public void setLoopViewClickListener(OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener) {
            this.mLoopViewClickListener = mLoopViewClickListener;
        }
    }

    private interface OnLoopViewClickListener<T> {
        void onClick(T data);
    }
}
