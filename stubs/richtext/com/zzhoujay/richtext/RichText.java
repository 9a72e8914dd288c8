/*
 * Stands in for RichText (com.zzhoujay.richtext), which is not served here: a small working
 * replacement. from(html).into(textView) renders the HTML with Html.fromHtml; each <img> starts
 * empty and is filled, scaled to the text width, once Glide has loaded it.
 */
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class RichText {

    private final String mSource;

    private RichText(String source) {
        mSource = source == null ? "" : source;
    }

    /** Starts rendering the given HTML. */
    public static RichText from(String source) {
        return new RichText(source);
    }

    /** Shows the HTML in textView; images appear as they arrive. */
    public void into(final TextView textView) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                final UrlDrawable urlDrawable = new UrlDrawable();
                Glide.with(textView.getContext().getApplicationContext()).load(src).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                                if (width <= 0 || width > bitmap.getWidth() * 4) {
                                    width = bitmap.getWidth();
                                }
                                int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
                                BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
                                drawable.setBounds(0, 0, width, height);
                                urlDrawable.setBounds(0, 0, width, height);
                                urlDrawable.mDrawable = drawable;
                                // 重新设置文字，让 TextView 按图片的新尺寸重新排版
                                textView.setText(textView.getText());
                            }
                        });
                return urlDrawable;
            }
        };
        textView.setText(Html.fromHtml(mSource, imageGetter, null));
    }

    /** Placeholder handed to Html, drawing the loaded picture once there is one. */
    private static class UrlDrawable extends BitmapDrawable {
        private Drawable mDrawable;

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }
    }
}
