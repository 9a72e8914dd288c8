/*
 * Full-screen preview that either pages through zoomable images in a ViewPager or plays one video
 * or music track in SelfControlVideoPlayer, chosen by the previewMode extra. handleArgs reads the
 * intent extras, and initViewsAndEvents builds one of the two layouts from them. When a pairRect
 * extra is present, the content is first drawn at the thumbnail's screen rectangle and animated to
 * full size. Back presses, taps on an image and taps on the player all go through exit, which asks
 * the static sExitListener for a target view at the current position and shrinks back to it, or
 * finishes at once when there is none.
 */
package com.seldeno.baseapplib.module.common.preview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.util.image.ImageUtil;
import com.seldeno.commonlib.widget.LimitScrollViewPager;
import com.seldeno.commonlib.widget.preview.ImagePreviewExitListener;
import com.seldeno.playerLib.newsip.SelfControlVideoPlayer;
import com.seldeno.playerLib.newsip.SimplePlayerController;

import java.util.ArrayList;

/**
 * 通用预览：多张图片左右滑动（可缩放，点一下退出，可选保存按钮），或播放一个视频 / 带封面的音乐。
 * 由 {@link ImagePreviewBuilder} 打开时可以从缩略图的位置放大进入、退出时缩回去。
 */
public class CommonPreviewActivity extends BaseActivity {

    /**
     * Values of the previewMode extra. Any value other than MODE_IMAGE takes the player branch, so
     * MODE_VIDEO and MODE_MUSIC_WITH_COVER differ only in the flag passed to the controller's
     * setPicture.
     */
    public static final int MODE_IMAGE = 1;
    public static final int MODE_VIDEO = 2;
    public static final int MODE_MUSIC_WITH_COVER = 3;

    /**
     * Shared by the enter and exit animations and by their background fades, so the scaling and
     * the alpha change finish together.
     */
    private static final long ANIM_DURATION = 250;

    /**
     * 退出时要缩回去的 View，由 ImagePreviewBuilder 设置，页面关闭时清掉
     */
    static ImagePreviewExitListener sExitListener;

    private View mRoot;
    /**
     * mContent is the view that gets scaled and translated; mRoot only carries the background
     * whose alpha fades.
     */
    private View mContent;
    private LimitScrollViewPager mViewPager;
    private SelfControlVideoPlayer mVideoPlayer;
    private TextView mTvIndex;

    private ArrayList<String> urls = new ArrayList<>();
    private int position;
    private int previewMode = MODE_IMAGE;
    private String playUri;
    private boolean showDownload;
    private int[] pairRect;
    /**
     * Set when the shrink animation starts, so further back presses or taps during it neither
     * start a second animation nor call finish twice.
     */
    private boolean exiting;

    /**
     * One listener shared by every page's PhotoView and by the video player, so a single tap on
     * the content exits in either mode.
     */
    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exit();
        }
    };

    /**
     * 图片预览
     *
     * @param fullScreen 隐藏状态栏
     */
    public static Intent newImageIntent(Context context, ArrayList<String> imageUrls, boolean fullScreen) {
        // 直接打开的预览没有缩回去的动画
        sExitListener = null;
        // Only urls, fullScreen and MODE_IMAGE are set here. position therefore defaults to 0 and
        // there is no pairRect, so the page opens on the first image with no zoom-in.
        Intent intent = new Intent(context, CommonPreviewActivity.class);
        intent.putExtra("urls", imageUrls);
        intent.putExtra("fullScreen", fullScreen);
        intent.putExtra("previewMode", MODE_IMAGE);
        return intent;
    }

    /**
     * View 在屏幕上的位置和大小：x, y, 宽, 高
     */
    static int[] screenRect(View view) {
        // Screen coordinates are used, so a thumbnail in the caller's window and this page's
        // content can be compared directly; their difference is the translation used by both
        // animations.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new int[]{location[0], location[1], view.getWidth(), view.getHeight()};
    }

    @Override
    protected void beforeCreate(@Nullable Bundle savedInstanceState) {
        // A missing extra counts as full screen.
        if (getIntent().getBooleanExtra("fullScreen", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.beforeCreate(savedInstanceState);
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        ArrayList<String> list = intent.getStringArrayListExtra("urls");
        // A missing urls extra keeps the empty list, so getCount is 0 and both the cover load and
        // saveCurrentImage skip their work.
        if (list != null) {
            urls = list;
        }
        position = intent.getIntExtra("position", 0);
        previewMode = intent.getIntExtra("previewMode", MODE_IMAGE);
        playUri = intent.getStringExtra("playUri");
        // Defaults to false, so the save button stays hidden unless the intent sets this extra.
        showDownload = intent.getBooleanExtra("show_download_button", false);
        // Null unless the opener passed a thumbnail rectangle; the enter animation runs only when
        // it is set.
        pairRect = intent.getIntArrayExtra("pairRect");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_common_preview;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mRoot = findViewById(R.id.fl_preview_root);
        // 进出时背景透明度会变，不能改到共享的 drawable
        mRoot.getBackground().mutate();
        mContent = findViewById(R.id.fl_preview_content);
        mViewPager = findById(R.id.vp_preview);
        mVideoPlayer = findById(R.id.preview_video_player);
        mTvIndex = findById(R.id.tv_preview_index);
        TextView tvDownload = findById(R.id.tv_preview_download);

        if (previewMode == MODE_IMAGE) {
            mVideoPlayer.setVisibility(View.GONE);
            // With a single image, swiping is turned off.
            mViewPager.setScrollAble(urls.size() > 1);
            mViewPager.setAdapter(new PreviewAdapter());
            // The page is set before the change listener is added, so the starting index is shown
            // by the explicit updateIndex call below.
            mViewPager.setCurrentItem(position);
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    updateIndex();
                }
            });
            updateIndex();
            tvDownload.setVisibility(showDownload ? View.VISIBLE : View.GONE);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCurrentImage();
                }
            });
        } else {
            // In the player modes the pager, index label and save button are hidden. The clip
            // loops until the page closes, and a tap on the player exits just like a tap on an
            // image.
            setViewVisible(false, mViewPager, mTvIndex, tvDownload);
            SimplePlayerController controller = new SimplePlayerController(this);
            controller.setPicture(previewMode == MODE_MUSIC_WITH_COVER);
            // 第一张图是封面
            if (!urls.isEmpty()) {
                ImageLoadUtil.loadImage(this, controller.imageView(), urls.get(0), R.color.util_lib_translucent, false);
            }
            mVideoPlayer.setController(controller);
            mVideoPlayer.setLooping(true);
            mVideoPlayer.setUp(playUri, null);
            mVideoPlayer.start();
            mVideoPlayer.setOnClickListener(exitClickListener);
        }

        // Only the pre-draw listener is registered here, because the sizes the animation needs
        // exist only after layout.
        if (pairRect != null) {
            playEnterAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the plain paused state and the buffering-paused state count as paused, matching the
        // two playing states that onStop pauses.
        if (mVideoPlayer != null && (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused())) {
            mVideoPlayer.restart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoPlayer != null && (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying())) {
            mVideoPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only in the player modes, since in image mode setUp was never
        // called. The reference is cleared in every mode.
        if (previewMode != MODE_IMAGE && mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        mVideoPlayer = null;
        // The static listener is cleared only when the page is really closing, so an activity
        // recreated after a configuration change keeps its exit target.
        if (isFinishing()) {
            sExitListener = null;
        }
    }

    private int currentPosition() {
        // In the player modes there is no pager to read, so the start position from the intent is
        // passed to the exit listener.
        return previewMode == MODE_IMAGE ? mViewPager.getCurrentItem() : position;
    }

    private void updateIndex() {
        mTvIndex.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        // For example, the third of five images shows 3/5; with one image the label is hidden.
        mTvIndex.setText(String.format("%d/%d", mViewPager.getCurrentItem() + 1, urls.size()));
    }

    private void saveCurrentImage() {
        if (urls.isEmpty()) {
            return;
        }
        // Loads the image of the page now shown, not the start position. saveToFile returning null
        // means failure, and the file is named by the current time in milliseconds.
        ImageLoadUtil.loadBitmap(this, urls.get(mViewPager.getCurrentItem()), new ImageLoadUtil.OnBitmpaGetListener() {
            @Override
            public void onGetBitmap(Bitmap bitmap) {
                String path = ImageUtil.saveToFile(bitmap, DirectoryCons.SYSTEM_PIC_SAVE_PATH,
                        System.currentTimeMillis() + ".jpg");
                showMsg(path == null ? "保存失败，请重试" : "保存成功，可到系统相册查看");
            }
        });
    }

    // ---------------------------------- 进出动画 ----------------------------------

    /**
     * 内容从缩略图的位置和大小放大到全屏，背景从透明变黑
     */
    private void playEnterAnimation() {
        mContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the setup runs on the first draw pass only, after layout has
                // given mContent its size.
                mContent.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] own = screenRect(mContent);
                // Without a size the scale factors would be infinite, so the frame is drawn at
                // full size with no animation.
                if (own[2] == 0 || own[3] == 0) {
                    return true;
                }
                // With the pivot at the top-left corner, the translation places that corner on the
                // thumbnail. Example: thumbnail (100, 400, 200, 200) and content (0, 0, 1080,
                // 1920) give a scale of about 0.185 by 0.104 and a shift of (100, 400), which then
                // animates back to 1 and 0.
                mContent.setPivotX(0);
                mContent.setPivotY(0);
                mContent.setScaleX((float) pairRect[2] / own[2]);
                mContent.setScaleY((float) pairRect[3] / own[3]);
                mContent.setTranslationX(pairRect[0] - own[0]);
                mContent.setTranslationY(pairRect[1] - own[1]);
                mContent.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                        .setDuration(ANIM_DURATION).start();
                ObjectAnimator.ofInt(mRoot.getBackground(), "alpha", 0, 255).setDuration(ANIM_DURATION).start();
                return true;
            }
        });
    }

    /**
     * 有退出位置就缩回那个 View 再关闭，否则直接关闭
     */
    private void exit() {
        if (exiting) {
            return;
        }
        // Asks the listener for the view matching the current page, for example the thumbnail of
        // the image now shown.
        View target = sExitListener == null ? null : sExitListener.exitView(currentPosition());
        int[] own = screenRect(mContent);
        // Falls back to a plain finish when there is no listener or view, when the view is hidden
        // or detached, or when mContent has no size to divide by.
        if (target == null || !target.isShown() || own[2] == 0 || own[3] == 0) {
            finish();
            return;
        }
        exiting = true;
        int[] rect = screenRect(target);
        mContent.setPivotX(0);
        mContent.setPivotY(0);
        // The reverse of the enter animation: with the same numbers as above, the content shrinks
        // to about 0.185 by 0.104 and moves to (100, 400).
        mContent.animate().scaleX((float) rect[2] / own[2]).scaleY((float) rect[3] / own[3])
                .translationX(rect[0] - own[0]).translationY(rect[1] - own[1])
                .setDuration(ANIM_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Zero animations after finish so that no window transition plays on top
                        // of the shrink that has just ended.
                        overridePendingTransition(0, 0);
                    }
                }).start();
        // The background fades from opaque to transparent in step with the shrink.
        ObjectAnimator.ofInt(mRoot.getBackground(), "alpha", 255, 0).setDuration(ANIM_DURATION).start();
    }

    /**
     * 每张图一个可缩放的 PhotoView，tag 是它的位置
     */
    private class PreviewAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is made for each page and removed in destroyItem, so only the pages
            // the ViewPager keeps around hold views.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnClickListener(exitClickListener);
            ImageLoadUtil.loadImage(container.getContext(), photoView, urls.get(position), false);
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            photoView.setTag(position);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is its view, so an identity check is enough.
            return view == object;
        }
    }
}
