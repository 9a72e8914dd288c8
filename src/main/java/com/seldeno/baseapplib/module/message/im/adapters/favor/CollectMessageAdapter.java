/*
 * Binds each favored chat message to a row showing the sender's nickname, a friendly timestamp,
 * and one of text, an image or a playable voice clip, chosen from the JSON in the item's ext
 * attribute. Rows sit in swipe layouts, and the adapter tracks the ones that are open so that
 * opening or starting to drag a row first closes the others. Tapping a row's delete icon closes
 * open rows and sends an un-favor request for the message's object id. On success it removes the
 * item from the adapter's data.
 */
package com.seldeno.baseapplib.module.message.im.adapters.favor;

import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.FavorImExt;
import com.seldeno.baseapplib.beans.FavoredObject;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IOnItemDeleteListener;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.widget.AudioPlayer;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.date.TimeUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class CollectMessageAdapter extends BaseRecyclerAdapter<FavoredObject> {

    /**
     * Swipe layouts that their delegates report as open. Entries are added in
     * onSwipeItemLayoutOpened, removed one by one on close, and cleared all at once by
     * closeOpenedSwipeItemLayoutWithAnim.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();

    private IOnItemDeleteListener<FavoredObject> mDeleteListener;

    public CollectMessageAdapter() {
        super(R.layout.base_lib_item_message_collect, null);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final FavoredObject message) {
        final TextView name = (TextView) baseViewHolder.getView(R.id.tv_user_name);
        TextView time = (TextView) baseViewHolder.getView(R.id.tv_time);

        TextView text = (TextView) baseViewHolder.getView(R.id.tv_text_message);
        ImageView image = (ImageView) baseViewHolder.getView(R.id.iv_image_message);

        View voiceRoot = baseViewHolder.getView(R.id.fl_voice_message);
        final ImageView voiceAnim = (ImageView) baseViewHolder.getView(R.id.iv_voice_message);
        TextView voiceDuration = (TextView) baseViewHolder.getView(R.id.tv_voice_duration);
        // The voice icon's background must be an AnimationDrawable, or this cast throws. The play
        // listener below drives this same drawable.
        final AnimationDrawable frameAnimation = (AnimationDrawable) voiceAnim.getBackground();

        final ImageView ivDelete = (ImageView) baseViewHolder.getView(R.id.iv_delete);

        SwipeItemLayout swipeItemLayout = (SwipeItemLayout) baseViewHolder.getView(R.id.sil_item_swipe_root);
        // The delegate is set again on every bind. Opening or starting to open a row closes every
        // tracked row first, so once an open completes the list holds only that newest layout.
        swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
            @Override
            public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });

        //设置内容 favorImExt
        time.setText(TimeUtil.formatFriendly(message.getCreated()));
        String extAttr = message.getExtAttr();

        // If parsing yields null, the switch is skipped and the name, text, image and voice views
        // keep whatever they showed before.
        final FavorImExt favorImExt = GsonUtil.json2bean(extAttr, FavorImExt.class);
        if (favorImExt != null) {
            name.setText(favorImExt.getNickname());
            // Each branch shows exactly one of the three content views and hides the other two, so
            // a recycled row never shows two kinds at once. Unknown types get the text layout.
            switch (favorImExt.getType()) {
                case "TEXT":
                    text.setVisibility(View.VISIBLE);
                    text.setText(favorImExt.getContent());
                    image.setVisibility(View.GONE);
                    voiceRoot.setVisibility(View.GONE);
                    break;
                case "IMAGE":
                    image.setVisibility(View.VISIBLE);
                    ImageLoadUtil.loadImage(mContext, image, favorImExt.getPlayUrl());
                    text.setVisibility(View.GONE);
                    voiceRoot.setVisibility(View.GONE);
                    break;
                case "VOICE":
                    voiceRoot.setVisibility(View.VISIBLE);
                    // The duration is printed with a trailing double-prime mark; for example, a
                    // duration of 12 shows as 12″.
                    voiceDuration.setText(String.format("%s″", favorImExt.getDuration()));
                    text.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                    voiceRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener is registered before the play request so it sees that
                            // request's callbacks. Only onPlayed filters by this message's object
                            // id; pause, stop and error stop the animation whatever id they carry.
                            AudioPlayer.getInstance(mContext).addPlayListener(new AudioPlayer.PlayListener() {
                                @Override
                                public void onPlayed(Object playId, String uri) {
                                    if (playId != null && playId.equals(message.getObjectId())) {
                                        frameAnimation.start();
                                    }
                                }

                                @Override
                                public void onPaused(Object playId, String uri) {
                                    frameAnimation.stop();
                                }

                                @Override
                                public void onStopped(Object playId, String uri) {
                                    frameAnimation.stop();
                                    // Selecting frame 0 after stopping resets the icon to its idle
                                    // frame, whereas a pause leaves the current frame showing.
                                    frameAnimation.selectDrawable(0);
                                }

                                @Override
                                public void onError(Object playId, String error) {
                                    frameAnimation.stop();
                                    frameAnimation.selectDrawable(0);
                                }
                            });
                            // The message's object id is the play id that onPlayed compares
                            // against.
                            AudioPlayer.getInstance(mContext).processPlayRequest(message.getObjectId(), favorImExt.getPlayUrl());
                        }
                    });
                    break;
                default:
                    text.setVisibility(View.VISIBLE);
                    text.setText(favorImExt.getContent());
                    voiceRoot.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                    break;
            }
        }

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOpenedSwipeItemLayoutWithAnim();
                // Asks the server to drop the MESSAGE favor for this object id. Open rows are
                // closed first, so none stays swiped open while the request runs.
                Api.favorOrUnFavor("un_favor", false, "MESSAGE", message.getObjectId(), new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtil.showShort(Gravity.CENTER, "已取消收藏");
                        // The position is looked up from the data when the request succeeds,
                        // because rows may shift or be recycled while the request is in flight.
                        int position = getData().indexOf(message);
                        // indexOf returns -1 when the item is no longer in the data, so remove is
                        // only called with a valid position.
                        if (position >= 0) {
                            remove(position);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(Gravity.CENTER, "操作失败，请稍后重试");
                    }
                });
            }
        });
    }

    public void setDeleteListener(IOnItemDeleteListener<FavoredObject> deleteListener) {
        mDeleteListener = deleteListener;
    }

    /**
     * 关闭打开的SwipeItemLayout
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        // Each tracked layout animates closed, then the list is cleared so later opens start from
        // an empty set.
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }
}
