package com.seldeno.live.module.home.template;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.beans.HomeFirst;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.events.NewMessageEvent;
import com.seldeno.baseapplib.common.helpers.dialog.AdDialogHelper;
import com.seldeno.baseapplib.module.content.adapter.BannerLoopViewAdapter;
import com.seldeno.baseapplib.module.message.im.MessageCenterAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.widget.wheel.RotateListener;
import com.seldeno.baseapplib.widget.wheel.WheelSurfView;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.SlideDialog;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.commonlib.widget.rollvp.transform.ZoomFadePageTransformer;
import com.seldeno.live.R;
import com.seldeno.live.module.common.BannerJumpHelper;
import com.seldeno.live.module.common.CategoryIntentJumpHelper;
import com.seldeno.live.module.common.DataHelper;
import com.seldeno.live.module.common.HomeMoreDialogHelper;
import com.seldeno.live.module.common.IntentJumpHelper;
import com.seldeno.live.module.other.SearchAct;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home template fragment with a category wheel, a banner pager and a top-right button; it
 * subscribes to EventBus for new-message events.
 */
public class TurnplateStyle2Frag extends BaseFragment implements View.OnClickListener {

    private SearchClearEditText mSearchEditText;
    private ImageView mTvRightTop;
    private TextView mTvRedDot;
    private ButtonAction mRightTopAction;
    private RollPagerView mRollPagerView;
    private ImageView mIvChange;
    private WheelSurfView mCircleMenuLayout;

    private List<ProductCategory> mCategoryList;
    private boolean mShouldShowMsg = false;
    /**
     * Indexed by wheel slot position in onSelectChange, so the order must match the wheel slots; a
     * position at or past 7 leaves the previous tip image showing.
     */
    private int[] mItemImgs = new int[]{R.mipmap.text_icon_xuexi, R.mipmap.text_icon_zhaopin,
            R.mipmap.text_icon_kaquan, R.mipmap.text_icon_bolan, R.mipmap.text_icon_yunyingyuan,
            R.mipmap.text_icon_baopin, R.mipmap.text_icon_tudi};
    private BannerLoopViewAdapter mPagerAdapter;

    public static TurnplateStyle2Frag newInstance() {
        Bundle args = new Bundle();
        TurnplateStyle2Frag fragment = new TurnplateStyle2Frag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_turnplate_style_2;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mSearchEditText = (SearchClearEditText) findById(R.id.search_edit_text);
        mTvRightTop = (ImageView) findById(R.id.tv_right_top);
        mTvRedDot = (TextView) findById(R.id.tv_red_dot);
        mRollPagerView = (RollPagerView) findById(R.id.rvp_left);
        mIvChange = (ImageView) findById(R.id.iv_change);

        // This creates mPagerAdapter, which getData fills from loadDataOnce; if the pager view is
        // not found, no adapter is created.
        initCenterBanner();

        mCircleMenuLayout = (WheelSurfView) findById(R.id.id_menulayout);
        mCircleMenuLayout.setTipImageRes(R.mipmap.text_icon_default);
        mCircleMenuLayout.setRotateListener(new RotateListener() {
            @Override
            public void rotateEnd(int position, String des) {
                LogUtil.e(position);
                // mCategoryList comes from DataHelper in initCategories; wheel positions outside
                // the list start no jump.
                if (position >= 0 && position < mCategoryList.size()) {
                    ProductCategory item = mCategoryList.get(position);
                    CategoryIntentJumpHelper.start(mActivity,
                            item.getActionType(), item.getUuid(), item.getName(),
                            item.getShowName(), item.getShowColumn(),
                            item.getTags(), 0, item.getChildList());
                }
            }

            @Override
            public void rotating(ValueAnimator valueAnimator) {
            }

            @Override
            public void rotateBefore(ImageView goImg, int position, String des) {
                LogUtil.e(position);
                if (position >= 0 && position < mCategoryList.size()) {
                    ProductCategory item = mCategoryList.get(position);
                    CategoryIntentJumpHelper.start(mActivity,
                            item.getActionType(), item.getUuid(), item.getName(),
                            item.getShowName(), item.getShowColumn(),
                            item.getTags(), 0, item.getChildList());
                }
            }

            @Override
            public void onSelectChange(int oldPosition, int currentPosition) {
                // Show the label image matching the currently selected wheel slot
                if (currentPosition >= 0 && currentPosition < mItemImgs.length) {
                    mCircleMenuLayout.setTipImageRes(mItemImgs[currentPosition]);
                }
            }
        });

        // With no cached action, the button keeps its layout image and a tap opens the message
        // center instead.
        mRightTopAction = CacheData.getTopRightButton();
        if (mRightTopAction != null) {
            mTvRightTop.setImageResource(R.drawable.icon_home_right_more);
        }

        setOnViewClickListener(this, mSearchEditText, mTvRightTop, mIvChange);

        // Runs last, but the wheel callbacks only read mCategoryList once the user rotates, which
        // happens after this method returns.
        initCategories();
    }

    private void initCategories() {
        mCategoryList = DataHelper.getAnotherCategoryList();
    }

    private void initCenterBanner() {
        if (mRollPagerView == null) {
            return;
        }
        // The auto-play delay is far longer than the 1200 transition, so pages rarely advance by
        // themselves; iv_change advances them by hand.
        mRollPagerView.setPlayDelay(300000);
        mRollPagerView.setHintGravity(2);
        mRollPagerView.setAnimationDurtion(1200);
        mRollPagerView.setTransformer(new ZoomFadePageTransformer());
        mRollPagerView.setHintPadding(0, 0, DensityUtil.dip2px(16), DensityUtil.dip2px(13));

        // Both dot colors are transparent, so the page hint is invisible while its padding still
        // applies.
        mRollPagerView.setHintView(new ColorPointHintView(mActivity, mActivity.getResources()
                .getColor(R.color.transparent), mActivity.getResources().getColor
                (R.color.transparent)));

        mPagerAdapter = new BannerLoopViewAdapter(mRollPagerView);
        mRollPagerView.setAdapter(mPagerAdapter);
        mPagerAdapter.setLoopViewClickListener(new BannerLoopViewAdapter.OnLoopViewClickListener<BannerList.Banner>() {
            @Override
            public void onClick(BannerList.Banner banner) {

            }
        });
    }


    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        getData(true, false);
        getBannerList();
    }

    private void getBannerList() {
        Api.getBannerByLocation("banners", "HomePageFloat", new BaseCallback<BannerList>() {
            @Override
            public void onSuccess(BannerList data) {
                // The response can arrive after the activity is gone, so the dialog is shown only
                // while the activity is still usable.
                if (mActivity != null && CommonOtherUtils.contextUseful(mActivity)) {
                    if (data != null && !CommonOtherUtils.isEmpty(data.getList())) {
                        // Only the first banner of the list is shown as the ad dialog.
                        AdDialogHelper.showAdDialog(mActivity, data.getList().get(0), new AdDialogHelper.OnBannerClickListener() {
                            @Override
                            public void onClick(SlideDialog bottomDialog, BannerList.Banner banner) {
                                BannerJumpHelper.jump(mActivity, banner);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    /**
     * The three local banners are appended on every call, so a second call would show them twice.
     */
    private void getData(final boolean isRefresh, final boolean isPullDownRefresh) {
        BannerList.Banner banner1 = BannerList.createBanner("drawable://" + R.drawable.turnplate_banner_1);
        BannerList.Banner banner2 = BannerList.createBanner("drawable://" + R.drawable.turnplate_banner_2);
        BannerList.Banner banner3 = BannerList.createBanner("drawable://" + R.drawable.turnplate_banner_3);
        List<BannerList.Banner> banners = new ArrayList<>();
        banners.add(banner1);
        banners.add(banner2);
        banners.add(banner3);
        mPagerAdapter.addAll(banners);

        Api.getFirstPageData("first", new BaseCallback<HomeFirst>() {
            @Override
            public void onSuccess(HomeFirst data) {
                if (data != null) {
                    refreshUI(data);
                }
            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    private void refreshUI(HomeFirst data) {

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_right_top) {
            if (mTvRedDot != null) {
                mTvRedDot.setVisibility(View.GONE);
            }
            // A non-empty button list opens a menu, a single cached action jumps directly, and no
            // cached action opens the message center.
            if (mRightTopAction != null) {
                if (!CommonOtherUtils.isEmpty(mRightTopAction.getButtons())) {
                    HomeMoreDialogHelper.showMultiMenuDialog(mActivity, mTvRightTop,
                            mShouldShowMsg, mRightTopAction.getButtons());
                    // The flag is cleared after the menu receives it, so the pending-message mark
                    // is passed on only once.
                    mShouldShowMsg = false;
                } else {
                    IntentJumpHelper.start(mActivity, mRightTopAction.getType(), "", "",
                            mRightTopAction.getName(), mRightTopAction.getViewUrl(),
                            mRightTopAction.getParameter());
                }
            } else {
                mShouldShowMsg = false;
                startActivity(MessageCenterAct.newIntent(mActivity));
            }
        } else if (id == R.id.search_edit_text) {
            startActivity(SearchAct.newIntent(mActivity));
        } else if (id == R.id.iv_change) {
            if (mRollPagerView != null && mPagerAdapter != null) {
                mRollPagerView.scrollNext(false);
            }
        }
    }

    /**
     * Runs on the main thread because it changes a view; delivery depends on isBindEventBusHere
     * returning true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newMessage(NewMessageEvent event) {
        if (mTvRedDot != null) {
            mTvRedDot.setVisibility(View.VISIBLE);
        }
        // Remembered until the top-right button is tapped and then passed to the menu dialog.
        mShouldShowMsg = true;
    }
}
