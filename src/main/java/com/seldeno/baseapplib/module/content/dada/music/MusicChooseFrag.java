/*
 * Shows background music in one of two forms and returns the chosen track to the caller: a home
 * view with a paged grid of labels above hot tracks, or a paged track list for a single label. The
 * showLabel argument drives getRefreshMode, initRecycleView and getData, and getData's API result
 * feeds the load helpers, which set the refresh state and the adapter data. Tapping a row starts,
 * pauses or resumes a preview through the audio player, and the player's listener redraws the
 * list. Tapping the select button downloads the file and finishes the activity with the track's
 * fields and local path. Tapping a label opens a nested chooser, and onActivityResult passes its
 * result straight up.
 */
package com.seldeno.baseapplib.module.content.dada.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Label;
import com.seldeno.baseapplib.beans.Music;
import com.seldeno.baseapplib.beans.MusicHome;
import com.seldeno.baseapplib.beans.MusicList;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.BaseSmartRefreshFrag;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.module.content.dada.adapter.MusicLabelListAdapter;
import com.seldeno.baseapplib.module.content.dada.adapter.MusicListAdapter;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.baseapplib.net.HttpUtils;
import com.seldeno.baseapplib.widget.AudioPlayer;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.pagerecycler.PagerGridLayoutManager;
import com.seldeno.commonlib.widget.pagerecycler.PagerGridSnapHelper;
import com.seldeno.commonlib.widget.rollvp.hintview.CircleIndicator;

import java.io.File;

public class MusicChooseFrag extends BaseSmartRefreshFrag {
    /**
     * Request code for the nested label chooser started from the header grid.
     */
    private static final int REQUEST_CHOOSE_MUSIC = 1;

    private boolean mShowLabel = false;
    private String mLabelId;

    private CircleIndicator mCircleIndicate;
    private MusicLabelListAdapter mLabelListAdapter;
    private MusicListAdapter mAdapter;

    public static MusicChooseFrag newInstance(boolean showLabel, String labelId) {
        Bundle args = new Bundle();
        args.putBoolean("showLabel", showLabel);
        args.putString("labelId", labelId);

        MusicChooseFrag fragment = new MusicChooseFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        mShowLabel = args.getBoolean("showLabel", false);
        mLabelId = args.getString("labelId");
    }

    @Override
    protected int getRefreshMode() {
        // The home view only supports pull to refresh, while a single label's list also pages with
        // load more.
        return mShowLabel ? REFRESH : REFRESH_LOAD_MORE;
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new MusicListAdapter();
        if (mShowLabel) {
            // The label grid exists only as a header of the track adapter in the home view, so
            // mLabelListAdapter stays null otherwise, and the load helpers check for that.
            mAdapter.addHeaderView(getHeaderView());
            setAutoLoadMore(false);
        }

        recycleView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final Music item = mAdapter.getItem(position);
                // A row with no item only shows an unavailable message; otherwise only the select
                // button starts a download, and other child views do nothing here.
                if (item == null) {
                    showMsg("该音乐当前不可用，换首音乐吧");
                } else if (view.getId() == R.id.tv_select_use) {
                    downloadAndSet(item);
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Music item = mAdapter.getItem(position);
                if (item != null) {
                    // Tapping the row of the track already loaded in the player toggles play and
                    // pause. Any other row starts that track under its uuid, which then becomes
                    // getCurrentPlayId.
                    if (TextUtils.equals(item.getUuid(), AudioPlayer.getInstance(mActivity).getCurrentPlayId())) {
                        AudioPlayer.getInstance(mActivity).processTogglePlaybackRequest();
                    } else {
                        AudioPlayer.getInstance(mActivity).processPlayRequest(item.getUuid(), item.getMusicUrl());
                    }
                }
            }
        });

        // Each player state change redraws the whole list so that rows can show which track is
        // playing or paused.
        AudioPlayer.getInstance(mActivity).addPlayListener(new AudioPlayer.SimplePlayListener() {

            @Override
            public void onPlayed(Object playId, String uri) {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPaused(Object playId, String uri) {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStopped(Object playId, String uri) {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object playId, String error) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void downloadAndSet(final Music item) {
        HttpUtils.downLoadFile(mActivity, item.getMusicUrl(), DirHelper.getCacheDir(mActivity), new BaseCallback<File>() {

            @Override
            protected void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // For progress 512 and total 2048 this gives 512*100/2048 = 25, shown as "25%"
                // before the loading text.
                int process = (int) (progress * 100 / total);
                ((BaseActivity) mActivity).showDialog(process + "%    加载中...");
            }

            @Override
            public void onSuccess(File file) {
                ((BaseActivity) mActivity).hideDialog();
                // The dialog is hidden before returning, because setDataResult finishes the
                // activity.
                setDataResult(item, file.getAbsolutePath());
            }

            @Override
            public void onError(int code, String msg) {
                showMsg("加载失败了，请稍后重试，或换首音乐吧");
                ((BaseActivity) mActivity).hideDialog();
            }
        });
    }

    /**
     * The keys musicId, musicName, musicUrl, musicCover and musicLocalPath match the ones
     * onActivityResult reads back. A result therefore passes unchanged through nested label
     * choosers, and finishing here closes this chooser.
     */
    private void setDataResult(Music item, String localPath) {
        Intent data = new Intent();
        data.putExtra("musicId", item.getUuid());
        data.putExtra("musicName", item.getName());
        data.putExtra("musicUrl", item.getMusicUrl());
        data.putExtra("musicCover", item.getCover());
        data.putExtra("musicLocalPath", localPath);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }

    private View getHeaderView() {
        View view = View.inflate(mActivity, R.layout.layout_music_label_head_view, null);
        TextView tvLabelHead = (TextView) view.findViewById(R.id.tv_label_head);
        RecyclerView recycleLabel = (RecyclerView) view.findViewById(R.id.recycle_label);
        TextView tvMusicHead = (TextView) view.findViewById(R.id.tv_music_head);
        mCircleIndicate = (CircleIndicator) view.findViewById(R.id.circle_indicate);
        // Two rows by four columns per page, paged horizontally, so a page holds at most eight
        // labels.
        PagerGridLayoutManager gridLayoutManager = new PagerGridLayoutManager(2, 4, PagerGridLayoutManager.HORIZONTAL);
        gridLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {
            }

            @Override
            public void onPageSelect(int pageIndex) {
            }
        });

        recycleLabel.setLayoutManager(gridLayoutManager);

        // This listener replaces the one set above. It sizes the indicator dots to the page count
        // and moves the selected dot as pages change.
        gridLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(final int pageSize) {
                // Posting defers initData to a later turn of the UI thread instead of running it
                // inside the layout manager's callback, and it starts with page 0 selected.
                mCircleIndicate.post(new Runnable() {
                    @Override
                    public void run() {
                        mCircleIndicate.initData(pageSize, 0);
                    }
                });
            }

            @Override
            public void onPageSelect(int pageIndex) {
                mCircleIndicate.setCurrentPage(pageIndex);
            }
        });

        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        // The snap helper makes scrolling settle on whole pages of the grid.
        pageSnapHelper.attachToRecyclerView(recycleLabel);
        mLabelListAdapter = new MusicLabelListAdapter();
        recycleLabel.setAdapter(mLabelListAdapter);
        mLabelListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Label item = mLabelListAdapter.getItem(position);
                if (item != null) {
                    // A label tap opens another chooser with labels hidden, filtered by this
                    // label's uuid and titled with its name. Its result comes back through
                    // onActivityResult.
                    startActivityForResult(MusicChooseAct.newIntent(mActivity, false, item.getUuid(), item.getName()), REQUEST_CHOOSE_MUSIC);
                }
            }
        });
        return view;
    }

    @Override
    protected void getData(final boolean refresh) {
        if (mShowLabel) {
            // The hot request takes no page number. The list request below sends the label id and
            // getLoadPageNum for paging.
            DadaApi.getMusicHot("list", new BaseCallback<MusicHome>() {
                @Override
                public void onSuccess(MusicHome musicHome) {
                    loadHotSuccess(refresh, musicHome);
                }

                @Override
                public void onError(int code, String msg) {
                    loadHotError(refresh);
                }
            });
        } else {
            DadaApi.getMusicList("list", mLabelId, getLoadPageNum(), new BaseCallback<MusicList>() {
                @Override
                public void onSuccess(MusicList musicList) {
                    loadListSuccess(refresh, musicList);
                }

                @Override
                public void onError(int code, String msg) {
                    loadListError(refresh);
                }
            });
        }

    }

    /**
     * On refresh, both lists are replaced. The state is set to SUCCESS first and changed to EMPTY
     * only when labels and tracks are both empty, so a response with labels but no tracks still
     * counts as loaded, and a null response is EMPTY. On load more, rows are appended, and a null
     * response only shows a no-more-data message.
     */
    private void loadHotSuccess(boolean isRefresh, MusicHome musicHome) {
        if (isRefresh) {
            if (musicHome != null ) {
                loadComplete(SUCCESS);
                if (mLabelListAdapter != null) {
                    mLabelListAdapter.setNewData(musicHome.getLabelList());
                }
                mAdapter.setNewData(musicHome.getMusicList());

                if (CommonOtherUtils.isEmpty(musicHome.getLabelList()) && CommonOtherUtils.isEmpty(musicHome.getMusicList())) {
                    loadComplete(EMPTY);
                }
            } else {
                loadComplete(EMPTY);
            }
        } else {
            loadComplete(SUCCESS);
            if (musicHome != null) {
                if (mLabelListAdapter != null) {
                    mLabelListAdapter.addData(musicHome.getLabelList());
                }
                mAdapter.addData(musicHome.getMusicList());
            } else {
                showMsg("没有更多数据了");
            }
        }
    }

    private void loadHotError(boolean isRefresh) {
        // A failed refresh shows the error state. A failed load more keeps the loaded rows under
        // SUCCESS and only shows a retry message.
        if (isRefresh) {
            loadComplete(ERROR);
        } else {
            loadComplete(SUCCESS);
            showMsg("加载更多出错，请重试");
        }
    }

    private void loadListSuccess(boolean isRefresh, MusicList musicList) {
        if (isRefresh) {
            // Unlike the home view, a refresh whose response is null or has an empty track list
            // counts as EMPTY.
            if (musicList != null && !CommonOtherUtils.isEmpty(musicList.getList())) {
                loadComplete(SUCCESS);
                mAdapter.setNewData(musicList.getList());
            } else {
                loadComplete(EMPTY);
            }
        } else {
            loadComplete(SUCCESS);
            if (musicList != null) {
                mAdapter.addData(musicList.getList());
            } else {
                showMsg("没有更多数据了");
            }
        }
    }

    private void loadListError(boolean isRefresh) {
        // Same split as loadHotError: the error state only on refresh, and a retry message on load
        // more.
        if (isRefresh) {
            loadComplete(ERROR);
        } else {
            loadComplete(SUCCESS);
            showMsg("加载更多出错，请重试");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with data is rebuilt into a Music and forwarded. This also finishes this
        // chooser, so the selection reaches the original caller.
        if (resultCode == Activity.RESULT_OK && data != null) {
            setDataResult(new Music(data.getStringExtra("musicId"), data.getStringExtra("musicName"), data.getStringExtra("musicUrl"), data.getStringExtra("musicCover")), data.getStringExtra("musicLocalPath"));
        }
    }
}
