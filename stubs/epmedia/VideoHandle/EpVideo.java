// Stands in for VideoHandle.EpVideo of EpMedia, which is not served here.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 待编辑的视频：源文件路径和要画上去的图片。
 */
public class EpVideo {
    private final String videoPath;
    private final List<EpDraw> epDraws = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public EpVideo addDraw(EpDraw epDraw) {
        epDraws.add(epDraw);
        return this;
    }
}
