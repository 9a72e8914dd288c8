/*
 * Lists connection requests and keeps at most one unconnected requester checked. setCheckedPos
 * changes the check, getCheckedUser reads it back and getConnectingCount counts connected users,
 * each by scanning the adapter's data.
 */
package com.seldeno.zhiboapplib.module.stream.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.bean.RequestUserList;

import java.util.List;

/**
 * 连线申请列表：头像、昵称和状态(已连线 / 选中 / 申请中)。主播最多选一位申请者接通。
 */
public class RequestsAdapter extends BaseQuickAdapter<RequestUserList.RequestUser> {

    public RequestsAdapter(List<RequestUserList.RequestUser> data) {
        super(R.layout.zhibo_lib_item_request, data);
    }

    @Override
    protected void convert(BaseRecycleVH helper, RequestUserList.RequestUser item) {
        ImageView ivAvatar = helper.getView(R.id.iv_request_avatar);
        TextView tvName = helper.getView(R.id.tv_request_name);
        TextView tvStatus = helper.getView(R.id.tv_request_status);
        ImageLoadUtil.loadImageCircle(mContext, ivAvatar, item.getAvatar());
        tvName.setText(item.getNickname());
        // Connected wins over checked: a user who is both connected and checked still shows the
        // connected text.
        tvStatus.setText(item.isConnected() ? "已连线" : (item.isChecked() ? "已选中" : "申请中"));
        // Selected is true for checked or connected users and false only while the user is still
        // requesting.
        tvStatus.setSelected(item.isChecked() || item.isConnected());
    }

    /**
     * 已经连上的人数
     */
    public int getConnectingCount() {
        int count = 0;
        for (RequestUserList.RequestUser user : mData) {
            if (user.isConnected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 选中 position 处的申请者，取消其他人的选中。已连线的人不能再选，返回 false。
     */
    public boolean setCheckedPos(int position) {
        // A connected target returns before the loop, so every existing check is left untouched.
        RequestUserList.RequestUser target = getItem(position);
        if (target.isConnected()) {
            return false;
        }
        for (RequestUserList.RequestUser user : mData) {
            // The identity comparison unchecks everyone else, connected users included, so at most
            // one entry stays checked.
            user.setChecked(user == target);
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * 当前选中的申请者，没有则为 null
     */
    public RequestUserList.RequestUser getCheckedUser() {
        // Returns the first checked entry in list order.
        for (RequestUserList.RequestUser user : mData) {
            if (user.isChecked()) {
                return user;
            }
        }
        return null;
    }
}
