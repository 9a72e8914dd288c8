/*
 * Shows one user's profile page. A header holds the avatar, name, age, location, follow counts and
 * label tags, and below it is a paged list of that user's posts fetched with a cursor. The page
 * counts as the signed-in user's own when the uuid argument matches the stored uid. That choice
 * picks the header layout, the edit, settings and tag-editor shortcuts, and the flag handed to the
 * feed adapter. A refresh requests the profile and the first feed page side by side, and load-more
 * appends pages keyed by the last row's uuid. The title bar fades in from a running scroll offset
 * shared by the scroll listener and the top-of-list reset, and event-bus messages trigger a reload
 * or a scroll back to the top.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.me;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseSmartRefreshFrag;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.events.FeedStatusEvent;
import com.seldeno.baseapplib.common.events.UpdateUserInfoEvent;
import com.seldeno.baseapplib.common.events.UserCenterTopEvent;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.module.common.preview.CommonPreviewActivity;
import com.seldeno.baseapplib.module.common.preview.ImagePreviewBuilder;
import com.seldeno.baseapplib.module.message.im.MessageCenterAct;
import com.seldeno.baseapplib.module.usercenter.profile.EditAct;
import com.seldeno.baseapplib.module.usercenter.profile.SettingAct;
import com.seldeno.baseapplib.module.usercenter.profile.dada.adapter.UserCenterLabelAdapter;
import com.seldeno.baseapplib.module.usercenter.profile.dada.adapter.UserFeedAdapter;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IUserInfoChangeListener;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.postEntityParams.PostFeedParam;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.DialogUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.date.TimeUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.CircleImageView;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.flowlayout.TagFlowLayout;
import com.seldeno.commonlib.widget.preview.ImagePreviewExitListener;
import com.seldeno.commonlib.widget.recycle_multi.animation.NoAlphaItemAnimator;
import com.seldeno.playerLib.newsip.NiceVideoPlayer;
import com.seldeno.playerLib.newsip.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fills in the BaseSmartRefreshFrag hooks it overrides: argument parsing, list setup and data
 * loading. It keeps the header's views as fields so later profile updates can rewrite them in
 * place.
 */
public class DadaUserCenterFrag extends BaseSmartRefreshFrag {

    /**
     * Header views are looked up once in getHeaderView and rewritten on every updateUserInfo call;
     * they stay null until the header is built.
     */
    private ImageView ivUserAvatarBg;
    private CircleImageView civAvatar;
    private TextView tvUserName;
    private TextView tvUserGender;
    private TextView tvUserAge;
    private TextView tvUserAddress;
    private TextView tvUserConstellation;
    private TextView tvUserLastUpdate;
    private TextView tvUserFavor;
    private TextView tvUserSelfFavor;
    private TagFlowLayout tagInfo;
    private TagFlowLayout tagDada;
    private TitleBar userTitleBar;

    /**
     * Holds the feed rows and carries the profile header as its header view, so the header scrolls
     * with the posts.
     */
    private UserFeedAdapter mUserFeedAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Empty-state view that lives inside the header, not in the adapter, so the profile stays on
     * screen when a user has no posts.
     */
    private View mEmptyLayout;
    /**
     * Created on the first profile update and refilled on later ones, so tagInfo keeps a single
     * adapter for its lifetime.
     */
    private UserCenterLabelAdapter mLabelAdapter;
    /**
     * Latest profile of the signed-in user, set only on the own page: first from the cached copy,
     * then from each successful space request. The edit button reads it when tapped.
     */
    private User mUserInfo;

    /**
     * Profile owner's uuid from the arguments; handleArgs turns a missing value into an empty
     * string, never null.
     */
    private String mUserId;
    /**
     * When true the bottom view is not shown; it is false unless the two-argument newInstance set
     * it.
     */
    private boolean hideBottomView = false;

    /**
     * Stores the id under the same "uuid" key handleArgs reads; without the "hideBottomView" key
     * the flag reads as false, so the bottom view is shown.
     */
    public static DadaUserCenterFrag newInstance(String userId) {

        Bundle args = new Bundle();

        args.putString("uuid", userId);

        DadaUserCenterFrag fragment = new DadaUserCenterFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument factory, but the caller decides whether the bottom view is shown.
     */
    public static DadaUserCenterFrag newInstance(String userId, boolean hideBottomView) {

        Bundle args = new Bundle();

        args.putString("uuid", userId);
        args.putBoolean("hideBottomView", hideBottomView);

        DadaUserCenterFrag fragment = new DadaUserCenterFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        mUserId = bundle.getString("uuid", "");
        hideBottomView = bundle.getBoolean("hideBottomView", false);
    }

    @Override
    protected int getRefreshMode() {
        return REFRESH_LOAD_MORE;
    }

    @Override
    protected void initRecycleView(final RecyclerView recycleView) {

        // The bar starts hidden and opaque; from here on the scroll listener controls its
        // visibility and alpha.
        userTitleBar = (TitleBar) findById(R.id.title_user_center);
        userTitleBar.setBackgroundColor(Color.argb(255, 50, 63, 91));
        userTitleBar.setVisibility(View.GONE);

        // Other users' pages get an immersive bar whose back arrow finishes the host activity; the
        // own profile sets no back action here.
        if (!isMySelf()) {
            userTitleBar.setImmersive(true);
            userTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back_yellow);
            userTitleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.finish();
                }
            });
        }
        if (!hideBottomView) {
            showBottomView();
        }
        setAutoLoadMore(false);

        mLayoutManager = new LinearLayoutManager(mActivity);
        recycleView.setLayoutManager(mLayoutManager);
        // isMySelf is read once here, so the adapter keeps the flag it was built with even if the
        // stored uid changes later.
        mUserFeedAdapter = new UserFeedAdapter(isMySelf());
        // The header is built and filled before the adapter is attached; on the own page it
        // already shows the cached profile.
        mUserFeedAdapter.addHeaderView(getHeaderView());
        recycleView.setAdapter(mUserFeedAdapter);
        mUserFeedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {

                // getItem is null-checked because it returns null for a position outside the data
                // list.
                StreamProduct item = mUserFeedAdapter.getItem(position);

                if (item != null) {

                    if (view.getId() == R.id.iv_delete_feed) {
                        //删除
                        deleteFeed(item, position, recycleView);
                    } else if (view.getId() == R.id.iv_share_feed) {
                        //分享
                        shareFeed(item);
                    } else if (view.getId() == R.id.tv_feed_repost) {
                        //重新发送
                        EventHelper.post(new FeedStatusEvent(CacheData.getErrorFeed()));
                    } else if (view.getId() == R.id.iv_cover) {
                        // Tapping a cover opens a full-screen preview rather than playing inline.
                        playClicked(view, position);
                    }
                }
            }
        });

        recycleView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(final RecyclerView.ViewHolder holder) {
                // NiceVideoPlayerManager tracks one current player. When the holder that owns it
                // is recycled, the player is released so a reused row does not carry on the old
                // playback.
                NiceVideoPlayer mVideoPlayer = ((BaseViewHolder) holder).getView(R.id.video_player);
                if (mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });

        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // The fade runs between startH and h; both are converted from dp once, when the
            // listener is created.
            private int h = DensityUtil.dip2px(317);
            private int startH = DensityUtil.dip2px(20);

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView also calls onScrolled with dx and dy both 0 after a layout pass.
                // A zero delta resets the running offset and hides the title bar only when the
                // list is really back at the top.
                if (dy == 0 && !recyclerView.canScrollVertically(-1)) {
                    mScrollY = 0;
                    userTitleBar.setVisibility(View.GONE);
                    userTitleBar.setLeftVisible(false);
                } else {
                    // mScrollY is a running sum of dy since the last reset, not a value read from
                    // the view. Any path that scrolls without passing through this listener leaves
                    // it stale until the next zero-delta callback at the top.
                    mScrollY += dy;
                    // Within the first startH of offset the bar is hidden, fully transparent and
                    // without a back arrow.
                    if (mScrollY <= startH) {
                        userTitleBar.setVisibility(View.GONE);
                        userTitleBar.setLeftVisible(false);
                        userTitleBar.setTitleColor(Color.argb(0, 255, 255, 255));
                        userTitleBar.setBackgroundColor(Color.argb(0, 50, 63, 91));
                    } else if (mScrollY > 0 && mScrollY <= h) {
                        userTitleBar.setVisibility(View.VISIBLE);
                        float scale = (float) mScrollY / h;
                        float alpha = (255 * scale);
                        userTitleBar.setTitleColor(Color.argb((int) alpha, 255, 255, 255));
                        userTitleBar.setBackgroundColor(Color.argb((int) alpha, 50, 63, 91));
                    } else {
                        userTitleBar.setTitleColor(Color.argb(255, 255, 255, 255));
                        userTitleBar.setBackgroundColor(Color.argb(255, 50, 63, 91));
                        userTitleBar.setLeftVisible(true);
                    }
                }

            }
        });

        recycleView.setItemAnimator(new NoAlphaItemAnimator());

    }

    /**
     * Passes the inner item, not the StreamProduct wrapper, to the share helper.
     */
    private void shareFeed(final StreamProduct item) {
        ShareConfigHelper.shareShow(mActivity, item.getItem());
    }

    /**
     * Asks for confirmation first; only the confirm button reaches realDelete, and the cancel
     * callback does nothing.
     */
    private void deleteFeed(final StreamProduct streamProduct, final int position, final RecyclerView recycleView) {
        DialogUtil.showDialog(mActivity, "确定", "取消", "删除后内容不可恢复，确定删除吗？", new DialogUtil.OnDialogClickListener() {
            @Override
            public void onConfirm(final DialogInterface dialog) {
                realDelete(streamProduct, recycleView, position);
            }

            @Override
            public void onCancel(final DialogInterface dialog) {

            }
        });
    }

    /**
     * Removes the row at the position captured when it was clicked. Server-backed rows are removed
     * only after the delete request succeeds, so a failed request leaves the list unchanged.
     */
    private void realDelete(final StreamProduct streamProduct, final RecyclerView recycleView, final int position) {

        // A placeholder for a failed post exists only in CacheData and this list, so it is cleared
        // from both without any request.
        if (streamProduct.getItem().isErrorTemp()) {
            CacheData.clearErrorFeed();
            mUserFeedAdapter.remove(position);
        } else {

            // The progress dialog is hidden in both the success and the error callback.
            showDialog("删除中...");

            // Streams are deleted with type 0 and every other product with type 2.
            int type;
            if (streamProduct.isStream()) {
                type = 0;
            } else {
                type = 2;
            }

            Api.deleteContent("delete", type, streamProduct.getItemUUID(), new BaseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    hideDialog();

                    // The row's player is looked up before the row is removed. If it is the
                    // current player, playback is released and the adapter's autoplay index is
                    // reset to -1.
                    NiceVideoPlayer videoPlayer = (NiceVideoPlayer) mUserFeedAdapter.getViewByPosition(recycleView, position, R.id.nice_video_player);
                    if (videoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        //              视频在播放，则先停止播放
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                        mUserFeedAdapter.setAutoPlayIndex(-1);
                    }
                    //                        BaseQuickAdapter 提供了remove, add, set, replace 等用于修改 data 的方法，务必使用这些方法，
                    //                        本库内部会处理同步和 proxy 的更新，确保不会因为修改 data 而出现同步异常。
                    //                        Never use 直接操作原data
                    mUserFeedAdapter.remove(position);
                    // Deleting the last row starts a refresh, which reloads the first page and
                    // shows the empty state if nothing comes back.
                    if (CommonOtherUtils.isEmpty(mUserFeedAdapter.getData())) {
                        autoRefresh();
                    }

                }

                @Override
                public void onError(final int retCode, final String msg) {
                    // On failure the row stays in place and the server's message is shown.
                    hideDialog();

                    showMsg(msg);
                }
            });
        }

    }

    /**
     * Opens the full-screen preview for the tapped row, using the tapped cover view as the shared
     * element on entry and on exit.
     */
    private void playClicked(final View view, final int position) {
        StreamProduct streamProduct = mUserFeedAdapter.getItem(position);
        if (streamProduct != null && streamProduct.getItem() != null) {

            // PICTURE items open MODE_MUSIC_WITH_COVER with their background music. Every other type
            // opens MODE_VIDEO with the playback URI.
            if (TextUtils.equals("PICTURE", streamProduct.getItem().getType())) {

                // The image list holds the cover when it has one and is empty otherwise; the
                // preview starts at index 0 either way.
                List<String> data = new ArrayList<>();
                if (!TextUtils.isEmpty(streamProduct.getItem().getCover()))
                    data.add(streamProduct.getItem().getCover());

                // The clicked view is both the pair view for the entry transition and the exit
                // target returned for any position.
                ImagePreviewBuilder.from((AppCompatActivity) mActivity).setInitPosition(0).setPreviewMode(CommonPreviewActivity.MODE_MUSIC_WITH_COVER)
                        .setPlayUri(streamProduct.getItem().getBackgroundMusicUrl())
                        .setImageUrlArray(data).setPairView(view).setImagePreviewExitListener(new ImagePreviewExitListener() {
                    @Override
                    public View exitView(final int position) {
                        return view;
                    }
                }).startActivity();

            } else {
                // Same cover list as above, but the preview plays the item's playback URI in video
                // mode.
                List<String> data = new ArrayList<>();
                if (!TextUtils.isEmpty(streamProduct.getItem().getCover()))
                    data.add(streamProduct.getItem().getCover());

                ImagePreviewBuilder.from((AppCompatActivity) mActivity).setInitPosition(0).setPreviewMode(CommonPreviewActivity.MODE_VIDEO)
                        .setPlayUri(streamProduct.getItem().getPlaybackUri()).setImageUrlArray(data).setPairView(view).setImagePreviewExitListener(new ImagePreviewExitListener() {
                    @Override
                    public View exitView(final int position) {
                        return view;
                    }
                }).startActivity();
            }

        }
    }

    /**
     * Inflates one of two header layouts, caches its views in fields and wires click handlers. On
     * the own page it also renders the cached profile at once, so the header is filled before any
     * network reply.
     */
    private View getHeaderView() {
        View topView;
        // The own page and other users' pages use different header layouts; each set of click
        // handlers below matches one of them.
        if (isMySelf()) {
            topView = View.inflate(mActivity, R.layout.base_lib_dada_layout_user_info_head, null);
        } else {
            topView = View.inflate(mActivity, R.layout.base_lib_dada_layout_user_detail_head, null);
        }
        ivUserAvatarBg = (ImageView) topView.findViewById(R.id.iv_user_avatar_bg);

        ImageView ivBack = (ImageView) topView.findViewById(R.id.iv_back);
        ImageView ivSetting = (ImageView) topView.findViewById(R.id.iv_setting);
        ImageView ivMessage = (ImageView) topView.findViewById(R.id.iv_message);
        ImageView ivInfoMore = (ImageView) topView.findViewById(R.id.iv_info_tag_more);
        ImageView ivDadaMore = (ImageView) topView.findViewById(R.id.iv_dada_tag_more);

        civAvatar = (CircleImageView) topView.findViewById(R.id.civ_avatar);
        tvUserName = (TextView) topView.findViewById(R.id.tv_user_name);
        tvUserGender = (TextView) topView.findViewById(R.id.tv_user_gender);
        TextView tvEditUserInfo = (TextView) topView.findViewById(R.id.tv_edit_user_info);
        tvUserAge = (TextView) topView.findViewById(R.id.tv_user_age);
        tvUserConstellation = (TextView) topView.findViewById(R.id.tv_user_constellation);
        tvUserAddress = (TextView) topView.findViewById(R.id.tv_user_address);
        tvUserLastUpdate = (TextView) topView.findViewById(R.id.tv_user_last_update);
        tvUserFavor = (TextView) topView.findViewById(R.id.tv_user_favor);
        tvUserSelfFavor = (TextView) topView.findViewById(R.id.tv_user_self_favor);

        tagInfo = (TagFlowLayout) topView.findViewById(R.id.tag_info);
        tagDada = (TagFlowLayout) topView.findViewById(R.id.tag_dada);

        // The empty-state icon is resized and padded in code, and its tip text depends on whose
        // page it is.
        mEmptyLayout = topView.findViewById(R.id.layout_empty);
        ImageView icon = (ImageView) topView.findViewById(R.id.ic_icon);
        TextView tip = (TextView) topView.findViewById(R.id.tv_tips);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(75);
        layoutParams.width = DensityUtil.dip2px(46);
        icon.setLayoutParams(layoutParams);
        icon.setPadding(0, 0, 0, DensityUtil.dip2px(11));
        tip.setText(isMySelf() ? "还没有留下任何痕迹~" : "ta还没有留下任何痕迹哦~");

        // Own page: the stored profile is shown right away and replaced later by getUserInfo.
        if (isMySelf()) {
            mUserInfo = UserConfig.getUserInfo();
            updateUserInfo(mUserInfo);
            tvUserFavor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The follow-list screen receives its title string; the two counters open it
                    // with different titles.
                    startActivity(DadaFavorUserListAct.newIntent(mActivity, "我喜欢的"));
                }
            });
            tvUserSelfFavor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startActivity(DadaFavorUserListAct.newIntent(mActivity, "喜欢我的"));
                }
            });

            // The label text and its arrow open the same editor with the same title, so either one
            // can be tapped.
            topView.findViewById(R.id.tv_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startActivity(DadaLabelChangeAct.newIntent(mActivity, "我的信息"));
                }
            });
            ivInfoMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startActivity(DadaLabelChangeAct.newIntent(mActivity, "我的信息"));
                }
            });
            // The like-label row text and its arrow likewise share one editor screen.
            topView.findViewById(R.id.tv_dada_tag).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startActivity(DadaLabelChangeAct.newIntent(mActivity, "我的哒样"));
                }
            });
            ivDadaMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startActivity(DadaLabelChangeAct.newIntent(mActivity, "我的哒样"));
                }
            });
            // Reads mUserInfo when tapped, so the edit screen starts from the newest profile kept
            // by this fragment.
            tvEditUserInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startActivity(EditAct.newIntent(getContext(),
                            mUserInfo.getProfile().getAvatar(),
                            mUserInfo.getProfile().getNickname(),
                            mUserInfo.getProfile().getBirthdate(),
                            mUserInfo.getProfile().getGender(),
                            mUserInfo.getProfile().getAge()));
                }
            });
            ivSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startActivity(SettingAct.newIntent(mActivity));
                }
            });

            ivMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startActivity(MessageCenterAct.newIntent(mActivity));
                }
            });
        } else {
            // Other users' pages only get a back button, which finishes the host activity.
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    mActivity.finish();
                }
            });
        }

        //默认改成有内容显示
        mEmptyLayout.setVisibility(View.GONE);

        // The header is returned with the empty state hidden; only an empty first page reveals it
        // again.
        return topView;
    }

    /**
     * Re-evaluated on every call, so it follows the stored uid. mUserId is never null after
     * handleArgs, so a null stored uid never matches.
     */
    private boolean isMySelf() {
        return TextUtils.equals(mUserId, UserConfig.getUid());
    }

    /**
     * isRefresh true reloads the profile and the first page; false appends the next page after the
     * last row's cursor.
     */
    @Override
    protected void getData(final boolean isRefresh) {

        if (isRefresh) {
            getUserInfo();

            // The profile and the first page are requested together, and each callback reports
            // completion on its own without waiting for the other.
            Api.getStreamProductList("personalLive",
                    "", getCursorId(true), 0, mUserId, new BaseCallback<StreamProductList>() {
                        @Override
                        public void onSuccess(final StreamProductList data) {
                            // An empty or null first page only reveals the empty-state view inside
                            // the header.
                            if (data == null || CommonOtherUtils.isEmpty(data.getList())) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyLayout.setVisibility(View.GONE);
                                // Load results report completion with SUCCESS when rows arrive, EMPTY when a
                                // load-more page comes back empty, and ERROR when a load-more fails.
                                loadComplete(SUCCESS);
                                // setNewData replaces every row, so the failed-post placeholder is
                                // rebuilt on each refresh rather than piling up.
                                mUserFeedAdapter.setNewData(checkErrorFeed(data.getList()));
                            }
                        }

                        @Override
                        public void onError(final int retCode, final String msg) {
                            loadComplete(SUCCESS);
                        }
                    });
        } else {
            // The cursor is the last row's uuid, so each page continues from the end of the
            // previous one.
            Api.getStreamProductList("personalLive",
                    "", getCursorId(false), 0, mUserId, new BaseCallback<StreamProductList>() {
                        @Override
                        public void onSuccess(final StreamProductList data) {
                            if (data == null || CommonOtherUtils.isEmpty(data.getList())) {
                                loadComplete(EMPTY);
                            } else {
                                loadComplete(SUCCESS);
                                // Appended pages skip checkErrorFeed, so a placeholder can only
                                // ever sit at the top of the list.
                                mUserFeedAdapter.addData(data.getList());
                            }
                        }

                        @Override
                        public void onError(final int retCode, final String msg) {
                            loadComplete(ERROR);
                        }
                    });
        }

    }

    /**
     * On the own page, prepends a placeholder row for a post that CacheData holds as failed. The
     * placeholder is marked errorTemp, which realDelete checks, copies cover, title, position and
     * type from the cached params, gets empty label names and the current time as its created
     * value. The list passed in is modified and returned.
     */
    private List<StreamProduct> checkErrorFeed(final List<StreamProduct> list) {

        if (isMySelf()) {
            PostFeedParam param = CacheData.getErrorFeed();
            if (param != null) {
                StreamProduct product = new StreamProduct();
                MixItemDetail item = new MixItemDetail();
                item.setErrorTemp(true);
                item.setCover(param.getCover());
                item.setTitle(param.getTitle());
                item.setPosition(param.getPosition());
                item.setLabelNames("");
                item.setCreated(System.currentTimeMillis());
                item.setType(param.getType());
                product.setItem(item);
                list.add(0, product);
            }
        }


        return list;

    }

    /**
     * Fetches the profile of mUserId and reports SUCCESS or ERROR to the refresh layout;
     * updateUserInfo is called only when both the reply and its user are present.
     */
    private void getUserInfo() {
        Api.space("space", mUserId, "0", new BaseCallback<SpaceInfo>() {
            @Override
            public void onSuccess(final SpaceInfo data) {
                loadComplete(SUCCESS);
                if (data != null && data.user != null) {
                    // Only the own profile is stored in UserConfig and kept in mUserInfo; other
                    // users' data is only displayed.
                    if (isMySelf()) {
                        mUserInfo = data.user;
                        UserConfig.saveUserInfo(mUserInfo);
                    }
                    updateUserInfo(data.user);
                }
            }

            @Override
            public void onError(final int retCode, final String msg) {
                loadComplete(ERROR);
            }
        });
    }

    /**
     * Writes a profile into the header views, the title bar and the tag rows, and passes it to the
     * host activity when it implements IUserInfoChangeListener. It runs from getHeaderView on the
     * own page and after each successful space request.
     */
    private void updateUserInfo(User userInfo) {


        if (mActivity instanceof IUserInfoChangeListener){
            ((IUserInfoChangeListener) mActivity).onUserInfoChange(userInfo);
        }
        String avatar = userInfo.getProfile().getAvatar();
        //设置 加载模糊设置占位图处理
        ImageLoadUtil.loadImageWithBlur(mActivity, ivUserAvatarBg, avatar, 20);
        // Avatar and blurred background come from the same URL.
        ImageLoadUtil.loadImage(mActivity, civAvatar, avatar);
        tvUserGender.setText(userInfo.getProfile().getGenderStr());
        tvUserName.setText(userInfo.getProfile().getNickname());
        if (userTitleBar != null) {
            userTitleBar.setTitle(userInfo.getProfile().getNickname());
        }
        tvUserAge.setText(String.valueOf(userInfo.getProfile().getAge()));
        // An empty last location shows a fixed fallback place name instead of a blank.
        tvUserAddress.setText(TextUtils.isEmpty(userInfo.getProfile().getLastLocation()) ? "中华人民共和国" : userInfo.getProfile().getLastLocation());
        tvUserConstellation.setText(userInfo.getProfile().getZodiac());
        tvUserLastUpdate.setText(String.format("上次登录 %s", TimeUtil.formatFriendly((userInfo.getProfile().getLastLogin()))));
        // On the own page tvUserFavor counts the people this user follows and tvUserSelfFavor
        // their followers. On other pages the two counts swap fields, so tvUserFavor shows
        // followers.
        if (isMySelf()) {
            StringUtil.colorString(tvUserFavor, "我喜欢 ", String.valueOf(userInfo.getFollowCount()),
                    ContextCompat.getColor(mActivity, R.color.util_lib_gray_c9c9c9), ContextCompat.getColor(mActivity, R.color.util_lib_white));
            StringUtil.colorString(tvUserSelfFavor, "喜欢我 ", String.valueOf(userInfo.getFollowByCount()),
                    ContextCompat.getColor(mActivity, R.color.util_lib_gray_c9c9c9), ContextCompat.getColor(mActivity, R.color.util_lib_white));
        } else {
            // isMale picks between the two pronoun forms of the labels; the counts are the same in
            // both branches.
            if (userInfo.isMale()) {
                StringUtil.colorString(tvUserFavor, "喜欢他 ", String.valueOf(userInfo.getFollowByCount()),
                        ContextCompat.getColor(mActivity, R.color.util_lib_gray_c9c9c9), ContextCompat.getColor(mActivity, R.color.util_lib_white));
                StringUtil.colorString(tvUserSelfFavor, "他喜欢 ", String.valueOf(userInfo.getFollowCount()),
                        ContextCompat.getColor(mActivity, R.color.util_lib_gray_c9c9c9), ContextCompat.getColor(mActivity, R.color.util_lib_white));
            } else {
                StringUtil.colorString(tvUserFavor, "喜欢她 ", String.valueOf(userInfo.getFollowByCount()),
                        ContextCompat.getColor(mActivity, R.color.util_lib_gray_c9c9c9), ContextCompat.getColor(mActivity, R.color.util_lib_white));
                StringUtil.colorString(tvUserSelfFavor, "她喜欢 ", String.valueOf(userInfo.getFollowCount()),
                        ContextCompat.getColor(mActivity, R.color.util_lib_gray_c9c9c9), ContextCompat.getColor(mActivity, R.color.util_lib_white));
            }
        }

        // The info tag adapter is created once, then refilled with setNewData so tagInfo keeps the
        // same adapter.
        if (mLabelAdapter == null) {
            mLabelAdapter = new UserCenterLabelAdapter(mActivity, userInfo.getProfile().getLabelList());
            tagInfo.setAdapter(mLabelAdapter);
        } else {
            mLabelAdapter.setNewData(userInfo.getProfile().getLabelList());
        }
        // The like-label row is filled only on the own page, with a new adapter on each call.
        if (isMySelf()) {
            tagDada.setAdapter(new UserCenterLabelAdapter(mActivity, userInfo.getProfile().getLikeLabelList()));
        }

    }

    /**
     * Returns "" for a refresh or an empty list, otherwise the uuid of the last row. Example: a
     * load-more with 10 rows reads getItem(9).getUuid(). A null item also gives "".
     */
    private String getCursorId(boolean isRefresh) {
        String cursor = "";
        if (!(isRefresh || CommonOtherUtils.isEmpty(mUserFeedAdapter.getData()))) {
            StreamProduct item = mUserFeedAdapter.getItem(mUserFeedAdapter.getData().size() - 1);
            if (item == null) {
                cursor = "";
            } else
                cursor = item.getUuid();
        }
        return cursor;
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
    }

    /**
     * Running scroll offset shared with the scroll listener in initRecycleView. It is summed from
     * dy and reset to 0 only by a zero-delta callback when the list cannot scroll further up.
     */
    private int mScrollY = 0;

    /**
     * Type 1 runs a full refresh of the profile and the feed; any other type refetches only the
     * profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(UpdateUserInfoEvent userInfoEvent) {
        if (userInfoEvent.getType() == 1) {
            autoRefresh();
        } else {
            getUserInfo();
        }

    }

    /**
     * mLayoutManager is set in initRecycleView, so the null check skips events that arrive before
     * the list exists. The smooth scroll passes through onScrolled, which keeps mScrollY and the
     * title bar in step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollTopEvent(UserCenterTopEvent event) {
        if (mLayoutManager != null) {
            getRecycleView().smoothScrollToPosition(0);
        }

    }

}
