/*
 * Fragment that shows a pull-to-refresh list of streams for one category, under a header built
 * from cached button configuration. The header holds a banner carousel, a tab strip, an ad image
 * and a text marquee. Title-bar buttons either open a menu, jump to a target, or start the publish
 * flow through checkPostButton. initRecycleView must run before getData, because it creates
 * mStreamAdapter and builds the header that sets mLoopAdapter and mRollViewPager. A refresh clears
 * the list, reloads banners and requests the first page; a load-more passes the last stream's uuid
 * as the cursor. A category event changes mCategoryId and triggers a refresh.
 */
package com.seldeno.live.module.shuangchuang.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.beans.ContentExtra;
import com.seldeno.baseapplib.beans.StreamList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.usercenter.profile.BindMobileAct;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.bottomtab.ImageTabLayout;
import com.seldeno.commonlib.widget.marqueeview.MarqueeView;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.bean.event.CategotySelectEvent;
import com.seldeno.live.module.common.BannerJumpHelper;
import com.seldeno.live.module.common.HomeMoreDialogHelper;
import com.seldeno.live.module.common.IntentJumpHelper;
import com.seldeno.live.module.common.PostFeedDialogHelper;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.seldeno.zhiboapplib.module.stream.PreLiveAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description: 双创首页fragment
 */
public class ShuangchuangHomeFrag extends BaseRecycleFragment {
    /**
     * Request codes for the camera/audio permission request, mobile binding and video picking.
     * They only need to differ from one another.
     */
    private static final int RC_CAMERA_AND_AUDIO = 0x01;
    private static final int REQUEST_BIND_MOBILE = 0x02;
    private static final int REQUEST_FOR_VIDEO = 0x03;
    /**
     * Category whose streams are listed. It is set from arguments in onCreate, changed by
     * onCategorySelect, and sent with each stream request.
     */
    private String mCategoryId = "";
    private RollPagerView mRollViewPager;
    private ImageView ivAdPic;
    private LoopViewAdapter mLoopAdapter;
    private ShuangchuangStreamAdapter mStreamAdapter;
    private MarqueeView marqueeView;
    private ImageTabLayout imageTabLayout;
    /**
     * Chooses between the post-type dialog (true) and starting live setup directly (false) once
     * permissions are granted.
     */
    private boolean mIsSpecialMan = true;


    /**
     * The category id travels in the arguments Bundle, so onCreate can read it back under the same
     * "categoryId" key.
     */
    public static ShuangchuangHomeFrag newInstance(String categoryId) {
        ShuangchuangHomeFrag fragment = new ShuangchuangHomeFrag();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to "", so mCategoryId is never null when it is compared or
            // sent.
            mCategoryId = getArguments().getString("categoryId", "");
        }
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH allows pull-down refresh and pull-up load-more, which reach getData with refresh
        // true and false.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Registration is needed for onCategorySelect to receive CategotySelectEvent.
        return true;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        // Any exception while inflating the title stub is swallowed, leaving the title bar without
        // custom buttons.
        try {
            ViewStub viewStub = (ViewStub) findById(R.id.vs_title);
            if (viewStub != null) {
                View titleView = viewStub.inflate();
                ImageView leftTop = (ImageView) titleView.findViewById(R.id.ib_left_action);
                ImageView rightTop = (ImageView) titleView.findViewById(R.id.ib_right_action);
                TextView title = (TextView) titleView.findViewById(R.id.title_text);
                // Buttons are wired only when all three views exist in the inflated layout.
                if (leftTop != null && rightTop != null && title != null) {
                    initInnerTitle(leftTop, rightTop, title);
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        // Gives the root layout a fixed background color behind the list.
        setRootLayoutColor(Color.parseColor("#F0F2F5"));
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(manager);
        mStreamAdapter = new ShuangchuangStreamAdapter();
        // The header is added before the adapter is attached, and it builds the carousel, tabs, ad
        // and marquee that the later banner request relies on.
        mStreamAdapter.addHeaderView(getHeaderView());
        recycleView.setAdapter(mStreamAdapter);
        mStreamAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against out-of-range positions before fetching the item and its share
                // URL.
                if (position >= 0 && position < mStreamAdapter.getItemCount()) {
                    PlayerJumpHelper.jump2Player(mActivity, mStreamAdapter.getItem(position),
                            PlayerJumpHelper.getShareUrl(mStreamAdapter.getItem(position)));
                }
            }
        });
    }

    /**
     * 首部
     */
    private View getHeaderView() {
        // The header layout is inflated without a parent, so explicit layout params make it
        // full-width and content-high.
        View head = View.inflate(mActivity, R.layout.layout_shuangchuang_stream_head, null);
        head.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.mRollViewPager = (RollPagerView) head.findViewById(R.id.roll_vp);
        this.imageTabLayout = (ImageTabLayout) head.findViewById(R.id.image_tab_layout);
        this.ivAdPic = (ImageView) head.findViewById(R.id.iv_ad_pic);
        this.marqueeView = (MarqueeView) head.findViewById(R.id.marquee_view);
        // The view lookups above must run before these init calls, because each one dereferences
        // its own field.
        initVp();
        initTabLayout();
        initAd();
        initMarquee();
        return head;
    }

    /**
     * 标题栏
     */
    private void initInnerTitle(final ImageView leftAction, final ImageView rightAction, TextView title) {
        // Both buttons come from cached configuration. A null action hides that button instead of
        // wiring it.
        ButtonAction leftTopAction = CacheData.getTopLeftButton();
        ButtonAction rightTopAction = CacheData.getTopRightButton();
        if (rightTopAction != null) {
            rightAction.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImageFitCenter(mActivity, rightAction, rightTopAction.getIconUrl());
            rightAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A publish button runs the publish flow and stops there, so its menu and jump
                    // are never reached.
                    if (checkPostButton(rightTopAction)) {
                        return;
                    }
                    // With sub-buttons a drop-down menu is shown anchored at the icon; without
                    // them the button itself is the jump target.
                    if (!CommonOtherUtils.isEmpty(rightTopAction.getButtons())) {
                        //多个title  popwindow下拉
                        HomeMoreDialogHelper.showMultiMenuDialog(mActivity, rightAction, false, rightTopAction.getButtons());
                    } else {
                        IntentJumpHelper.start(mActivity, rightTopAction.getType(), "", "", rightTopAction.getName(), rightTopAction.getViewUrl(),
                                rightTopAction.getParameter());
                    }
                }
            });
        } else {
            rightAction.setVisibility(View.GONE);
        }
        if (leftTopAction != null) {
            leftAction.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImageFitCenter(mActivity, leftAction, leftTopAction.getIconUrl());
            // The left button follows the same order as the right: publish check, then menu, then
            // direct jump.
            leftAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkPostButton(leftTopAction)) {
                        return;
                    }
                    if (!CommonOtherUtils.isEmpty(leftTopAction.getButtons())) {
                        //多个title  popwindow下拉
                        HomeMoreDialogHelper.showMultiMenuDialog(mActivity, leftAction, false, leftTopAction.getButtons());
                    } else {
                        IntentJumpHelper.start(mActivity, leftTopAction.getType(), "", "", leftTopAction.getName(), leftTopAction.getViewUrl(),
                                leftTopAction.getParameter());
                    }

                }
            });
        } else {
            leftAction.setVisibility(View.GONE);
        }
    }

    /**
     * 若为发布按钮则处理发布流程并返回true
     */
    private boolean checkPostButton(ButtonAction buttonAction) {
        // A button is treated as publish only when its view URL is exactly "Publish". Any other
        // value returns false, and the caller handles the click.
        if (TextUtils.equals(buttonAction.getViewUrl(), "Publish")) {
            // On API levels up to JELLY_BEAN_MR1 only an informational dialog is shown, and
            // nothing is started.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                new AlertDialog.Builder(mActivity)
                        .setCancelable(true)
                        .setMessage("检测到当前系统版本过低, 请升级至Android 4.4及以上版本再试~")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            } else if (TextUtils.isEmpty(UserConfig.getUserInfo().getMobile())) {
                new AlertDialog.Builder(mActivity)
                        .setMessage("发起直播需要绑定手机号")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mActivity.startActivityForResult(new Intent(mActivity, BindMobileAct.class), REQUEST_BIND_MOBILE);
                            }
                        }).setNegativeButton("放弃", null)
                        .show();
            } else {
                // Both camera and record-audio must be granted before any publish action is
                // offered.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                if (EasyPermissions.hasPermissions(mActivity, perms)) {
                    if (mIsSpecialMan) {
                        // The dialog's stream option opens live setup, and its video option opens
                        // the picker with REQUEST_FOR_VIDEO. Its product and article callbacks do
                        // nothing.
                        PostFeedDialogHelper.showPostButtons(mActivity, false, new PostFeedDialogHelper.OnPostClickListener() {
                            @Override
                            public void onPostStream() {
                                mActivity.startActivity(PreLiveAct.newIntent(mActivity));
                            }

                            @Override
                            public void onPostVideo() {
                                IntentsUtil.toVideoPickerActivity(mActivity, REQUEST_FOR_VIDEO);
                            }

                            @Override
                            public void onPostProduct() {

                            }

                            @Override
                            public void onPostArticle() {

                            }
                        });
                    } else {
                        mActivity.startActivity(PreLiveAct.newIntent(mActivity));
                    }
                } else {
                    // Missing permissions are requested with RC_CAMERA_AND_AUDIO, and the user
                    // must tap the button again afterwards.
                    EasyPermissions.requestPermissions(mActivity, "直播依赖于相机和录音,应用正在请求权限",
                            RC_CAMERA_AND_AUDIO, perms);
                }
            }
            // Every publish branch returns true, including the dialogs and the permission request.
            return true;
        }
        return false;
    }

    /**
     * 轮播图
     */
    private void initVp() {
        // The carousel starts empty and is filled only when getBannerList succeeds.
        if (mRollViewPager != null) {
            // Pages advance every 3000 ms, with point indicators shown in a white color and a
            // half-transparent white color.
            mRollViewPager.setPlayDelay(3000);
            mRollViewPager.setHintGravity(2);
            mRollViewPager.setHintView(new ColorPointHintView(mActivity,
                    getResources().getColor(R.color.white),
                    getResources().getColor(R.color.util_lib_white_a50)));
            mLoopAdapter = new LoopViewAdapter(mRollViewPager);
            mRollViewPager.setAdapter(mLoopAdapter);
            // A banner tap is forwarded through the adapter's listener to BannerJumpHelper.
            mLoopAdapter.setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
                @Override
                public void onClick(BannerList.Banner item) {
                    BannerJumpHelper.jump(mActivity, item);
                }
            });
        }
    }

    private void initTabLayout() {
        // The tab strip is shown only when the cached center button has bottom tabs; otherwise it
        // is hidden.
        final ButtonAction centers1 = CacheData.getCenterButton();
        if (centers1 != null && !CommonOtherUtils.isEmpty(centers1.getBottomTab())) {
            imageTabLayout.setVisibility(View.VISIBLE);
            imageTabLayout.setShowDivider();
            // A second argument of -1 is passed with the tab data.
            imageTabLayout.setBottomTabData(centers1.getBottomTab(), -1);
            imageTabLayout.setOnTabChangeListener(new ImageTabLayout.OnTabChangeListener() {
                @Override
                public void onTabSelect(int position) {

                }

                @Override
                public boolean onTabClick(int position) {
                    // The tab at the clicked position is cast to ButtonAction and used as the jump
                    // target.
                    ButtonAction button = (ButtonAction) imageTabLayout.getCurrentTab(position);
                    IntentJumpHelper.start(mActivity, button.getType(), "", "", button.getName(), button.getViewUrl(), button.getParameter());
                    LogUtil.e("onSettingItemClick button type --- " + button.getType() + " --- viewUrl --- " + button.getViewUrl());
                    // Returning true reports the click as handled by this jump.
                    return true;
                }

                @Override
                public void onTabSelected(int position) {

                }
            });
        } else {
            imageTabLayout.setVisibility(View.GONE);
        }
    }

    private void initAd() {
        // Only the first sub-button of the cached config is used, for both the image and the click
        // target. With no sub-buttons the image is hidden.
        final ButtonAction centers2 = CacheData.getCenters2();
        if (centers2 != null && !CommonOtherUtils.isEmpty(centers2.getButtons())) {
            ivAdPic.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(mActivity, ivAdPic, centers2.getButtons().get(0).getIconUrl());
            ivAdPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentJumpHelper.start(mActivity, centers2.getButtons().get(0).getType(),"","",centers2.getButtons().get(0).getName(),
                            centers2.getButtons().get(0).getViewUrl(),
                            centers2.getButtons().get(0).getParameter());
                }
            });
        } else {
            ivAdPic.setVisibility(View.GONE);
        }
    }

    private void initMarquee() {
        final ButtonAction centers3 = CacheData.getCenters3();
        // When the config or its buttons are missing, the marquee is neither filled nor given a
        // click listener.
        if (centers3 != null && !CommonOtherUtils.isEmpty(centers3.getButtons())) {
            final List<ButtonAction> buttonActions = centers3.getButtons();
            List<String> marqueeTexts = new ArrayList<>();
            final List<ButtonAction> shownActions = new ArrayList<>();
            for (ButtonAction buttonAction : buttonActions) {
                // Each button's extra attributes are parsed as JSON into ContentExtra, and a
                // button whose parse yields null is skipped.
                ContentExtra contentExtra = GsonUtil.json2bean(buttonAction.getExtAttr(), ContentExtra.class);
                if (contentExtra != null) {
                    marqueeTexts.add(contentExtra.getContent());
                    // Text and action are added together, so marquee index i maps to shownActions
                    // index i. For example, with three buttons where the second fails to parse,
                    // position 1 opens the third button.
                    shownActions.add(buttonAction);
                }
            }
            marqueeView.startWithList(marqueeTexts);
            marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    // Bounds-checks the marquee index before it is used in shownActions.
                    if (position >= 0 && position < shownActions.size()) {
                        ButtonAction buttonAction = shownActions.get(position);
                        IntentJumpHelper.start(mActivity, buttonAction.getType(), "", "", buttonAction.getName(), buttonAction.getViewUrl(),
                                buttonAction.getParameter());
                    }
                }
            });
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Flipping runs only while the fragment is visible and stops in onInVisible. The null
        // check covers calls made before the header is built.
        if (marqueeView != null) {
            marqueeView.startFlipping();
        }
    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        if (marqueeView != null) {
            marqueeView.stopFlipping();
        }
    }

    @Override
    protected void getData(final boolean refresh) {
        if (refresh) {
            // A refresh empties the list and reloads banners. getCursorId then returns "", so the
            // emptied adapter is never indexed.
            mStreamAdapter.clearData();
            getBannerList();
        }
        // The request passes the fixed "find_stream" key, the current category, and the cursor of
        // the last loaded stream.
        AppApi.getStreamList("find_stream",
                mCategoryId, 2, getCursorId(refresh), 0,
                new BaseCallback<StreamList>() {
                    @Override
                    public void onSuccess(StreamList streamList) {
                        if (streamList != null && !CommonOtherUtils.isEmpty(streamList.getList())) {
                            mStreamAdapter.addData(streamList.getList());
                            // Auto load-more is switched on only when a page has more than 20
                            // streams.
                            if (streamList.getList().size() > 20) {
                                setAutoLoadMore(true);
                            }
                            loadComplete(SUCCESS);
                        } else {
                            // An empty result reports EMPTY. The "no more" message appears only on
                            // load-more, not on refresh.
                            if (!refresh) {
                                showMsg("没有更多直播了");
                            }
                            loadComplete(EMPTY);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The server message is shown, and the load ends in the ERROR state.
                        showMsg(msg);
                        loadComplete(ERROR);
                    }
                });
    }

    private void getBannerList() {
        AppApi.getBannerList("banner", new BaseCallback<BannerList>() {
            @Override
            public void onSuccess(BannerList bannerList) {
                // A non-empty list shows the carousel and replaces its banners; anything else
                // hides the carousel. Errors are only logged, and the carousel keeps its state.
                if (bannerList != null && !CommonOtherUtils.isEmpty(bannerList.getList())) {
                    mRollViewPager.setVisibility(View.VISIBLE);
                    mLoopAdapter.addAll(bannerList.getList());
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

    private String getCursorId(boolean isRefresh) {
        // For load-more, the header count is subtracted from the item count to reach the last
        // stream. For example, a count of 11 with 1 header gives index 9.
        return isRefresh ? "" : mStreamAdapter.getItem(mStreamAdapter.getItemCount() - 1 - mStreamAdapter.getHeaderViewsCount()).getUuid();
    }

    @Subscribe
    public void onCategorySelect(CategotySelectEvent event) {
        if (event != null && event.getCategoryInfo() != null) {
            // A refresh is triggered only when the selected category differs from the current one,
            // so a repeated event causes no reload.
            if (!TextUtils.equals(mCategoryId, event.getCategoryInfo().getCategoryId())) {
                mCategoryId = event.getCategoryInfo().getCategoryId();
                triggerRefresh();
            }
        }
    }

    /**
     * Pager adapter for the banner carousel. It holds its own banner list and one click listener,
     * and it reports the list size as the real page count.
     */
    private class LoopViewAdapter extends LoopPagerAdapter {
        private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();
        private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;

        public LoopViewAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        public LoopViewAdapter(RollPagerView viewPager, List<BannerList.Banner> lists) {
            super(viewPager);
            // A null or empty list leaves the adapter empty.
            if (!CommonOtherUtils.isEmpty(lists)) {
                mBannerLists.clear();
                mBannerLists.addAll(lists);
            }
        }

        public void add(BannerList.Banner p) {
            mBannerLists.add(p);
            this.notifyDataSetChanged();
        }

        /**
         * An empty or null list is ignored, so the current banners stay. A non-empty list replaces
         * them all.
         */
        public void addAll(List<BannerList.Banner> items) {
            if (!CommonOtherUtils.isEmpty(items)) {
                mBannerLists.clear();
                mBannerLists.addAll(items);
                this.notifyDataSetChanged();
            }
        }

        /**
         * Out-of-range positions remove nothing, but the adapter is still notified.
         */
        public void minus(int position) {
            if (position < 0 || position >= mBannerLists.size()) {
                //do nothing
            } else {
                mBannerLists.remove(position);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // A fresh ImageView is built for each page, center-cropped to fill it. The error
            // drawable is shown while loading and on failure, and images are cached on disk.
            ImageView view = new ImageView(container.getContext());
            final BannerList.Banner banner = mBannerLists.get(position);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT));
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_load_pic_error)
                    .showImageOnFail(R.drawable.ic_load_pic_error)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(banner.getPicUrl(), view, options);
            // The banner is captured per page, so a tap reports the banner shown there. Without a
            // listener the tap is ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoopViewClickListener != null) {
                        mLoopViewClickListener.onClick(banner);
                    }
                }
            });
            return view;
        }

        @Override
        public int getRealCount() {
            // The number of stored banners, which the loop pager uses as the real page count.
            return mBannerLists.size();
        }

        public void setLoopViewClickListener(OnLoopViewClickListener<BannerList.Banner> loopViewClickListener) {
            mLoopViewClickListener = loopViewClickListener;
        }
    }

    /**
     * Callback used to pass the tapped banner out of LoopViewAdapter.
     */
    private interface OnLoopViewClickListener<T> {
        void onClick(T item);
    }
}
