/*
 * Wraps a TIMMessage whose first element is a sound element and renders it as an icon plus a
 * duration, in a bubble that widens with length. A tap runs playAudio, which marks the message
 * played with custom int 1 and downloads the sound into a temp audio file. It then plays the file
 * through the shared MediaUtil player and animates the icon until the player reports a stop. favor
 * chains three asynchronous steps (download, upload and the favorite request), and each failure
 * ends in a toast. The chat adapter variant also hides the unread red dot on tap.
 */
package com.seldeno.baseapplib.beans.im;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.FileList;
import com.seldeno.baseapplib.beans.base.IMFavorExtFactory;
import com.seldeno.baseapplib.module.message.im.adapters.ChatAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.baseapplib.utils.FileUtil;
import com.seldeno.baseapplib.utils.MediaUtil;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.qcloud.utils.ImUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * IM聊天的语音消息实体类：气泡里是声波图标和时长，点一下下载到缓存并播放，
 * 播放时图标动起来；播放过的语音自定义整数记为 1（已读，不再显示红点）。
 */
public class VoiceMessage extends Message {

    private static final String TAG = "VoiceMessage";

    /**
     * 用于展示已有的语音消息
     */
    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 用于构造一条语音消息
     * @param duration 时长（秒）
     * @param filePath 语音文件路径
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        // Duration is kept in seconds; the bubble text and the bubble width are both derived from
        // it.
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        RelativeLayout bubble = getBubbleView(viewHolder);
        final AnimationDrawable frameAnimation = addVoiceView(bubble);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot is hidden at once, before the audio is downloaded, and playAudio then
                // records the played flag on the message.
                viewHolder.redDot.setVisibility(View.GONE);
                playAudio(frameAnimation);
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder baseViewHolder, Context context, RelativeLayout messageContainer) {
        clearView(messageContainer);
        final AnimationDrawable frameAnimation = addVoiceView(messageContainer);
        messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(frameAnimation);
            }
        });
    }

    /**
     * 自己发的图标在右、时长在左，收到的相反
     */
    private AnimationDrawable addVoiceView(ViewGroup container) {
        LinearLayout linearLayout = new LinearLayout(UtilApp.sAppContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView voiceIcon = new ImageView(UtilApp.sAppContext);
        voiceIcon.setBackgroundResource(message.isSelf() ? R.drawable.chat_voice_right : R.drawable.chat_voice_left);
        // The background must be an animation-list drawable for this cast to work. The same
        // instance is returned so the click can start it and the stop listener can reset it.
        AnimationDrawable frameAnimation = (AnimationDrawable) voiceIcon.getBackground();

        TextView tv = new TextView(UtilApp.sAppContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_black_333333));
        // Shows seconds followed by two apostrophes, e.g. a 5-second clip reads 5''.
        tv.setText(getDuration() + "''");

        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(DensityUtil.dip2px(14), DensityUtil.dip2px(18));
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 时长越长气泡越宽，60 秒时多出 100dp
        int space = DensityUtil.dip2px(10 + Math.min(getDuration(), 60) * 100 / 60f);
        // Worked spacing: 30 s gives 10 + 30*100/60 = 60dp, 90 s is capped at 60 s and gives
        // 110dp, and 0 s gives the 10dp minimum. Own messages put the text first with the gap on
        // its right, so the icon sits at the outer edge; received ones mirror that.
        if (message.isSelf()) {
            textLp.setMargins(0, 0, space, 0);
            linearLayout.addView(tv, textLp);
            linearLayout.addView(voiceIcon, imageLp);
        } else {
            linearLayout.addView(voiceIcon, imageLp);
            textLp.setMargins(space, 0, 0, 0);
            linearLayout.addView(tv, textLp);
        }
        container.addView(linearLayout);
        return frameAnimation;
    }

    private long getDuration() {
        // Assumes the first element is a sound element; the cast throws otherwise.
        return ((TIMSoundElem) message.getElement(0)).getDuration();
    }

    private void playAudio(final AnimationDrawable frameAnimation) {
        // The played mark is set before the download starts, so a download that later fails still
        // leaves the message marked as played.
        ImUtil.setCustomInt(message, 1);
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        final File tempAudio = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        // Without a temp file nothing plays and no toast is shown; the played mark and the hidden
        // dot already stand.
        if (tempAudio == null) return;
        elem.getSoundToFile(tempAudio.getAbsolutePath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getSoundToFile failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                try {
                    FileInputStream fis = new FileInputStream(tempAudio);
                    // The animation starts only if play returns without an IOException. The stop
                    // listener then stops it and selects frame 0, so the icon returns to its idle
                    // look.
                    MediaUtil.getInstance().play(fis);
                    frameAnimation.start();
                    MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                        @Override
                        public void onStop() {
                            frameAnimation.stop();
                            frameAnimation.selectDrawable(0);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "play audio failed: " + e);
                }
            }
        });
    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        // A revoke summary takes priority; otherwise a fixed voice summary string is used.
        if (summary == null)
            summary = UtilApp.sAppContext.getString(R.string.summary_voice);
        return summary;
    }

    @Override
    public void save() {

    }

    /**
     * 下载到缓存后上传，再以语音收藏（地址和时长）
     */
    @Override
    public void favor(final String nickname) {
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        // Each favorite downloads into a fresh temp file; if none can be made, the failure toast
        // appears at once and nothing is sent.
        final File tempAudio = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        if (tempAudio == null) {
            ToastUtil.showShort(Gravity.CENTER, "收藏失败，请稍后再试");
            return;
        }
        elem.getSoundToFile(tempAudio.getAbsolutePath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getSoundToFile failed. code: " + code + " errmsg: " + desc);
                ToastUtil.showShort(Gravity.CENTER, "收藏失败，请稍后再试");
            }

            @Override
            public void onSuccess() {
                // The upload starts only after the download reports success, so it reads a
                // complete local file.
                Api.uploadVideo("voice", tempAudio.getAbsolutePath(), new BaseCallback<FileList>() {
                    @Override
                    public void onSuccess(FileList fileList) {
                        // A null result or an empty file list counts as failure. Otherwise the
                        // first uploaded file and the duration in seconds go into the favorite
                        // payload.
                        if (fileList == null || CommonOtherUtils.isEmpty(fileList.getFiles())) {
                            ToastUtil.showShort(Gravity.CENTER, "收藏失败，请稍后再试");
                            return;
                        }
                        String ext = GsonUtil.bean2json(IMFavorExtFactory.createVoice(nickname, fileList.getFiles().get(0), elem.getDuration()));
                        DadaApi.favorIM("text", message.getMsgId(), ext, new BaseCallback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                ToastUtil.showShort(Gravity.CENTER, "收藏成功");
                            }

                            @Override
                            public void onError(int code, String msg) {
                                ToastUtil.showShort(Gravity.CENTER, "收藏失败, 请重试");
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(Gravity.CENTER, "收藏失败，请稍后再试");
                    }
                });
            }
        });
    }

    @Override
    public boolean canSave() {
        return false;
    }
}
