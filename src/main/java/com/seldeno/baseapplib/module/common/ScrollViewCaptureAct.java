/*
 * Turns the one-to-one chat history with one peer into a single long screenshot and offers to
 * publish it. The history is fetched, and each text, voice or image message is rendered as a row
 * inside the scroll view's content layout. After a delay the whole scroll view is captured to a
 * JPEG in the cache directory. If the user confirms, the file is uploaded and the returned URL is
 * posted with a caption, then the preview screen opens. Any failure along this chain leads either
 * to a retry dialog or to closing the activity.
 */
package com.seldeno.baseapplib.module.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.im.ImageMessage;
import com.seldeno.baseapplib.beans.im.Message;
import com.seldeno.baseapplib.beans.im.MessageFactory;
import com.seldeno.baseapplib.beans.im.TextMessage;
import com.seldeno.baseapplib.beans.im.VoiceMessage;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.common.utils.CaptureUtil;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.baseapplib.utils.FileUtil;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.DialogUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.util.image.ImageUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.sj.emoji.EmojiDisplay;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.utils.ImUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ScrollViewCaptureAct extends BaseActivity {

    /**
     * The extra keys written here must match the ones read back in handleArgs; targetId is stored
     * as "identify" and is the peer used to look up the conversation.
     */
    public static Intent newIntent(Context context, String targetId, String nickname, String avatar) {
        Intent intent = new Intent(context,ScrollViewCaptureAct.class);
        intent.putExtra("identify",targetId);
        intent.putExtra("nickname",nickname);
        intent.putExtra("avatar",avatar);
        return intent;
    }

    private ScrollView mScrollView;
    private LinearLayout mLlContent;
    private TitleBar mTitleBar;
    /**
     * The peer's id, display name and avatar URL, taken from the launching intent. The nickname
     * becomes the title and the avatar is drawn beside every message the peer sent.
     */
    private String identify,nickname,avatar;

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        identify = intent.getStringExtra("identify");
        nickname = intent.getStringExtra("nickname");
        avatar   = intent.getStringExtra("avatar");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_scroll_view_capture;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mScrollView = (ScrollView) findById(R.id.scroll_view_root);
        mLlContent = (LinearLayout) findById(R.id.ll_content);
        mTitleBar = (TitleBar) findById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_common_title_bg));
        mTitleBar.setTitle(nickname);
        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back_yellow);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The loading dialog opened in getData stays up through fetching, rendering and capture,
        // and is only hidden at one of the exits further down.
        getData();
    }

    private void getData() {
        showDialog("套路生成中...");
        // The history is requested as a C2C conversation with the peer's id. The null argument is
        // passed through to the helper unchanged.
        ImUtil.getUsefulMessageList(TIMConversationType.C2C,identify,null,new TIMValueCallBack<List<TIMMessage>>() {


            @Override
            public void onError(int i, String s) {
                // A failed fetch hides the dialog, shows an error toast and closes the screen, so
                // the user never sees a half-built capture.
                hideDialog();
                showMsg("生成失败，请稍后重试");
                finish();
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                refreshScrollView(timMessages);

            }
        });
    }

    private void refreshScrollView( List<TIMMessage> timMessages){
        // When there is no history, the user gets a dialog with only a confirm button, and
        // confirming closes the screen. Cancel does nothing, and the dialog is shown with false as
        // its fifth argument.
        if(CommonOtherUtils.isEmpty(timMessages)){
            hideDialog();
            DialogUtil.showDialog(this, "确定", null,"当前没有聊天记录了，快去撩小哥哥吧，撩完再来上传你的套路哦~", false, new DialogUtil.OnDialogClickListener() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    finish();
                }

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            return;
        }

        // Rows are appended from the end of the list back to the start, so the list's last message
        // becomes the top row of the capture. With three messages [a, b, c], the rows read c, b,
        // a.
        for(int i = timMessages.size()-1;i>=0;i--){
            TIMMessage message = timMessages.get(i);
            addView(message);
        }

        // The one-second delay gives the freshly added rows time to be measured and laid out
        // before the view is drawn into a bitmap. Thumbnails still downloading in addImageMsg are
        // only included if they arrive before this runs.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                     bitmap = CaptureUtil.getBitmapByView(mScrollView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A capture that threw or returned null ends the flow with an error toast and
                // closes the activity.
                if(bitmap == null){
                    LogUtil.e("capture error");
                    hideDialog();
                    showMsg("生成失败，请稍后重试");
                    finish();
                    return ;
                }
                // The scale is how many screen heights the capture spans, and it is later handed
                // to the preview as "defaultScale". A 5760 px tall bitmap on a 1920 px screen
                // gives 3.0, while anything no taller than the screen keeps 1.0.
                float scale = 1.0f;
                if(bitmap.getHeight()>DensityUtil.getHeightInPx())
                scale = (float) bitmap.getHeight()/DensityUtil.getHeightInPx() ;
                // The file name is prefixed with the current thread's CPU time in milliseconds.
                String path = ImageUtil.saveToFileNoScan(bitmap,DirHelper.getCacheDir(ScrollViewCaptureAct.this),SystemClock.currentThreadTimeMillis()+"_capture.jpg");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                    }
                });
                // An empty path means saving failed. In that case the dialog is hidden but no
                // confirmation appears, so the activity stays open on the rendered history.
                if(!TextUtils.isEmpty(path))
                confirmAction(scale,path);
            }
        },1000);
    }

    /**
     * Publishing starts the upload. Cancelling discards the flow by finishing, and the saved file
     * is left in the cache directory.
     */
    private void confirmAction(final float scale, final String path) {
        DialogUtil.showDialog(this, "发布", "取消", "套路已自动生成，是否发布？", new DialogUtil.OnDialogClickListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                upload(path,scale);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * Shown after any failure in either upload stage. Retry re-runs the whole two-stage upload
     * with the same file and scale.
     */
    private void onUploadError(final float scale, final String path) {
        DialogUtil.showDialog(this, "重试", "取消", "发布失败了，是否重试", new DialogUtil.OnDialogClickListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                upload(path,scale);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * Publishing takes two stages. First the local JPEG is uploaded as an image; then the first
     * returned URL is posted with a caption built from the current user's nickname. A failure or
     * empty result at either stage hides the dialog and opens the retry prompt.
     */
    private void upload(final String path, final float scale) {
        showDialog("发布中...");
        Api.uploadImage("image", path, new BaseCallback<ImageList>() {
            @Override
            public void onSuccess(ImageList imageList) {
                // A successful response without any image URL is treated the same as a failed
                // upload.
                if(imageList==null||CommonOtherUtils.isEmpty(imageList.getImages())){
                    hideDialog();
                    onUploadError(scale,path);
                    return;
                }
                final String url = imageList.getImages().get(0);

                DadaApi.imTaoLuUpload("image_url", url, UserConfig.getUserInfo().getProfile().getNickname() + " 上传的套路", new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        hideDialog();
                        showMsg("发布成功");
                        // The preview opens on the local file rather than the URL, with the
                        // computed scale and the share option. The uploaded URL is passed under
                        // the "musicCoverUri" extra.
                        startActivity(FeedPreviewAct.newIntent(ScrollViewCaptureAct.this, FeedPreviewAct.MODE_IMAGE, path).putExtra("defaultScale", scale).putExtra("showShare",true).putExtra("musicCoverUri",url));
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        hideDialog();
                        onUploadError(scale,path);
                    }
                });


            }

            @Override
            public void onError(int errorCode, String msg) {
                hideDialog();
                onUploadError(scale,path);
            }
        });
    }


    /**
     * The message is parsed only to choose how to render it; the renderers read the raw message
     * elements themselves. Parsed types other than text, voice and image, and messages the factory
     * returns null for, add no row.
     */
    private void addView(TIMMessage message) {
        Message parsedMessage = MessageFactory.getMessage(message,0);
        if(parsedMessage!=null){
            if(parsedMessage instanceof TextMessage){
                addTextMsg(message);
            }else if(parsedMessage instanceof VoiceMessage){
                addVoiceMsg(message);
            }else if(parsedMessage instanceof ImageMessage){
                addImageMsg(message);
            }
        }
    }

    private void addVideoMsg(TIMMessage message) {
        final TIMVideoElem videoElem = (TIMVideoElem) message.getElement(0);


    }

    /**
     * Voice messages are not playable in a screenshot, so the row shows fixed placeholder text.
     * The wording depends on whether the current user sent the message.
     */
    private void addVoiceMsg(TIMMessage message) {
        View messageView = View.inflate(this, R.layout.base_lib_dada_layout_captrue_item, null);
        RelativeLayout containerView = getContainerView(messageView,message.isSelf());
        TextView textView = new TextView(UtilApp.sAppContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_black_3a3a3a));
        if (message.isSelf()) {
            textView.setText("我发送了一条语音消息");
        } else {
            textView.setText("他发送了一条语音消息");
        }
        containerView.addView(textView);
        mLlContent.addView(messageView);
    }

    /**
     * Only thumbnail-sized images are rendered. A cached thumbnail is shown at once; otherwise it
     * is downloaded to its cache path and shown from the success callback, so that row is appended
     * after whatever rows exist when the download finishes.
     */
    private void addImageMsg(final TIMMessage message) {
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        for (final TIMImage image : e.getImageList()) {
            if (image.getType() == TIMImageType.Thumb) {
                final String uuid = image.getUuid();

                if(FileUtil.isCacheFileExist(uuid)){
                    showThumb(uuid,message);
                }else{
                   image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                       @Override
                       public void onError(int i, String s) {

                       }

                       @Override
                       public void onSuccess() {
                           showThumb(uuid,message);
                       }
                   });
                }

            }
        }
    }

    /**
     * Decodes the cached thumbnail file by its uuid and places it in the sender-side container of
     * a new image row.
     */
    private void showThumb(String uuid,TIMMessage message) {

        View messageView = View.inflate(this, R.layout.base_lib_dada_layout_captrue_item_image, null);
        RelativeLayout containerView = getContainerView(messageView,message.isSelf());
        ImageView thumb = new ImageView(this);
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(uuid));
        thumb.setImageBitmap(bitmap);
        containerView.addView(thumb);
        mLlContent.addView(messageView);
    }

    private void addTextMsg(TIMMessage message) {

        View messageView =  View.inflate(this, R.layout.base_lib_dada_layout_captrue_item, null);
        RelativeLayout containerView = getContainerView(messageView,message.isSelf());
        TextView textView = new TextView(UtilApp.sAppContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_black_3a3a3a));
        boolean isTextMsg = false;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Elements are concatenated in order into one spannable. Text elements are appended as is,
        // and face elements become an image span over a digit placeholder.
        for (int index = 0; index < message.getElementCount(); ++index) {
            TIMElem elem = message.getElement(index);
            switch (elem.getType()) {
                case Text:
                    //处理文本消息
                    TIMTextElem textElem = (TIMTextElem) message.getElement(index);
                    builder.append(textElem.getText());
                    isTextMsg = true;
                    break;
                case Face:
                    //处理自定义表情消息
                    TIMFaceElem faceElem = (TIMFaceElem) message.getElement(index);
                    int start = builder.length();
                    AssetManager ass = getAssets();
                    InputStream gif = null;
                    try {
                        // The face's index selects an asset GIF. Only its first frame is decoded,
                        // scaled to twice its size, and used as a baseline-aligned image span.
                        gif = ass.open(String.format("emoticon/%d.gif", faceElem.getIndex()));
                        if (null != gif) {
                            Bitmap bitmap = BitmapFactory.decodeStream(gif);
                            Matrix matrix = new Matrix();
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            matrix.postScale(2, 2);
                            Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                            ImageSpan span = new ImageSpan(this,mBitmap,ImageSpan.ALIGN_BASELINE);
                            // The index digits are appended as placeholder text and the span
                            // covers exactly those characters. For index 12, "12" is appended and
                            // the span runs from start to start + 2.
                            builder.append(String.valueOf(faceElem.getIndex()));
                            builder.setSpan(span, start, start + getNumLength(faceElem.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            gif.close();
                        }

                    } catch (IOException e) {
                    }
                    break;
                default:
                    break;
            }
        }
        // When the message held no text element, a leading space is inserted before the face
        // placeholders.
        if(!isTextMsg){
            builder.insert(0," ");
        }
        // The built text is passed through the emoji filter, sized at 16 dp, so emoji in the text
        // are drawn as images before the view gets it.
        textView.setText(EmojiDisplay.filterFromResource(this, builder, DensityUtil.dip2px(16f)));
        containerView.addView(textView);
        mLlContent.addView(messageView);
    }

    /**
     * Returns the number of characters in the decimal form of num: 7 gives 1, 123 gives 3, and -5
     * gives 2 because the minus sign counts.
     */
    private int getNumLength(int num) {
        return String.valueOf(num).length();
    }

    /**
     * Each row layout holds a left and a right panel; only the sender's side stays visible, and
     * that side's message container is returned for the caller to fill. The current user's
     * messages go right with their own avatar, rounded at 20 px. The peer's messages go left with
     * the avatar from the intent, shown as a circle.
     */
    private RelativeLayout getContainerView(View messageView, boolean self) {
        RelativeLayout left = (RelativeLayout) messageView.findViewById(R.id.leftPanel);
        ImageView leftHeadImage = (ImageView) messageView.findViewById(R.id.leftAvatar);
        RelativeLayout leftContainer = (RelativeLayout) messageView.findViewById(R.id.leftMessage);
        RelativeLayout right = (RelativeLayout) messageView.findViewById(R.id.rightPanel);
        ImageView rightHeadImage = (ImageView) messageView.findViewById(R.id.rightAvatar);
        RelativeLayout rightContainer = (RelativeLayout) messageView.findViewById(R.id.rightMessage);
        if(self){
            left.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImageCircleWithPix(this, rightHeadImage, R.drawable.base_lib_user_logo_empty, UserConfig.getUserInfo().getProfile().getAvatar(),20);
        }else{
           left.setVisibility(View.VISIBLE);
           right.setVisibility(View.GONE);
           rightContainer = leftContainer;
            ImageLoadUtil.loadImageCircle(this, leftHeadImage, avatar);
        }
        return rightContainer;
    }
}
