/*
 * Processes camera frames on the CPU as NV21 byte arrays; onInit caches the plane sizes, onFrame
 * handles one frame and onDestroy releases. This base class returns false so the original frame is
 * kept.
 */
package me.lake.librestreaming.filter.softvideofilter;

/**
 * 软滤镜基类：逐帧处理 NV21 数据。默认不做处理。
 */
public class BaseSoftVideoFilter {
    protected int SIZE_WIDTH;
    protected int SIZE_HEIGHT;
    protected int SIZE_Y;
    protected int SIZE_TOTAL;

    public void onInit(int VWidth, int VHeight) {
        SIZE_WIDTH = VWidth;
        SIZE_HEIGHT = VHeight;
        // Luma plane size in bytes: 1280 × 720 gives 921600.
        SIZE_Y = SIZE_HEIGHT * SIZE_WIDTH;
        // NV21 adds a chroma plane half the luma size, so 921600 becomes 1382400 bytes per frame.
        SIZE_TOTAL = SIZE_Y * 3 / 2;
    }

    /**
     * @return true 表示结果已写入 targetBuff，false 表示沿用原帧
     */
    public boolean onFrame(byte[] orignBuff, byte[] targetBuff, long presentationTimeMs, int sequenceNum) {
        return false;
    }

    public void onDestroy() {
    }
}
