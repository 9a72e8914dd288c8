// Stands in for jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation
// (glide-transformations 2.x, Glide 3; the real one runs a GPUImage filter), which is not served
// here. Only what the app calls.
package jp.wasabeef.glide.transformations.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Pixelates the bitmap into blocks of {@code pixel} pixels: it is shrunk and then enlarged again
 * without filtering.
 */
public class PixelationFilterTransformation extends BitmapTransformation {

    private final float pixel;

    public PixelationFilterTransformation(Context context, float pixel) {
        super(context);
        this.pixel = pixel;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (pixel <= 1f) {
            return toTransform;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int smallW = Math.max(1, Math.round(width / pixel));
        int smallH = Math.max(1, Math.round(height / pixel));
        Bitmap small = Bitmap.createScaledBitmap(toTransform, smallW, smallH, false);
        Bitmap result = Bitmap.createScaledBitmap(small, width, height, false);
        if (small != toTransform && small != result) {
            small.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        return "PixelationFilterTransformation(pixel=" + pixel + ")";
    }
}
