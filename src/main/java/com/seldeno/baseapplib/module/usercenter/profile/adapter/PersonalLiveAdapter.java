/*
 * Binds one history row per stream, filling avatar, cover, name, duration, start time, play count,
 * title and position from the StreamInfo. The owner flag given at construction decides whether the
 * row offers deletion. A confirmed delete goes to the presenter with the stream uuid and the row's
 * adapter position, and the presenter reports back through the view. The lock icon mirrors the
 * item's secret flag.
 */
package com.seldeno.baseapplib.module.usercenter.profile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.utils.DialogHelper;
import com.seldeno.baseapplib.module.usercenter.profile.presenter.PersonalLivePresenter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;

public class PersonalLiveAdapter extends BaseQuickAdapter<StreamInfo> {

    /**
     * Receives delete requests; the adapter only forwards the uuid and position and does not
     * remove the row itself.
     */
    private PersonalLivePresenter mPresenter;
    /**
     * Fixed for the adapter's life, so every row of one list either shows the delete action or
     * hides it.
     */
    private boolean mIsMyself;

    /**
     * The null data list is passed to the base class, so rows appear only once data is supplied
     * there.
     */
    public PersonalLiveAdapter(PersonalLivePresenter presenter, boolean isMyself) {
        super(R.layout.base_lib_item_live_history, null);
        mPresenter = presenter;
        mIsMyself = isMyself;
    }

    @Override
    protected void convert(final BaseRecycleVH helper, final StreamInfo item) {
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvAddress = helper.getView(R.id.tvAddress);
        TextView tvDelete = helper.getView(R.id.tvDelete);
        ImageView ivCover = helper.getView(R.id.ivCover);
        TextView tvLiveType = helper.getView(R.id.tvLiveType);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvPraise = helper.getView(R.id.tvPraise);
        ImageView ivStreamLocked = helper.getView(R.id.iv_stream_locked);
        TextView tvLiveDuration = helper.getView(R.id.tvLiveDuration);
        TextView tvLiveReleaseTime = helper.getView(R.id.tvLiveReleaseTime);


        // Both name and avatar read through getUser().getProfile(), so each item needs a user with
        // a profile.
        ImageLoadUtil.loadImageCircle(mContext, ivAvatar, item.getUser().getProfile().getAvatar());
        ImageLoadUtil.loadImage(mContext, ivCover, item.getCover());
        tvName.setText(item.getUser().getProfile().getNickname());
        tvLiveDuration.setText(String.format(mContext.getString(R.string.text_duration), item.getDuration()));
        tvLiveReleaseTime.setText(String.format(mContext.getString(R.string.text_started), item.getStarted()));
        // The praise field shows the play count converted to text, since setText with a bare int
        // would be taken as a resource id.
        tvPraise.setText(String.valueOf(item.getPlayCount()));
        tvTitle.setText(item.getTitle());
        tvAddress.setText(item.getPosition());

        // Visibility is set in both branches because rows are recycled, and a row shown for the
        // owner must not keep its delete button for another list.
        if (mIsMyself) {
            tvDelete.setVisibility(View.VISIBLE);

            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // left() is deliberately empty, so dismissing with the left button just closes
                    // the dialog without deleting.
                    DialogHelper.showConfirmDelDialog(mContext, new DialogHelper.Callback() {
                        @Override
                        public void left() {

                        }

                        @Override
                        public void right() {
                            // The position is read at click time rather than bind time, so it
                            // follows rows that moved after earlier deletions or inserts.
                            mPresenter.deletePersonalLive(item.getUuid(), helper.getAdapterPosition());
                        }
                    });
                }
            });
        } else {
            // No listener is cleared here; the hidden button cannot be clicked.
            tvDelete.setVisibility(View.GONE);

        }
        tvLiveType.setText(item.getStreamType());
        // Both branches set visibility so a recycled row does not keep the lock icon of a secret
        // stream.
        if (!item.isSecret()) {
            ivStreamLocked.setVisibility(View.GONE);
        } else {
            ivStreamLocked.setVisibility(View.VISIBLE);
        }
    }
}
