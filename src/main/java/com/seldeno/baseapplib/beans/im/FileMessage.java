/*
 * File message for IM chat: one constructor wraps a received TIMMessage, the other builds an
 * outgoing one from a local path. Both drawing paths show the file label and name and make a tap
 * on the container call save. save downloads the file element through the SDK into the public
 * Downloads folder and triggers a media scan on success. Code here expects the file element to be
 * element 0.
 */
package com.seldeno.baseapplib.beans.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.module.message.im.adapters.ChatAdapter;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.ToastUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * IM聊天的文件消息实体类：气泡里是文件名，点击保存到下载目录。
 */
public class FileMessage extends Message {

    private static final String TAG = "FileMessage";

    /**
     * 用于展示已有的文件消息
     */
    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 用于构造一条文件消息，文件名取路径的最后一段
     * @param filePath 文件路径
     */
    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        // lastIndexOf gives -1 when there is no slash, so +1 gives 0 and the whole path becomes
        // the name; "/sdcard/a/report.pdf" gives "report.pdf".
        elem.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        // If checkRevoke returns true, drawing stops before the file view and the send status.
        if (checkRevoke(viewHolder)) return;
        addFileView(getBubbleView(viewHolder));
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder baseViewHolder, Context context, RelativeLayout messageContainer) {
        clearView(messageContainer);
        addFileView(messageContainer);
    }

    private void addFileView(RelativeLayout container) {
        TIMFileElem e = (TIMFileElem) message.getElement(0);
        TextView tv = new TextView(UtilApp.sAppContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_black_333333));
        tv.setText(UtilApp.sAppContext.getString(R.string.summary_file) + e.getFileName());
        container.addView(tv);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        if (summary == null)
            summary = UtilApp.sAppContext.getString(R.string.summary_file);
        return summary;
    }

    /**
     * 按原文件名保存到系统下载目录；同名文件已存在时只提示
     */
    @Override
    public void save() {
        if (message == null) return;
        final TIMFileElem e = (TIMFileElem) message.getElement(0);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Wrapping the name in File and taking getName keeps its last path segment, so a received
        // name like "a/b.txt" is saved as "b.txt" in Downloads.
        final File file = new File(dir, new File(e.getFileName()).getName());
        // An existing file is never overwritten; the user only gets a toast.
        if (file.exists()) {
            ToastUtil.showShort(Gravity.CENTER, UtilApp.sAppContext.getString(R.string.save_exist));
            return;
        }
        // The folder is created before the download because getToFile writes to the full target
        // path.
        dir.mkdirs();
        ToastUtil.showShort(Gravity.CENTER, UtilApp.sAppContext.getString(R.string.save_loading));
        // The download is asynchronous: the loading toast shows first, then one of the callbacks
        // reports failure or the saved path.
        e.getToFile(file.getAbsolutePath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getToFile failed. code: " + code + " errmsg: " + desc);
                ToastUtil.showShort(Gravity.CENTER, UtilApp.sAppContext.getString(R.string.save_fail));
            }

            @Override
            public void onSuccess() {
                ToastUtil.showShort(Gravity.CENTER, UtilApp.sAppContext.getString(R.string.save_succ_path) + file.getAbsolutePath());
                // The scan broadcast lets the new file appear in media apps.
                UtilApp.sAppContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        });
    }

    /**
     * 文件不能收藏，只提示
     */
    @Override
    public void favor(String nickname) {
        ToastUtil.showShort(Gravity.CENTER, UtilApp.sAppContext.getString(R.string.chat_favor_not_support));
    }

    @Override
    public boolean canSave() {
        return true;
    }
}
