/*
 * Builds a home screen around a rotating circular menu of seven category slots, a banner carousel,
 * a search field and a configurable top-right button. initViewAndEvents wires the views and
 * listeners and reads cached categories, while loadDataOnce fetches the banners and downloads any
 * configured sound files in the background. Every sound goes through one shared MediaPlayer, which
 * the two play overloads reuse or replace depending on which source was loaded last. A Handler
 * runs the pulsing alpha animation between onResume and onPause; the player is released in
 * onDestroyView and the handler in onDestroy.
 */
package com.seldeno.live.module.home.template;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.NewMessageEvent;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.adapter.BannerCartoonViewAdapter;
import com.seldeno.baseapplib.module.message.im.MessageCenterAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.HttpUtils;
import com.seldeno.baseapplib.widget.CircleMenuLayout;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.commonlib.widget.rollvp.transform.ZoomFadePageTransformer;
import com.seldeno.live.R;
import com.seldeno.live.module.common.BannerJumpHelper;
import com.seldeno.live.module.common.CategoryIntentJumpHelper;
import com.seldeno.live.module.common.DataHelper;
import com.seldeno.live.module.common.HomeMoreDialogHelper;
import com.seldeno.live.module.common.IntentJumpHelper;
import com.seldeno.live.module.home.template.adapter.TurnPlateAdapter;
import com.seldeno.live.module.other.SearchAct;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TurnplateStyleFrag extends BaseFragment implements View.OnClickListener{

    /**
     * Set by newMessage and cleared once the top-right menu has been shown or the message center
     * opened, so the dialog is told about unread messages only once.
     */
    private boolean mShouldShowMsg = false;
    private ButtonAction mRightTopAction;
    private BannerCartoonViewAdapter mPagerAdapter;
    private CircleMenuLayout mCircleMenuLayout;

    private SearchClearEditText mSearchEditText;
    private ImageView mTvRightTop;
    private TextView mTvRedDot;
    private RollPagerView mRollPagerView;
    private TurnPlateAdapter mTurnPlateAdapter;
    private ImageView mIvChange,mImgTopStart,mImgUpTip;
    private Random mRandom;
    private MediaPlayer mMediaPlayer;

    private List<ProductCategory> mCategoryList;

    /**
     * Parallel to mItemImgs: index i of both arrays forms menu slot i, so the two must keep the
     * same length (seven here) and order.
     */
    private String[] mItemTexts = new String[]{"创新云影院 ", "公心招招招", "创新卡券会", "公心博览会",
            "创新学梦会", "公心爆品会", "创新公心田"};
    private int[] mItemImgs = new int[]{R.drawable.icon_turnplate_1_movie, R.drawable.icon_turnplate_1_zhao, R.drawable.icon_turnplate_1_card,
            R.drawable.icon_turnplate_1_bolanhui, R.drawable.icon_turnplate_1_study, R.drawable.icon_turnplate_1_selling, R.drawable.icon_turnplate_1_tudi};
    /**
     * Only one of currentRawId and currentPath describes the loaded player at a time; each play
     * overload resets the other (0 or ""), so switching between a raw sound and a file always
     * rebuilds the player.
     */
    private int currentRawId;
    private String currentPath;
    /**
     * Handler message codes; only animAlpha is sent from the lifecycle methods.
     */
    private int animAlpha = 11;
    private int animTranslate = 10;

    /**
     * Attaches an empty argument bundle; the fragment reads nothing from it.
     */
    public static TurnplateStyleFrag newInstance() {

        Bundle args = new Bundle();
        TurnplateStyleFrag fragment = new TurnplateStyleFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_turnplate_style_1;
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
        mImgTopStart = (ImageView) findById(R.id.img_top_star);
        mImgUpTip = (ImageView) findById(R.id.img_up_tip);
        ImageView ivTitle = (ImageView) findById(R.id.iv_title);
        // The config hint below runs afterwards, so a non-empty APP_SEARCH_TIPS overrides the hint
        // set here.
        if (BaseAppCons.IS_LVSHANG) {
            mSearchEditText.setHint("我找智女学万赚");
            ivTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String titleUrl = CacheData.getTitleUrl();
                    // The title tap does nothing until a title URL has been cached.
                    if (!TextUtils.isEmpty(titleUrl)) {
                        startActivity(WebViewActivity.newIntent(mActivity, "万赚诀", titleUrl));
                    }
                }
            });
        }
        if (CacheData.getConfigs()!=null) {
            if (!TextUtils.isEmpty(CacheData.getConfigs().getAPP_SEARCH_TIPS())){
                mSearchEditText.setHint(CacheData.getConfigs().getAPP_SEARCH_TIPS());
            }
        }
        initCenterBanner();
        mCircleMenuLayout = (CircleMenuLayout) findById(R.id.id_menulayout);
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);

        mCircleMenuLayout.setOnMenuRotateListener(new CircleMenuLayout.OnMenuRotateListener() {
            @Override
            public void onRotating(float diffAngle, float sweepAngle) {
                // Rounds the rotated angle to a slot count; e.g. with sweepAngle about 51.4
                // (360/7) and diffAngle 80, 80/51.4 ≈ 1.56 rounds to 2, so a tick sound plays each
                // time the wheel crosses into a new slot.
                int v = Math.round(diffAngle / sweepAngle);
                if (tmpIndex != v){
                    tmpIndex= v;
                    try {
                        // A tick is skipped while the previous one is still playing, because play
                        // only starts a player that is idle; playback errors are swallowed so
                        // rotation keeps working.
                        play(R.raw.zhuanpan);
                    }catch (Exception e){

                    }
                }
            }
            @Override
            public void onRotateEnd(int currentIndex) {
                // Resets the slot counter so the first slot change of the next drag produces a
                // tick again.
                tmpIndex= 0;
            }


        });
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

            @Override
            public void itemClick(View view, int pos) {
                // The menu always has seven slots, but only positions backed by a loaded category
                // react; taps beyond the list size are ignored.
                if (pos>=0&&pos<mCategoryList.size()){
                    ProductCategory item = mCategoryList.get(pos);
                    CategoryIntentJumpHelper.start(mActivity, item.getActionType(),item.getUuid(),item.getName(),item.getShowName(),item.getShowColumn(),item.getTags(),0,item.getChildList());
                }
            }

            @Override
            public void itemCenterClick(View view) {
                // A tap on the wheel's center opens whichever category currently sits at the
                // selected index.
                int pos = mCircleMenuLayout.getCurrentIndex();
                if (pos>=0&&pos<mCategoryList.size()){
                    ProductCategory item = mCategoryList.get(pos);
                    CategoryIntentJumpHelper.start(mActivity, item.getActionType(),item.getUuid(),item.getName(),item.getShowName(),item.getShowColumn(),item.getTags(),0,item.getChildList());
                }
            }
        });
        // When a cached button action exists, its icon replaces the default image; otherwise the
        // button falls back to opening the message center in onClick.
        mRightTopAction = CacheData.getTopRightButton();
        if (mRightTopAction != null) {
            ImageLoadUtil.loadImageFitCenter(mActivity, mTvRightTop, mRightTopAction.getIconUrl());
        }
        setOnViewClickListener(this, mSearchEditText, mTvRightTop, mIvChange);
        initCategories();
    }

    private void initCategories() {
        mCategoryList = DataHelper.getCategoryList();
    }

    private void initCenterBanner() {
        if (mRollPagerView != null) {
            // Auto-play delay of 300000 ms is five minutes, so the banner mostly changes through
            // the iv_change button rather than on its own.
            mRollPagerView.setPlayDelay(300000);
            mRollPagerView.setHintGravity(2);
            mRollPagerView.setAnimationDurtion(1200);
            mRollPagerView.setTransformer(new ZoomFadePageTransformer());
            mRollPagerView.setHintPadding(0, 0, DensityUtil.dip2px(16), DensityUtil.dip2px(13));
            // Both hint colors are transparent, which keeps the page indicator invisible.
            mRollPagerView.setHintView(new ColorPointHintView(mActivity, mActivity.getResources().getColor(R.color.transparent), mActivity.getResources().getColor(R.color.transparent)));
            mPagerAdapter = new BannerCartoonViewAdapter(mRollPagerView);
            mRollPagerView.setAdapter(mPagerAdapter);
            mPagerAdapter.setErrorImgId(R.drawable.yunnv3_07);
            mPagerAdapter.setLoopViewClickListener(new BannerCartoonViewAdapter.OnLoopViewClickListener<BannerList.Banner>() {
                @Override
                public void onClick(BannerList.Banner banner) {
                    BannerJumpHelper.jump(mActivity, banner);
                }
            });
        }
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        getData(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the pulsing animation each time the fragment becomes visible; the null check
        // covers calls after onDestroy cleared the handler.
        if (mHandler!=null){
            mHandler.sendEmptyMessage(animAlpha);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending alpha message and stops running animations so nothing animates while the
        // fragment is hidden.
        if (mHandler!=null){
            mHandler.removeMessages(animAlpha);
        }
        if (mImgTopStart!=null){
            mImgTopStart.clearAnimation();
        }
        if (mImgUpTip!=null){
            mImgUpTip.clearAnimation();
        }



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMediaPlayer != null) {
            // Stop failures are ignored so that reset and release below still run.
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                // intentionally not handled
            }
            try {
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {
            }
            // Cleared so a later play call creates a fresh player instead of using a released one.
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler!=null){
            // Removes every pending message, including the self-repeating animTranslate one,
            // before the handler reference is dropped.
            mHandler.removeCallbacksAndMessages(null);
            mHandler =null;
        }
    }



    private void getData(boolean isRefresh, boolean isPullDownRefresh) {
        getMusicList();
        getBannerList();
    }
    private List<String> pathList =  new ArrayList<>();
    /**
     * Downloads start only while pathList is empty; files arrive asynchronously and are appended
     * in completion order, and failed downloads are simply absent, in which case iv_change falls
     * back to rawIds.
     */
    private void getMusicList() {
        List<String> music = CacheData.getMusic();
        if (!CommonOtherUtils.isEmpty(music)){
            if (pathList.size()<=0){
                for (int i = 0; i < music.size(); i++) {
                    HttpUtils.downLoadFile(mActivity, music.get(i), DirHelper.getCacheDir(mActivity), new BaseCallback<File>() {
                        @Override
                        public void onSuccess(File file) {
                            if (pathList!=null){
                                pathList.add(file.getAbsolutePath());
                            }

                        }

                        @Override
                        public void onError(int code, String msg) {
                        }
                    });
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Loads the translate animation once, then reposts itself every 6000 ms until
            // onDestroy clears the queue.
            if (msg.what == animTranslate) {//平移动画
                if (mAnimation == null) {
                    mAnimation = AnimationUtils.loadAnimation(mActivity,R.anim.anim_translate_repeat);//init mAnimation
                }
                mHandler.sendEmptyMessageDelayed(animTranslate, 6000);
            }else if(msg.what == animAlpha){//透明度变化动画
                // The alpha animation is loaded once and shared by both image views.
                if (mAnimationAlpha == null) {
                    mAnimationAlpha = AnimationUtils.loadAnimation(mActivity,R.anim.anim_alpha_repeat);//init animation
                }
                if (mImgTopStart!=null){
                    mImgTopStart.startAnimation(mAnimationAlpha);
                }
                if (mImgUpTip!=null){
                    mImgUpTip.startAnimation(mAnimationAlpha);
                }
            }
        }
    };
    private Animation mAnimation,mAnimationAlpha;

    private void getBannerList() {
        Api.getBannerByLocation("banners", "Cartoon", new BaseCallback<BannerList>() {
            @Override
            public void onSuccess(BannerList bannerList) {
                // Results are applied only while the hosting activity is still usable.
                if (mActivity != null && CommonOtherUtils.contextUseful(mActivity)) {
                    refreshUI(bannerList);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failed request falls back to the built-in banners.
                refreshUI(null);
            }

        });
    }

    private int tmpIndex ;
    private void refreshUI(BannerList bannerList) {
        // refreshUI does nothing when the carousel was never set up (mRollPagerView missing),
        // since mPagerAdapter stays null then.
        if (mPagerAdapter != null) {
            // A null or empty list is treated the same as an error, so the carousel never stays
            // blank.
            if (bannerList != null && !CommonOtherUtils.isEmpty(bannerList.getList())) {
                mPagerAdapter.addAll(bannerList.getList());
            } else {
                addDefaultBanner();
            }
        }
    }

    private void addDefaultBanner() {
        BannerList.Banner banner2 = BannerList.createBanner("drawable://" + R.drawable.turnplate_banner_2);
        BannerList.Banner banner3 = BannerList.createBanner("drawable://" + R.drawable.turnplate_banner_3);
        List<BannerList.Banner> list = new ArrayList<>();
        list.add(banner2);
        list.add(banner3);
        mPagerAdapter.addAll(list);
    }


    @Override
    public void onClick(View v) {
        // Taps in quick succession on the same view are dropped.
        if (DoubleClickUtil.isFastDoubleClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_right_top:
                // Opening the top-right menu counts as seeing the notification, so the red dot is
                // hidden first.
                if (mTvRedDot != null) {
                    mTvRedDot.setVisibility(View.GONE);
                }
                if (mRightTopAction != null) {
                    // Action with sub-buttons: show the menu dialog and clear the unread flag;
                    // action without sub-buttons: jump straight to its target; no action at all:
                    // open the message center.
                    if (!CommonOtherUtils.isEmpty(mRightTopAction.getButtons())) {
                        HomeMoreDialogHelper.showMultiMenuDialog(mActivity, mTvRightTop, mShouldShowMsg, mRightTopAction.getButtons());
                        mShouldShowMsg = false;
                    } else {
                        IntentJumpHelper.start(mActivity, mRightTopAction.getType(), "", "", mRightTopAction.getName(), mRightTopAction.getViewUrl(), mRightTopAction.getParameter());
                    }

                } else {
                    mShouldShowMsg = false;
                    startActivity(MessageCenterAct.newIntent(mActivity));
                }
                break;
            case R.id.search_edit_text:
                startActivity(SearchAct.newIntent(mActivity));
                break;
            case R.id.iv_change:
                if (mRollPagerView != null && mPagerAdapter != null) {
                    try {
                        // The Random is created lazily on the first tap and reused afterwards.
                        if (mRandom==null){
                            mRandom  = new Random();
                        }
                        if (pathList.size()>0){
                            // Prefers a random downloaded file; e.g. with three downloaded paths,
                            // nextInt(3) picks index 0, 1 or 2, and with none it picks one of the
                            // three bundled raw sounds instead.
                            play(pathList.get(mRandom.nextInt(pathList.size())));
                        }else {
                            play(rawIds[mRandom.nextInt(rawIds.length)]);
                        }
                    }catch (Exception e){

                    }
                    // Runs after the sound attempt, and any playback exception is swallowed, so
                    // the carousel advances even when no sound plays.
                    mRollPagerView.scrollNext(false);
                }
                break;
        }

    }
    /**
     * Bundled fallback sounds used when no file has been downloaded.
     */
    private int[] rawIds = new int[]{R.raw.voice_01, R.raw.voice_02, R.raw.voice_03};

    private void play(int sourceId) {
        // A player already holding a different resource is torn down; the same resource is reused
        // so repeated ticks don't recreate the player.
        if (mMediaPlayer != null && currentRawId != sourceId) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mMediaPlayer == null) {
            // MediaPlayer.create returns a prepared player or null; on null the method returns
            // without playing, and currentRawId already names the failed resource.
            mMediaPlayer = MediaPlayer.create(mActivity, sourceId);
            currentRawId = sourceId;
            currentPath = "";
            if (mMediaPlayer == null) {
                return;
            }
        }
        // A sound already playing is left alone rather than restarted.
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }
    private void play(String filePath) {
        // Same reuse rule as the raw overload, keyed by file path; TextUtils.equals treats two
        // nulls as equal.
        if (mMediaPlayer != null && !TextUtils.equals(currentPath,filePath)) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mMediaPlayer == null) {
            // Creates the player from a file URI; currentRawId is set to 0 so a later raw play
            // cannot match and reuse this player.
            mMediaPlayer = MediaPlayer.create(mActivity, Uri.fromFile(new File(filePath)));
            currentPath = filePath;
            currentRawId = 0;
            if (mMediaPlayer == null) {
                return;
            }
        }
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newMessage(NewMessageEvent event) {
        //未读数量
        if (mTvRedDot != null) {
            mTvRedDot.setVisibility(View.VISIBLE);
        }
        mShouldShowMsg = true;

    }


}
