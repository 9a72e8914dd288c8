/*
 * Builds a bottom sheet of share actions in a five-column icon grid and sends the tapped entry
 * either to a platform share through ShareUtils or to one of the caller's local actions. showShare
 * inflates the layout and fills the adapter with the caller's beans or the default list. It wires
 * three close paths, item tap, cancel text and root tap, to dismiss the same BottomDialog. The
 * reserved ids 100 to 102 never reach ShareUtils. All other ids are passed through as the share
 * target, and success or failure shows as a centred toast.
 */
package com.seldeno.baseapplib.module.usercenter.share;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.BottomDialog;

import java.util.LinkedList;
import java.util.List;

public class ShareGridDialog {
    /**
     * Reserved action ids, kept apart from the share-target ids in the built-in lists so the click
     * handler can tell local actions from shares.
     */
    public static final int SHARE_SAVE_LOCAL = 100;
    public static final int SHARE_NOT_LIKE = 101;
    public static final int SHARE_REPORT = 102;

    /**
     * Uses no picture URL, the default actions and network-image sharing.
     */
    public static void showShare(Activity context, String title, String content, String sharePic, String clickUrl, final OnShareListener listener) {
        showShare(context, title, content, sharePic, "", clickUrl, null, false, listener);
    }

    public static void showShare(Activity context, String title, String content, String sharePic, String picUrl, String clickUrl, List<ShareBean> shareBeans, boolean isLocalImg, final OnShareListener listener) {
        View view = View.inflate(context, R.layout.base_lib_dialog_share_bottom_cancel, null);
        View root = view.findViewById(R.id.rl_root);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        RecyclerView shareRecycleView = (RecyclerView) view.findViewById(R.id.recycle_share);
        // Five columns, so the seven default entries fill a row of five and a second row of two.
        shareRecycleView.setLayoutManager(new GridLayoutManager(context, 5));
        final ShareActionAdapter actionAdapter = new ShareActionAdapter();
        shareRecycleView.setAdapter(actionAdapter);
        // When CommonOtherUtils reports the caller's list empty, the default list is used instead.
        if (CommonOtherUtils.isEmpty(shareBeans)) {
            actionAdapter.setNewData(getDefaultData());
        } else {
            actionAdapter.setNewData(shareBeans);
        }
        final BottomDialog bottomDialog = new BottomDialog.Builder(context)
                .setContentView(view)
                .setCancelable(true)
                .create();
        actionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The sheet closes before any action runs, whichever branch follows, including
                // when the item lookup returns null.
                bottomDialog.dismiss();
                ShareBean item = actionAdapter.getItem(position);
                if (item != null) {
                    // Local actions only call the listener, which may be null. SHARE_NOT_LIKE is
                    // in neither built-in list, so this branch fires only for caller-supplied
                    // beans.
                    if (item.getShareId() == SHARE_NOT_LIKE) {
                        if (listener != null) listener.onLostInterest();
                    } else if (item.getShareId() == SHARE_SAVE_LOCAL) {
                        if (listener != null) listener.onDownload();
                    } else if (item.getShareId() == SHARE_REPORT) {
                        if (listener != null) listener.onReport();
                    } else {
                        // Local images go through shareLocalImage, which also receives picUrl and
                        // content. The other path passes content first and never uses picUrl.
                        if (isLocalImg) {
                            ShareUtils.shareLocalImage(context, item.getShareId(), sharePic, picUrl, clickUrl, title, content, new ShareUtils.ShareResultListener() {
                                @Override
                                public void onSuccess() {
                                    ToastUtil.showShort(Gravity.CENTER, "分享成功");
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    // The error code only reaches the log; the user sees the same
                                    // failure toast for every code.
                                    LogUtil.e("分享错误码： " + errorCode);
                                    ToastUtil.showShort(Gravity.CENTER, "分享失败");
                                }
                            });
                        } else {
                            ShareUtils.share(context, item.getShareId(), content, sharePic, clickUrl, title, new ShareUtils.ShareResultListener() {
                                @Override
                                public void onSuccess() {
                                    ToastUtil.showShort(Gravity.CENTER, "分享成功");
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    LogUtil.e("分享错误码： " + errorCode);
                                    ToastUtil.showShort(Gravity.CENTER, "分享失败");
                                }
                            });
                        }
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // Tapping the layout root closes the sheet just as cancel does.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * Builds a new list on each call: five share targets, then save-to-album and report, with no
     * not-interested entry.
     */
    public static List<ShareBean> getDefaultData() {
        List<ShareBean> items = new LinkedList<>();
        items.add(new ShareBean("微信", R.drawable.base_lib_share_weixin, 3));
        items.add(new ShareBean("朋友圈", R.drawable.base_lib_share_moments, 2));
        items.add(new ShareBean("QQ好友", R.drawable.base_lib_qq, 5));
        items.add(new ShareBean("QQ空间", R.drawable.base_lib_qzone, 4));
        items.add(new ShareBean("微博", R.drawable.base_lib_share_weibo, 6));
        items.add(new ShareBean("保存到相册", R.drawable.base_lib_share_save_local, SHARE_SAVE_LOCAL));
        items.add(new ShareBean("举报", R.drawable.base_lib_share_report, SHARE_REPORT));
        return items;
    }

    /**
     * The same five share targets as getDefaultData, without the local actions.
     */
    public static List<ShareBean> getListData() {
        List<ShareBean> items = new LinkedList<>();
        items.add(new ShareBean("微信", R.drawable.base_lib_share_weixin, 3));
        items.add(new ShareBean("朋友圈", R.drawable.base_lib_share_moments, 2));
        items.add(new ShareBean("QQ好友", R.drawable.base_lib_qq, 5));
        items.add(new ShareBean("QQ空间", R.drawable.base_lib_qzone, 4));
        items.add(new ShareBean("微博", R.drawable.base_lib_share_weibo, 6));
        return items;
    }

    /**
     * Created with a null list; showShare supplies the data through setNewData after attaching the
     * adapter.
     */
    private static class ShareActionAdapter extends BaseRecyclerAdapter<ShareBean> {

        public ShareActionAdapter() {
            super(R.layout.base_lib_item_im_action, null);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ShareBean shareBean) {
            ImageView icon = baseViewHolder.getView(R.id.iv_action_icon);
            TextView text = baseViewHolder.getView(R.id.tv_action_text);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
            // Adds a 16dp gap, converted to pixels, under each icon on every bind. The label is
            // set but then hidden, so only icons show.
            params.bottomMargin = DensityUtil.dip2px(16);
            icon.setLayoutParams(params);
            icon.setImageResource(shareBean.getIconId());
            text.setText(shareBean.getChannelName());
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Receives only the reserved local actions. Platform share results are handled inside
     * showShare and never reach this listener.
     */
    public interface OnShareListener {
        void onLostInterest();

        void onDownload();

        void onReport();
    }
}
