/*
 * Builds a home screen with a search box, a top-right action button with a new-message dot, a
 * looping banner pager and a circular menu, and routes taps to search, message, category or menu
 * screens. initViewAndEvents looks up the views, configures the pager and circle menu, and reads
 * the cached top-right action and the category list. loadDataOnce then requests page data and
 * banners, and the banner reply fills the pager or falls back to two bundled images. A
 * NewMessageEvent shows the red dot and sets a flag that a later top-right tap hands to the menu
 * dialog. A Handler drives a repeating alpha animation on two images, started in onResume and
 * stopped in onPause.
 */
package com.seldeno.live.module.home.template;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.beans.HomeFirst;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.events.NewMessageEvent;
import com.seldeno.baseapplib.module.content.adapter.BannerLoopViewAdapter;
import com.seldeno.baseapplib.module.message.im.MessageCenterAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.widget.circlemenu.CircleMenuGroup;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.commonlib.widget.rollvp.transform.ZoomFadePageTransformer;
import com.seldeno.live.R;
import com.seldeno.live.module.common.CategoryIntentJumpHelper;
import com.seldeno.live.module.common.DataHelper;
import com.seldeno.live.module.common.HomeMoreDialogHelper;
import com.seldeno.live.module.common.IntentJumpHelper;
import com.seldeno.live.module.home.template.adapter.CircleMenuAdapter;
import com.seldeno.live.module.other.SearchAct;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is also the click listener for the search box, the top-right button and the change
 * button, and onClick tells them apart by view id.
 */
public class TurnplateStyleFragBack extends BaseFragment implements View.OnClickListener {

    /**
     * Read once from CacheData in initViewAndEvents; when it is null, a top-right tap opens the
     * message center instead of a menu or a jump.
     */
    private ButtonAction mRightTopAction;
    private CircleMenuGroup mCircleMenuLayout;


    private TextView mTvRedDot;
    private SearchClearEditText mSearchEditText;
    private ImageView mTvRightTop;
    private RollPagerView mRollPagerView;
    private ImageView mIvChange;
    private BannerLoopViewAdapter mPagerAdapter;

    /**
     * Set by newMessage and cleared when a top-right tap shows the multi-menu dialog or opens the
     * message center; the plain jump branch leaves it set.
     */
    private boolean mShouldShowMsg = false;
    /**
     * Labels for the circle menu, paired by index with itemImgs; each array holds seven entries.
     */
    private String itemTexts[] = new String[]{"\u4e07\u5bcc\u4e91\u5f71\u9662 ", "\u4e07\u8d5a\u62db\u62db\u62db",
            "\u4e07\u5bcc\u5361\u5238\u4f1a", "\u4e07\u8d5a\u535a\u89c8\u4f1a", "\u4e07\u5bcc\u5b66\u4e60\u4f1a",
            "\u4e07\u8d5a\u7206\u54c1\u4f1a", "\u4e07\u8d5a\u4e00\u4ea9\u7530",};
    private int itemImgs[] = new int[]{
            R.drawable.icon_turnplate_1_movie, R.drawable.icon_turnplate_1_zhao,
            R.drawable.icon_turnplate_1_card, R.drawable.icon_turnplate_1_bolanhui, R.drawable.icon_turnplate_1_study,
            R.drawable.icon_turnplate_1_selling, R.drawable.icon_turnplate_1_tudi};
    private CircleMenuAdapter mCircleMenuAdapter;
    /**
     * Categories that menu positions map to at click time; its length can differ from the seven
     * menu items, so both click handlers bounds-check the index.
     */
    private List<ProductCategory> mCategoryList;

    private ImageView mImgTopStart;
    private ImageView mImgUpTip;

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static TurnplateStyleFragBack newInstance() {
        Bundle args = new Bundle();
        TurnplateStyleFragBack fragment = new TurnplateStyleFragBack();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_turnplate_style_1_back;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mSearchEditText = findById(R.id.search_edit_text);
        mTvRightTop = findById(R.id.tv_right_top);
        mTvRedDot = findById(R.id.tv_red_dot);
        mRollPagerView = findById(R.id.rvp_left);
        mIvChange = findById(R.id.iv_change);
        mImgTopStart = findById(R.id.img_top_star);
        mImgUpTip = findById(R.id.img_up_tip);

        initCenterBanner();

        mCircleMenuLayout = findById(R.id.id_menulayout);
        initCircleMenu();

        mRightTopAction = CacheData.getTopRightButton();
        if (mRightTopAction != null) {
            ImageLoadUtil.loadImageFitCenter(mActivity, mTvRightTop, mRightTopAction.getIconUrl());
        }

        setOnViewClickListener(this, mSearchEditText, mTvRightTop, mIvChange);

        // Categories load after the menu listener is attached, which works because the listener
        // reads mCategoryList only when a tap arrives.
        initCategories();
    }

    private void initCircleMenu() {
        mCircleMenuAdapter = new CircleMenuAdapter(mActivity);

        mCircleMenuLayout.setStartAngle(185);

        //set center view
        View viewCenter = LayoutInflater.from(mActivity).inflate(R.layout.layout_circle_menu_center_item, null, false);
        mCircleMenuLayout.setCenterView(viewCenter);

        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuGroup.OnMenuItemClickListener() {
            @Override
            public void itemClick(View view, int pos) {
                // The menu position indexes mCategoryList directly; with five categories, for
                // example, taps on positions 5 and 6 fall outside the list and do nothing.
                if (pos >= 0 && pos < mCategoryList.size()) {
                    ProductCategory category = mCategoryList.get(pos);
                    CategoryIntentJumpHelper.start(mActivity, category.getActionType(), category.getUuid(), category.getName(), category.getShowName(), category.getShowColumn(),
                            category.getTags(), 0, category.getChildList());
                }
            }

            @Override
            public void itemCenterClick(View view) {
                // The center view opens whichever category sits at the menu's current index, with
                // the same bounds check and jump arguments as a direct item tap.
                int pos = mCircleMenuLayout.getCurrentIndex();
                if (pos >= 0 && pos < mCategoryList.size()) {
                    ProductCategory category = mCategoryList.get(pos);
                    CategoryIntentJumpHelper.start(mActivity, category.getActionType(), category.getUuid(), category.getName(), category.getShowName(), category.getShowColumn(),
                            category.getTags(), 0, category.getChildList());
                }
            }
        });

        mCircleMenuLayout.setMenuItemIconsAndTexts(itemImgs, itemTexts);

    }


    private void initCategories() {
        mCategoryList = DataHelper.getCategoryList();
    }

    private void initCenterBanner() {
        if (mRollPagerView != null) {
            // 5 * 60 * 1000 ms is 300000 ms, so automatic paging advances only once every five
            // minutes; the change button gives manual paging in between.
            mRollPagerView.setPlayDelay(5 * 60 * 1000);
            mRollPagerView.setHintGravity(2);
            mRollPagerView.setAnimationDurtion(1200);
            mRollPagerView.setTransformer(new ZoomFadePageTransformer());
            mRollPagerView.setHintPadding(0, 0, DensityUtil.dip2px(16), DensityUtil.dip2px(13));
            // Both hint colors are transparent, so the page indicator is attached but cannot be
            // seen.
            mRollPagerView.setHintView(new ColorPointHintView(mActivity,
                    mActivity.getResources().getColor(R.color.transparent),
                    mActivity.getResources().getColor(R.color.transparent)));

            mPagerAdapter = new BannerLoopViewAdapter(mRollPagerView);
            mRollPagerView.setAdapter(mPagerAdapter);
            mPagerAdapter.setErrorImgId(R.drawable.yunnv3_07);
            mPagerAdapter.setLoopViewClickListener(new BannerLoopViewAdapter.OnLoopViewClickListener<BannerList.Banner>() {
                @Override
                public void onClick(BannerList.Banner data) {
                }
            });
        }

    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        // Starts the page-data request and, through getData, the banner request.
        getData(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHandler != null) {
            // Each resume posts animAlpha, which restarts the alpha animation that onPause cleared
            // from both images.
            mHandler.sendEmptyMessage(animAlpha);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Dropping queued animAlpha messages and clearing both views' animations stops the
            // pulse while the fragment is paused.
            mHandler.removeMessages(animAlpha);
        }
        if (mImgTopStart != null) {
            mImgTopStart.clearAnimation();
        }
        if (mImgUpTip != null) {
            mImgUpTip.clearAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every queued message and callback of any kind; nulling the
            // field afterwards makes the null checks in onResume and onPause skip handler work.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Sends the first-page request and then the banner request without waiting for the first
     * reply.
     */
    private void getData(boolean isRefresh, boolean isPullDownRefresh) {
        Api.getFirstPageData("first", new BaseCallback<HomeFirst>() {
            @Override
            public void onSuccess(HomeFirst homeFirst) {
            }

            @Override
            public void onError(int code, String error) {

            }
        });
        getBannerList();
    }

    private void getBannerList() {
        Api.getBannerByLocation("banners", "Cartoon", new BaseCallback<BannerList>() {
            @Override
            public void onSuccess(BannerList bannerList) {
                // The reply is applied only while the hosting activity is still usable, so a reply
                // that arrives after the screen has closed does not touch its views.
                if (mActivity != null && CommonOtherUtils.contextUseful(mActivity)) {
                    refreshUI(bannerList);
                }
            }

            @Override
            public void onError(int code, String error) {
                // A failed request is handled like an empty list and shows the default banners.
                refreshUI(null);
            }
        });
    }

    private void refreshUI(BannerList bannerList) {
        if (mPagerAdapter != null) {
            // A null reply and an empty list both lead to addDefaultBanner, so whenever the
            // adapter exists a reply always leaves pages in the pager.
            if (bannerList != null && !CommonOtherUtils.isEmpty(bannerList.getList())) {
                mPagerAdapter.addAll(bannerList.getList());
            } else {
                addDefaultBanner();
            }
        }

    }

    private void addDefaultBanner() {
        BannerList.Banner bannerFirst = BannerList.createBanner("drawable://" + R.drawable.turnplate_banner_2);
        BannerList.Banner bannerSecond = BannerList.createBanner("drawable://" + R.drawable.turnplate_banner_3);

        List<BannerList.Banner> dataList = new ArrayList<>();
        dataList.add(bannerFirst);
        dataList.add(bannerSecond);

        mPagerAdapter.addAll(dataList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any tap on the top-right button hides the red dot first, whichever path follows.
        if (id == R.id.tv_right_top) {
            if (mTvRedDot != null) {
                mTvRedDot.setVisibility(View.GONE);
            }
            if (mRightTopAction != null) {
                // A non-empty button list shows a menu dialog anchored to the button and passes
                // the unread flag; otherwise the tap jumps directly using the action's own type,
                // name, URL and parameter.
                if (!CommonOtherUtils.isEmpty(mRightTopAction.getButtons())) {
                    HomeMoreDialogHelper.showMultiMenuDialog(mActivity, mTvRightTop, mShouldShowMsg, mRightTopAction.getButtons());
                    mShouldShowMsg = false;
                } else {
                    // 跳转点击事件
                    IntentJumpHelper.start(mActivity, mRightTopAction.getType(),
                            "", "", mRightTopAction.getName(),
                            mRightTopAction.getViewUrl(), mRightTopAction.getParameter());
                }
            } else {
                // Opening the message center counts as seeing the new messages, so the flag is
                // cleared.
                mShouldShowMsg = false;
                startActivity(MessageCenterAct.newIntent(mActivity));
            }
        } else if (id == R.id.search_edit_text) {
            startActivity(SearchAct.newIntent(mActivity));
        } else if (id == R.id.iv_change) {
            // 点击切换一个
            if (mRollPagerView != null && mPagerAdapter != null) {
                // The guard skips paging until the banner pager and its adapter have been set up.
                mRollPagerView.scrollNext(false);
            }
        }
    }

    /**
     * Delivered on the main thread, so the red dot view can be changed directly; events arrive
     * only while the fragment is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newMessage(NewMessageEvent event) {
        if (mTvRedDot != null) {
            mTvRedDot.setVisibility(View.VISIBLE);
        }
        mShouldShowMsg = true;
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage picks a branch by comparing msg.what with animTranslate and animAlpha.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == animTranslate) {
                if (mAnimation == null) {
                    mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_translate_repeat);
                }
                // Once this branch runs it re-posts itself every 6000 ms. onPause does not remove
                // it; only onDestroy clears it.
                mHandler.sendEmptyMessageDelayed(animTranslate, 6000);
            } else if (msg.what == animAlpha) {
                // The alpha animation is loaded once, and the same instance is started on both
                // images so they pulse together.
                if (mAnimationAlpha == null) {
                    mAnimationAlpha = AnimationUtils.loadAnimation(mActivity, R.anim.anim_alpha_repeat);
                }
                if (mImgTopStart != null) {
                    mImgTopStart.startAnimation(mAnimationAlpha);
                }
                if (mImgUpTip != null) {
                    mImgUpTip.startAnimation(mAnimationAlpha);
                }
            }
        }
    };
    /**
     * Both animations are loaded lazily by the first matching message and then reused.
     */
    private Animation mAnimation;
    private Animation mAnimationAlpha;
    /**
     * Although declared after mHandler, these codes are read only inside handleMessage, after
     * field initialization has finished; they must stay distinct for the branches to be told
     * apart.
     */
    private int animAlpha = 11;
    private int animTranslate = 10;
}
