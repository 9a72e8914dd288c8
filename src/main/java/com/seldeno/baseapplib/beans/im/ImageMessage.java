/*
 * Represents an image chat message, built either from a received message or from a local file
 * path. It draws the image as a rounded thumbnail inside the bubble chosen by
 * Message.getBubbleView. While sending, it draws the local file with an EXIF-rotated, downsampled
 * bitmap. After sending, it uses the server thumbnail URL and opens the large image on tap. save
 * downloads the original picture into the system picture folder. favor downloads the large
 * picture, re-uploads it to the app's server, and then files a favourite record, showing a toast
 * at each failure.
 */
package com.seldeno.baseapplib.beans.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.FavorImExt;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.base.IMFavorExtFactory;
import com.seldeno.baseapplib.module.common.FeedPreviewAct;
import com.seldeno.baseapplib.module.message.im.adapters.ChatAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.baseapplib.utils.FileUtil;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.io.IOException;

/**
 * IM聊天的图片消息实体类
 */
public class ImageMessage extends Message {

    private static final String TAG = "ImageMessage";

    /**
     * 用于展示已有的图片消息
     * @param message
     */
    public ImageMessage(TIMMessage message) {
        // Wraps an existing message for display; no element is added.
        this.message = message;
    }

    /**
     * 用于构造一条图片消息
     * @param path
     */
    public ImageMessage(String path) {
        // Defaults to a compressed (non-original) send.
        this(path, false);
    }


    /**
     * 用于构造一条图片消息
     * @param path          图片路径
     * @param isOri         是否原图
     */
    public ImageMessage(String path, boolean isOri) {
        // A new message gets exactly one image element, so later code can always read element 0.
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 is used when the original picture is requested and 1 otherwise, per the isOri
        // flag.
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    private boolean isDownloading;


    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Clearing first removes views and click listeners left by a recycled holder, before the
        // revoke check can return early.
        clearView(viewHolder);
        if(this.checkRevoke(viewHolder)) return;

        // Element 0 is assumed to be an image element, which holds for both constructors and for
        // factory-built instances.
        final TIMImageElem imageElem = (TIMImageElem)message.getElement(0);

        ImageView imageView;
        // Only Sending and SendSucc draw content; any other status (such as SendFail) leaves the
        // bubble empty, though showStatus below still runs.
        switch(message.status()){
            case Sending:
                // The view is fixed at 100 by 150 dp with centre crop, matching the size used for
                // received thumbnails.
                imageView = new ImageView(UtilApp.sAppContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px( 100), DensityUtil.dip2px(150)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The local decoded bitmap is set at once, then loadImageRadius loads the same
                // path with 5 dp rounded corners.
                imageView.setImageBitmap(getThumb(imageElem.getPath()));
                ImageLoadUtil.loadImageRadius(context, imageView, imageElem.getPath(), DensityUtil.dip2px(5));
                // getBubbleView reapplies the time row, sender and panel visibility on every call,
                // and this clear leaves only the new image view in the bubble.
                clearView(viewHolder);
                getBubbleView(viewHolder).addView(imageView);
                break;
            case SendSucc:
                // Server images come as a list by type: the thumbnail is drawn, and the large
                // version only supplies the tap target. If no large entry exists, the bubble has
                // no click listener because it was cleared above.
                for (final TIMImage image : imageElem.getImageList()) {
                    if (image.getType() == TIMImageType.Thumb) { //缩略图
                        image.getUuid();
                        showThumb(viewHolder, image);
                    }
                    if (image.getType() == TIMImageType.Large) { //大图
                        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navToImageview(image, context);
                            }
                        });
                    }
                }
                break;
        }

        // Status icons are set last so that the sending spinner or error mark matches the current
        // send state.
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder baseViewHolder, final Context context, RelativeLayout messageContainer) {
        // This variant draws straight into the given container, with no revoke check, status icons
        // or local-file path; it always uses server URLs.
        clearView(messageContainer);
        final TIMImageElem imageElem = (TIMImageElem)message.getElement(0);
        for (final TIMImage image : imageElem.getImageList()) {
            if (image.getType() == TIMImageType.Thumb) { //缩略图
                image.getUuid();
                showThumb(image, messageContainer);
            }
            if (image.getType() == TIMImageType.Large) { //大图
                messageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navToImageview(image, context);
                    }
                });
            }
        }
    }

    /**
     * 展示图片的缩略图
     * @param timImage
     * @param messageContainer
     */
    private void showThumb(TIMImage timImage, RelativeLayout messageContainer) {

        // Built with the application context and loaded from the remote URL with the same 100 by
        // 150 dp size and 5 dp corners as the sending view.
        ImageView imageView = new ImageView(UtilApp.sAppContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px( 100), DensityUtil.dip2px(150)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoadUtil.loadImageRadius(UtilApp.sAppContext, imageView, timImage.getUrl(), DensityUtil.dip2px(5));
        messageContainer.addView(imageView);
    }

    @Override
    public String getSummary() {
        // A revoked message shows the revoke text; otherwise it shows the generic image summary.
        String summary = getRevokeSummary();
        if(summary == null)
            summary = UtilApp.sAppContext.getString(R.string.summary_image);
        return summary;
    }

    @Override
    public void save(){
        // Only the Original entry is downloaded, so a message without one does nothing and shows
        // no toast.
        TIMImageElem imageElem = (TIMImageElem) message.getElement(0);
        for (final TIMImage image : imageElem.getImageList()) {
            if (image.getType() == TIMImageType.Original) { //原图

                // The loading toast appears before the download starts; a failed download is only
                // logged, so the user sees no failure message.
                ToastUtil.showShort(Gravity.CENTER, UtilApp.sAppContext.getString(R.string.save_loading));

                // The file name is the image uuid plus .jpg, so saving the same image twice
                // targets the same path.
                final String savePath = DirectoryCons.SYSTEM_PIC_SAVE_PATH + image.getUuid() + ".jpg";

                image.getImage(savePath, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        //错误码code含义请参见错误码表
                        Log.e(TAG, "getFile failed. code: " + code + " errmsg: " + desc);
                    }

                    @Override
                    public void onSuccess() {

                        ToastUtil.showShort(Gravity.CENTER, UtilApp.sAppContext.getString(R.string.save_succ));

                        File file = new File(savePath);
                        // The media-scanner broadcast makes the saved file appear in the device
                        // gallery.
                        UtilApp.sAppContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }
                });
            }
        }
    }

    @Override
    public void favor(final String nickname){
        // The favourite chain has three steps in order: download the large image to the cache,
        // upload that file, then register the favourite with the first uploaded image. Each later
        // step starts only in the success callback of the one before.
        final TIMImageElem imageElem = (TIMImageElem) message.getElement(0);
        for (final TIMImage image : imageElem.getImageList()) {
            if (image.getType() == TIMImageType.Large) { //大图
                final String uuid = image.getUuid();
                // The cache path is rebuilt from the same uuid in onSuccess, so the upload reads
                // exactly the file written here.
                image.getImage(FileUtil.getCacheFilePath(uuid + ".jpg"), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        //错误码code含义请参见错误码表
                        Log.e(TAG, "getFile failed. code: " + code + " errmsg: " + desc);
                        ToastUtil.showShort(Gravity.CENTER, "收藏失败，请稍后再试");
                    }

                    @Override
                    public void onSuccess() {
                        Api.uploadImage("image", FileUtil.getCacheFilePath(uuid + ".jpg"), new BaseCallback<ImageList>(){
                            @Override
                            public void onSuccess(ImageList imageList) {
                                // A null result or an empty image list counts as failure, because
                                // the favourite extension needs the first uploaded image.
                                if(imageList != null && !CommonOtherUtils.isEmpty(imageList.getImages())){
                                    FavorImExt imExt = IMFavorExtFactory.createImage(nickname, imageList.getImages().get(0));
                                    // The extension built from the nickname and uploaded image is
                                    // sent as JSON together with this message's id.
                                    DadaApi.favorIM("text", message.getMsgId(), GsonUtil.bean2json(imExt), new BaseCallback<Object>() {

                                        @Override
                                        public void onSuccess(Object o) {
                                            ToastUtil.showShort(Gravity.CENTER, "收藏成功");
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            ToastUtil.showShort(Gravity.CENTER, "收藏失败, 请重试");
                                        }
                                    });
                                }else {
                                    ToastUtil.showShort(Gravity.CENTER, "收藏失败，请稍后再试");
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                ToastUtil.showShort(Gravity.CENTER, "收藏失败，请稍后再试");
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public boolean canSave() {
        // Image messages always offer the save action.
        return true;
    }

    /**
     * The first decode reads only the size. The target box then sets the longer side to 198 and
     * scales the other side in proportion. Example: a 4000x3000 file gives a 198x148 box. Halved
     * to 2000x1500, the loop doubles the scale while both sides divided by it stay above the box:
     * 1, 2, 4, 8, 16. At 16, 1500/16 = 93 is not above 148, so the decode uses inSampleSize 16,
     * about 250x187.
     */
    private Bitmap getThumb(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        int thumbWidth;
        int thumbHeight;
        int scale = 1;
        if (width > height) {
            thumbWidth = 198;
            thumbHeight = thumbWidth * height / width;
        } else {
            thumbHeight = 198;
            thumbWidth = thumbHeight * width / height;
        }
        if (height > thumbHeight || width > thumbWidth) {
            int heightRatio = height / 2;
            int widthRatio = width / 2;
            while (heightRatio / scale > thumbHeight && widthRatio / scale > thumbWidth) {
                scale *= 2;
            }
        }

        Bitmap thumbBitmap = null;
        try {
            opts.inSampleSize = scale;
            opts.inJustDecodeBounds = false;

            Matrix matrix = new Matrix();

            // The second decode uses the computed sample size, so the full-resolution image is
            // never loaded.
            Bitmap oriBitmap = BitmapFactory.decodeFile(path, opts);

            // If reading the EXIF data throws IOException, the method returns null and the caller
            // sets no bitmap before the URL load.
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the 90, 180 and 270 degree tags add a rotation. Any other orientation value
            // keeps the bitmap as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }

            // The whole decoded bitmap is redrawn through the rotation matrix with filtering; for
            // normal orientation the matrix is identity.
            thumbBitmap = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(), oriBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
        }
        return thumbBitmap;
    }

    /**
     * Resolves the bubble through getBubbleView, which also sets the side panels, time row and
     * sender name, and then draws the URL thumbnail into it.
     */
    private void showThumb(final ChatAdapter.ViewHolder viewHolder, final TIMImage timImage) {

        showThumb(timImage, getBubbleView(viewHolder));
    }

    private void navToImageview(TIMImage image, Context context){
        // The preview opens in image mode with the URL of the image passed in, which is the Large
        // entry at both call sites.
        context.startActivity(FeedPreviewAct.newIntent(context, FeedPreviewAct.MODE_IMAGE, image.getUrl()));
    }

}
