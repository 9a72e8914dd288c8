// Stands in for VideoHandle.EpDraw of EpMedia, which is not served here. It only takes the
// picture and where it would be drawn; the stand-in EpEditor does not draw it.
package VideoHandle;

/**
 * 画在视频上的图片（水印）：图片路径、位置、大小、是否动图。
 */
public class EpDraw {

    public EpDraw(String picPath, int picX, int picY, float picWidth, float picHeight, boolean isAnimation) {
    }
}
