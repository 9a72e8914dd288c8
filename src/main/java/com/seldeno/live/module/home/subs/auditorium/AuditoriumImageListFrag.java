/*
 * Shows a pull-to-refresh, single-column list of image-text items, and tapping an item opens its
 * URL in a web page titled with the item title. The overridden initRecycleView sets up the list
 * and its adapter. getData fetches the items, replaces the rows when refresh is true and appends
 * them otherwise, and then reports the outcome through loadComplete.
 */
package com.seldeno.live.module.home.subs.auditorium;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.ImageAuditoriumInfo;
import com.seldeno.baseapplib.beans.ImageAuditoriumInfoList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;

/**
 *
 * 大讲堂的 图文列表  LinearLayoutManager  大讲堂的图文列表
 */

public class AuditoriumImageListFrag extends BaseRecycleFragment {

    /**
     * Created in initRecycleView; getData writes to it, so the list must be set up before any data
     * loads.
     */
    private ImageAuditorAdapter mAdapter;

    public static AuditoriumImageListFrag newInstance() {
        return new AuditoriumImageListFrag();
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Only the pull-down gesture from the top of the list is enabled.
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }



    @Override
    protected void initRecycleView(RecyclerView recycleView) {

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        // Tells RecyclerView that adapter changes do not change its own size, so the container
        // need not be laid out again on each update.
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(manager);
        mAdapter = new ImageAuditorAdapter();
        recycleView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for a position outside the current data, so the click is
                // ignored in that case.
                ImageAuditoriumInfo item = mAdapter.getItem(position);
                if (item != null) {
                    startActivity(WebViewActivity.newIntent(mActivity, item.getTitle(), item.getUrl()));
                }
            }
        });

    }

    @Override
    protected void getData(final boolean refresh) {
        // loadComplete 状态: ERROR 失败, SUCCESS 成功, EMPTY 无数据
        Api.getImageContentList("image", "FORUM", new BaseCallback<ImageAuditoriumInfoList>() {
            @Override
            public void onSuccess(ImageAuditoriumInfoList res) {
                // An empty result reports "no data" (EMPTY) on refresh, but on a load-more it shows a
                // message and still reports success (SUCCESS).
                if (res == null || CommonOtherUtils.isEmpty(res.getList())) {
                    if (refresh) {
                        loadComplete(EMPTY);
                    } else {
                        showMsg("没有更多数据了");
                        loadComplete(SUCCESS);
                    }
                } else {
                    if (refresh) {
                        // A refresh replaces all rows, while a load-more appends; for example, 10
                        // existing rows plus a 10-item response gives 20.
                        mAdapter.setNewData(res.getList());
                    } else {
                        mAdapter.addData(res.getList());
                    }
                    loadComplete(SUCCESS);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Any failure shows the server message and reports ERROR.
                showMsg(msg);
                loadComplete(ERROR);
            }
        });
    }
}
