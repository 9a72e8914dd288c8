/*
 * Builds two dialogs around a stream's tasks: a full-height bottom dialog for writing and
 * publishing a task, and a right-sliding list of tasks already published. Publishing checks the
 * trimmed text and reports start to the listener. It then sends the task through
 * ZhiBoApi.publishTask and closes the dialog only when the server reports success. The list dialog
 * fills a fresh TaskAdapter from ZhiBoApi.getPublishedTaskList and switches the load layout
 * between loading, empty, content and error views. Rob results reported by the adapter open an
 * alert, and its button closes the list dialog.
 */
package com.seldeno.zhiboapplib.common.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.TextWatcher;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.SlideDialog;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.recycle_easy.widget.EasyRecycleView;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.EasyDividerItemDecoration;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.api.ZhiBoApi;
import com.seldeno.zhiboapplib.bean.TaskInfoList;
import com.seldeno.zhiboapplib.module.shop.adapter.TaskAdapter;

import org.json.JSONObject;

public class TaskDialogHelper {
    /**
     * The dialog is built non-cancelable, so in this code it closes only through the left "取消"
     * action or after a successful publish.
     */
    public static void showPublishTaskDialog(final Context context, final String streamId, final OnPublishListener listener) {
        final View view = View.inflate(context, R.layout.zhibo_lib_dialog_task_publish, null);
        final BottomDialog dialog = new BottomDialog.Builder(context)
                .setCancelable(false)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT).create();
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        final EditText etTaskContent = (EditText) view.findViewById(R.id.et_task_content);
        final TextView tvCountTip = (TextView) view.findViewById(R.id.tv_count_tip);
        titleBar.setLeftTextColor(context.getResources().getColor(R.color.util_lib_white));
        titleBar.setLeftText("取消");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        titleBar.setTitleColor(context.getResources().getColor(R.color.util_lib_white));
        titleBar.setTitle("发布任务");
        titleBar.setActionTextColor(context.getResources().getColor(R.color.util_lib_white));
        titleBar.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return "完成";
            }

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // Text is trimmed before the check, so whitespace-only input such as "   " becomes
                // "" and shows the no-content toast instead of sending a request.
                final String content = etTaskContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShort(context.getString(R.string.toast_publish_task_no_content));
                } else {
                    // The dialog stays open while the request runs. Whether it closes is decided
                    // by the callback in publishTask.
                    publishTask(dialog, content, streamId, listener);
                }
            }
        });
        etTaskContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The tip shows the current length against 100. For example, 12 characters gives
                // "12 / 100". The figure 100 is only displayed here and no cap is applied in this
                // method.
                int length = etTaskContent.getText().length();
                tvCountTip.setText(String.format("%d / %d", length, 100));
            }
        });
        dialog.show();
    }

    /**
     * Calls onPublishStart before the request is sent. Afterwards the callback reports either
     * success, which toasts, dismisses the dialog and calls onPublishSuccess, or error, which
     * toasts and calls onPublishError.
     */
    private static void publishTask(final BottomDialog dialog, final String content
            , String streamId, final OnPublishListener listener) {
        if (listener != null) {
            listener.onPublishStart();
        }
        ZhiBoApi.publishTask("task_publish", streamId, content, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Takes the context from the dialog because the caller's context is not passed
                // into this method.
                ToastUtil.showShort(dialog.getContext().getString(R.string.toast_publish_task_success));
                dialog.dismiss();
                if (listener != null) {
                    listener.onPublishSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On error the dialog stays open with its text kept, so the user can tap "完成"
                // again.
                ToastUtil.showShort(dialog.getContext().getString(R.string.toast_publish_task_error));
                if (listener != null) {
                    listener.onPublishError();
                }
            }
        });
    }

    /**
     * Callers may pass null, and every call site checks for it. onPublishStart is called before
     * the request, and one of the other two methods follows from the request's callback.
     */
    public interface OnPublishListener {

        void onPublishStart();

        void onPublishSuccess();

        void onPublishError();
    }

    /**
     * castorUserId and streamId select the list on the server. showRobButton is passed to the
     * adapter to control whether rob buttons are shown.
     */
    public static void showTaskList(final Context context, String castorUserId, final String streamId, boolean showRobButton) {
        final View view = View.inflate(context, R.layout.zhibo_lib_dialog_task_list, null);
        // A click on ll_layout dismisses the slide dialog, which is set up a few lines below.
        View llLayout = view.findViewById(R.id.ll_layout);
        final LoadFrameLayout loadLayout = (LoadFrameLayout) view.findViewById(R.id.load_layout);
        EasyRecycleView recycleView = (EasyRecycleView) view.findViewById(R.id.recycleView);
        // A new adapter is created on each call, so the list starts empty and addData below fills
        // it once.
        final TaskAdapter adapter = new TaskAdapter(streamId);
        adapter.setShowRobButton(showRobButton);
        recycleView.addItemDecoration(new EasyDividerItemDecoration(context, EasyDividerItemDecoration.VERTICAL_LIST));
        recycleView.setAdapter(adapter);
        final SlideDialog slideDialog = new SlideDialog.Builder(context)
                .setContentView(view)
                .setCancelable(true)
                .setSlideFrom(SlideDialog.SLIDE_FROM_RIGHT)
                .show();
        adapter.setOnRobResultListener(new TaskAdapter.OnRobResultListener() {
            @Override
            public void onRobSuccess() {
                ToastUtil.showShort(context.getString(R.string.toast_rob_task_success));
                showTipDialog(context, slideDialog, true);
            }

            @Override
            public void onRobFailed(int errorcode, String msg) {
                showTipDialog(context, slideDialog, false);
            }
        });
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDialog.dismiss();
            }
        });
        // The loading view is posted to the current thread's queue, so it is shown after this
        // method returns and the dialog is on screen.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadLayout.showLoadingView();
            }
        });
        ZhiBoApi.getPublishedTaskList("release_list", castorUserId, streamId, "0", new BaseCallback<TaskInfoList>() {
            @Override
            public void onSuccess(TaskInfoList taskInfoList) {
                // A null result and an empty list both lead to the empty view.
                if (taskInfoList == null || CommonOtherUtils.isEmpty(taskInfoList.getList())) {
                    loadLayout.showEmptyView();
                } else {
                    adapter.addData(taskInfoList.getList());
                    loadLayout.showContentView();
                }
            }

            @Override
            public void onError(int errorcode, String msg) {
                loadLayout.showErrorView();
            }
        });
    }

    /**
     * The message depends on isSuccess, but the single button closes the list dialog in both
     * cases. The null check lets the alert work without a slide dialog.
     */
    private static void showTipDialog(Context context, final SlideDialog slideDialog, boolean isSuccess) {
        new AlertDialog.Builder(context)
                .setMessage(isSuccess ? context.getResources().getString(R.string.rob_task_success) : context.getString
                        (R.string.rob_task_failed))
                .setPositiveButton(context.getString(R.string.tip_rob_task_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (slideDialog != null) {
                            slideDialog.dismiss();
                        }
                    }
                }).show();
    }
}
