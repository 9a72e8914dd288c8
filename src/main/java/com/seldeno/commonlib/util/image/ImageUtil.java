package com.seldeno.commonlib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;

import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 图片保存、压缩、加水印
 */
public class ImageUtil {

    /** 压缩后长边不超过该值 */
    private static final int MAX_SIDE = 1280;

    private ImageUtil() {
    }

    /**
     * A copy of src with the watermark drawn at its centre, at the watermark's own size.
     */
    public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap watermark) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(watermark, (src.getWidth() - watermark.getWidth()) / 2f,
                (src.getHeight() - watermark.getHeight()) / 2f, null);
        return result;
    }

    /**
     * Writes the bitmap to dir/fileName (PNG for a ".png" name, otherwise JPEG) and asks the
     * media scanner to add it to the gallery. Returns the file's path, or null if writing failed.
     */
    public static String saveToFile(Bitmap bitmap, String dir, String fileName) {
        String path = saveToFileNoScan(bitmap, dir, fileName);
        if (path != null) {
            MediaScannerConnection.scanFile(UtilApp.sAppContext, new String[]{path}, null, null);
        }
        return path;
    }

    /**
     * Like saveToFile, but the file is not added to the gallery.
     */
    public static String saveToFileNoScan(Bitmap bitmap, String dir, String fileName) {
        File file = new File(dir, fileName);
        if (writeBitmap(bitmap, file, 100)) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Decodes the drawable resource and writes it to the path as PNG.
     */
    public static void saveResToFile(Context context, int resId, String path) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            writeBitmap(bitmap, new File(path), 100);
        }
    }

    /**
     * Scales the image down by powers of two until its longer side is at most 1280 and writes it
     * to dir/fileName at quality 80. If the source cannot be decoded or written, the source file
     * itself is returned.
     */
    public static File compressFile(String srcPath, String dir, String fileName) {
        File srcFile = new File(srcPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcFile;
        }
        File outFile = new File(dir, fileName);
        boolean written = writeBitmap(bitmap, outFile, 80);
        bitmap.recycle();
        return written ? outFile : srcFile;
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            LogUtil.e("save bitmap failed: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 按 maxSide 缩小读入（边长超过时对半采样），并按 EXIF 方向转正；读不出时返回 null。
     */
    public static Bitmap decodeUpright(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // 没有 EXIF 信息时按原方向显示
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }
}
