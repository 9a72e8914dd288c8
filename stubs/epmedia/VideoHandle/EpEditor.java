// Stands in for VideoHandle.EpEditor of EpMedia, which edits videos with ffmpeg and is not served
// here. Without ffmpeg, every edit writes the input video through to the output unchanged (no
// watermark, no music), reporting progress and then success on a background thread, or failure
// when the copy fails.
package VideoHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 视频编辑入口。
 */
public class EpEditor {

    private EpEditor() {
    }

    /**
     * 输出参数：输出文件路径。
     */
    public static class OutputOption {
        private final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public String getOutPath() {
            return outPath;
        }
    }

    /**
     * 处理单个视频（加水印等），结果写到 outputOption 的路径。
     */
    public static void exec(EpVideo epVideo, OutputOption outputOption, OnEditorListener onEditorListener) {
        copyAsync(epVideo.getVideoPath(), outputOption.getOutPath(), onEditorListener);
    }

    /**
     * 给视频配乐，结果写到 outFile。
     */
    public static void music(String videoin, String audioin, String outFile, float videoVolume, float audioVolume,
                             OnEditorListener onEditorListener) {
        // audioin, videoVolume and audioVolume are ignored, so the output keeps only the video's
        // own sound track; the real EpEditor.music mixes the given audio into the video with
        // ffmpeg.
        copyAsync(videoin, outFile, onEditorListener);
    }

    private static void copyAsync(final String inPath, final String outPath, final OnEditorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File in = new File(inPath);
                File out = new File(outPath);
                long total = in.length();
                long done = 0;
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = new FileInputStream(in);
                    os = new FileOutputStream(out);
                    byte[] buf = new byte[64 * 1024];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        done += len;
                        if (listener != null && total > 0) {
                            listener.onProgress((float) done / total);
                        }
                    }
                    os.flush();
                } catch (IOException e) {
                    close(is);
                    close(os);
                    if (listener != null) {
                        listener.onFailure();
                    }
                    return;
                }
                close(is);
                close(os);
                if (listener != null) {
                    listener.onProgress(1f);
                    listener.onSuccess();
                }
            }
        }, "EpEditor").start();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
