/*
 * Full-screen preview screen for feed media, driven entirely by Intent extras. One of the
 * newIntent factories packs the extras, handleArgs reads them back into fields, and
 * initViewsAndEvents picks the view. Image mode fills a pageable pager of PhotoViews. The other
 * modes hand previewUri to a looping video player, with a cover picture in music mode. The
 * lifecycle callbacks resume, pause and release that player. An optional bar saves a watermarked
 * copy of the file or opens a share dialog, and tapping a page or the player closes the screen.
 */
package com.seldeno.baseapplib.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.module.usercenter.share.ShareGridDialog;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.util.image.ImageUtil;
import com.seldeno.commonlib.widget.LimitScrollViewPager;
import com.seldeno.playerLib.newsip.SelfControlVideoPlayer;
import com.seldeno.playerLib.newsip.SimplePlayerController;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class FeedPreviewAct extends BaseActivity {

    public static final int MODE_IMAGE = 0X1;
    public static final int MODE_VIDEO = 0X2;
    public static final int MODE_MUSIC_WITH_COVER = 0X3;

    /**
     * 预览模式
     * @hide
     */
    @IntDef(value = {MODE_IMAGE, MODE_VIDEO, MODE_MUSIC_WITH_COVER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PreviewMode {
    }

    private LimitScrollViewPager mLimitViewPager;
    private SelfControlVideoPlayer mNiceVideoPlayer;

    /**
     * 多张图片预览uri列表
     */
    private ArrayList<String> uris = new ArrayList<>();
    /**
     * 预览视频或图片uri
     */
    private String previewUri;
    /**
     * 音频封面uri
     */
    private String musicCoverUri;
    /**
     * 预览的模式
     */
    @PreviewMode
    private int previewMode = MODE_IMAGE;

    /**
     * 默认缩放值
     */
    private float defaultScale = 1f;

    /**
     * 是否展示分享按钮
     */
    private boolean showShare = false;

    /**
     * 大于0时按像素值加载图片
     */
    private int pixel = 0;

    /**
     * Shared by every pager page and by the video player, so a single tap on the media ends the
     * activity.
     */
    private View.OnClickListener photoTapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 图片列表模式
     * @param context
     * @param picUris
     * @return
     */
    public static Intent newIntent(Context context, ArrayList<String> picUris) {
        // Only the list and the mode are set; defaultScale, showShare and pixel fall back to their
        // defaults in handleArgs, since no factory here writes them.
        Intent intent = new Intent(context, FeedPreviewAct.class);
        intent.putExtra("uris", picUris);
        intent.putExtra("previewMode", MODE_IMAGE);
        return intent;
    }

    /**
     * 双媒模式
     * @param context
     * @param previewMode 预览模式：
     * @param musicCoverUri 音频封面
     * @param musicMediaUri 音乐uri
     * @hide
     * @return
     */
    public static Intent newIntent(Context context, @PreviewMode int previewMode, String musicCoverUri,
                                   @NonNull  String musicMediaUri) {
        // musicCoverUri is read only for the controller picture in music-with-cover mode and as an
        // argument to the share dialog.
        Intent intent = new Intent(context, FeedPreviewAct.class);
        intent.putExtra("previewUri", musicMediaUri);
        intent.putExtra("musicCoverUri", musicCoverUri);
        intent.putExtra("previewMode", previewMode);
        return intent;
    }

    /**
     * 视频或音频。。。
     * @param context
     * @param previewMode 预览模式：
     * {@link #MODE_IMAGE}
     * {@link #MODE_VIDEO}
     * {@link #MODE_MUSIC_WITH_COVER}
     * @param uri 预览uri地址
     * @return
     */
    public static Intent newIntent(Context context, @PreviewMode int previewMode, @NonNull String uri) {
        // In image mode this single uri becomes the only page, because uris stays empty and
        // initViewsAndEvents then adds previewUri to it.
        Intent intent = new Intent(context, FeedPreviewAct.class);
        intent.putExtra("previewUri", uri);
        intent.putExtra("previewMode", previewMode);
        return intent;
    }

    /**
     * 窗口标志在super.beforeCreate(@Nullable Bundle savedInstanceState)之前设置
     * @param savedInstanceState
     */
    @Override
    protected void beforeCreate(@Nullable Bundle savedInstanceState) {
        // These flags must be in place before super.beforeCreate runs, so the content is laid out
        // full screen and may extend past the screen limits.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.beforeCreate(savedInstanceState);
    }

    @Override
    protected void handleArgs(Intent bundle) {
        super.handleArgs(bundle);
        ArrayList<String> listExtra = bundle.getStringArrayListExtra("uris");
        // The extra replaces the field only when CommonOtherUtils.isEmpty rejects it; otherwise
        // the initial empty ArrayList stays, ready to receive previewUri later.
        if (!CommonOtherUtils.isEmpty(listExtra)) {
            uris = listExtra;
        }
        previewUri = bundle.getStringExtra("previewUri");
        musicCoverUri = bundle.getStringExtra("musicCoverUri");
        // A missing mode means image mode; any value other than MODE_IMAGE takes the player branch
        // in initViewsAndEvents.
        previewMode = bundle.getIntExtra("previewMode", MODE_IMAGE);
        defaultScale = bundle.getFloatExtra("defaultScale", 1);
        showShare = bundle.getBooleanExtra("showShare", false);
        pixel = bundle.getIntExtra("pixel", 0);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_common_feed_preview;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        mNiceVideoPlayer = (SelfControlVideoPlayer) findViewById(R.id.nice_video_player);
        mLimitViewPager = (LimitScrollViewPager) findViewById(R.id.limit_view_pager);
        // An image preview with no list turns previewUri into a one-page list. For example,
        // newIntent(ctx, MODE_IMAGE, path) gives uris = [path] and a page count of 1.
        if (MODE_IMAGE == previewMode) {
            if (CommonOtherUtils.isEmpty(uris)) {
                uris.add(previewUri);
            }
            PreviewAdapter adapter = new PreviewAdapter();
            // Swiping is allowed only with two or more pages, so a single image stays fixed.
            mLimitViewPager.setScrollAble(uris.size() > 1);
            mLimitViewPager.setAdapter(adapter);
        } else {
            SimplePlayerController controller = new SimplePlayerController(this);
            // In music-with-cover mode the controller shows the cover picture while the audio
            // plays; video mode turns the controller picture off.
            if (MODE_MUSIC_WITH_COVER == previewMode) {
                controller.setPicture(true);
                ImageLoadUtil.loadImage(this, controller.imageView(), musicCoverUri,
                        R.color.util_lib_translucent, false);
            } else {
                controller.setPicture(false);
            }
            mNiceVideoPlayer.setController(controller);
            // Playback loops and starts as soon as the screen is built, and a tap on the player
            // closes the screen just as it does on image pages.
            mNiceVideoPlayer.setLooping(true);
            mNiceVideoPlayer.setUp(previewUri, null);
            mNiceVideoPlayer.start();
            mNiceVideoPlayer.setOnClickListener(photoTapListener);
        }
        // The save and share bar stays hidden unless the showShare extra is true, and none of the
        // factories here sets it.
        if (showShare) {
            View shareView = findViewById(R.id.ll_share);
            TextView tvSave = (TextView) findViewById(R.id.tv_save);
            TextView tvShare = (TextView) findViewById(R.id.tv_share);
            shareView.setVisibility(View.VISIBLE);
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // previewUri is decoded as a local file path; if it cannot be decoded as an
                    // image, the bitmap is null and the failure toast is shown.
                    Bitmap bitmap = BitmapFactory.decodeFile(previewUri);
                    if (bitmap == null) {
                        ToastUtil.showShort(Gravity.CENTER, "保存失败，请重试");
                    } else {
                        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.base_lib_dada_icon_water_mark);
                        // The result of combining the image with the logo is saved under the
                        // source file's name in DirectoryCons.SYSTEM_PIC_SAVE_PATH.
                        Bitmap waterMaskCenter = ImageUtil.createWaterMaskCenter(bitmap, logo);
                        ImageUtil.saveToFile(waterMaskCenter, DirectoryCons.SYSTEM_PIC_SAVE_PATH, new File(previewUri).getName());
                        ToastUtil.showShort(Gravity.CENTER, "保存成功，可到系统相册查看");
                    }
                }
            });
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share dialog gets previewUri as the media and musicCoverUri as the
                    // cover, with the app download page as the link.
                    ShareGridDialog.showShare(FeedPreviewAct.this, "我撩小哥哥的套路", "趣哒哒，哒一个有趣的灵魂！",
                            previewUri, musicCoverUri, Api.H5_APP_DOWNLOAD_URL,
                            ShareGridDialog.getListData(), true, null);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a player left paused or paused while buffering, for example by onStop, is restarted
        // here.
        if (mNiceVideoPlayer != null && (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused())) {
            mNiceVideoPlayer.restart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing happens in onStop rather than in onPause, so playback keeps running while the
        // screen is only partly covered.
        if (mNiceVideoPlayer != null && (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying())) {
            mNiceVideoPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and the field cleared, so the null checks in onResume and onStop
        // skip it afterwards.
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.release();
            mNiceVideoPlayer = null;
        }
    }

    /**
     * Builds one zoomable PhotoView per uri when the pager asks for it and removes it again when
     * the pager discards it.
     */
    private class PreviewAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnClickListener(photoTapListener);
            // A pixel value of zero or less uses the plain loader. A positive value requests pixel
            // * 5, so pixel 100 asks for 500.
            if(pixel <= 0) {
                ImageLoadUtil.loadImage(container.getContext(), photoView, uris.get(position), false);
            }else {
                ImageLoadUtil.loadImageWithPix(container.getContext(),
                        photoView, R.color.util_lib_gray_f4f4f4,
                        uris.get(position), pixel * 5);
            }
            // A start zoom applies only strictly between 1 and the view's maximum scale. For
            // example, 2 with a maximum of 3 sets the medium scale and animates to 2, while 1 or 3
            // leaves the default zoom.
            if (defaultScale > 1f && defaultScale < photoView.getMaximumScale()) {
                photoView.setMediumScale(defaultScale);
                photoView.setScale(defaultScale, true);
            }
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            photoView.setTag(position);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The count follows uris, which initViewsAndEvents fills before setting the adapter.
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the PhotoView that instantiateItem returned, so an identity
            // comparison is enough.
            return view == object;
        }
    }
}
