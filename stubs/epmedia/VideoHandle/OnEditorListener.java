// Stands in for VideoHandle.OnEditorListener of EpMedia (the ffmpeg-based video editor), which is
// not served here.
package VideoHandle;

/**
 * 编辑结果回调，在后台线程调用。
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /**
     * @param progress 0 到 1
     */
    void onProgress(float progress);
}
