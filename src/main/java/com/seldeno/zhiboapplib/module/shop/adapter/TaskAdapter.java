/*
 * Binds task rows that each carry a claim button, and sends the claim request for the current
 * user. A click calls robTask; on success it adds the task id to mRobbedTaskIds, marks the tapped
 * button as claimed and tells the optional listener. Later binds of that task hide the button.
 * Failures only reach the listener.
 */
package com.seldeno.zhiboapplib.module.shop.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.api.ZhiBoApi;
import com.seldeno.zhiboapplib.bean.TaskInfoList;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class TaskAdapter extends BaseQuickAdapter<TaskInfoList.TaskInfo> {

    private boolean showRobButton = true; //是否显示“认领任务”按钮
    private String mStreamId;
    private OnRobResultListener mOnRobResultListener;
    /**
     * Holds the ids of tasks claimed successfully through this adapter. They are kept for the
     * adapter's lifetime, so rebound rows never offer the claim again.
     */
    private final Set<String> mRobbedTaskIds = new HashSet<>();
    /**
     * Holds the colours taken from the first bound button before any change. They are restored on
     * enabled rows because a recycled view may still carry the success colour set in robTask.
     */
    private ColorStateList mRobTextColors;

    public TaskAdapter(String streamId) {
        super(R.layout.zhibo_lib_dialog_task_list_item, null);
        mStreamId = streamId;
    }

    /**
     * Read only in convert, so a change takes effect when rows are next bound; nothing is
     * refreshed here.
     */
    public void setShowRobButton(boolean showRobButton) {
        this.showRobButton = showRobButton;
    }

    public void setOnRobResultListener(OnRobResultListener onRobResultListener) {
        mOnRobResultListener = onRobResultListener;
    }

    @Override
    protected void convert(BaseRecycleVH helper, final TaskInfoList.TaskInfo item) {
        TextView tv_task_title = helper.getView(R.id.tv_task_title);
        TextView tv_task_content = helper.getView(R.id.tv_task_content);
        final TextView tv_rob_task = helper.getView(R.id.tv_rob_task);
        View view = helper.getView(R.id.view);
        if (mRobTextColors == null) {
            mRobTextColors = tv_rob_task.getTextColors();
        }
        tv_task_content.setText(item.getDescription());
        // The claim button is enabled only if the task can be robbed, has not been claimed here and
        // showing is allowed; otherwise it is disabled, relabelled and hidden.
        if (item.canBeRobbed() && showRobButton && !mRobbedTaskIds.contains(item.getTaskId())) {
            // Visibility, colour, enabled state and label are all reset because this view may last
            // have shown a claimed or hidden row.
            tv_rob_task.setVisibility(View.VISIBLE);
            tv_rob_task.setTextColor(mRobTextColors);
            tv_rob_task.setEnabled(true);
            tv_rob_task.setText("认领任务");
            tv_rob_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    robTask(mStreamId, item.getTaskId(), tv_rob_task);
                }
            });
        } else {
            tv_rob_task.setEnabled(false);
            tv_rob_task.setText("已被认领");
            tv_rob_task.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the claim with the current user's uid. The TextView passed in is the button captured
     * when its click listener was set.
     */
    private void robTask(String streamId, final String taskId, final TextView tv_rob_task) {
        ZhiBoApi.robTask("rob_task", streamId, UserConfig.getUid(), taskId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Recorded so that any later bind of this task takes the hidden branch.
                mRobbedTaskIds.add(taskId);
                tv_rob_task.setEnabled(false);
                tv_rob_task.setTextColor(tv_rob_task.getResources().getColor(R.color.util_common_rob_text_color));
                tv_rob_task.setText("认领成功");
                if (null != mOnRobResultListener) {
                    mOnRobResultListener.onRobSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The button stays enabled and unchanged, so the user can tap it again.
                if (null != mOnRobResultListener) {
                    mOnRobResultListener.onRobFailed(code, msg);
                }
            }
        });
    }

    public interface OnRobResultListener {

        void onRobSuccess();

        void onRobFailed(int code, String msg);
    }

}
