/*
 * Stands in for com.ksyun.media.streamer.filter.imgtex.ImgBeautyToneCurveFilter of the KSY live
 * streamer SDK, which is not served here: a tone-curve colour filter. This stand-in reads the
 * curve file (Photoshop .acv) into its control points and draws nothing.
 */
package com.ksyun.media.streamer.filter.imgtex;

import android.util.Log;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImgBeautyToneCurveFilter extends ImgTexFilter {
    /**
     * One curve per channel in file order (RGB, red, green, blue); each curve holds x,y pairs in
     * 0..1.
     */
    private List<float[]> mCurves = new ArrayList<>();

    public ImgBeautyToneCurveFilter(GLRender glRender) {
        super(glRender);
    }

    /**
     * ACV: short version, short curve count, then per curve a short point count and (y, x)
     * short pairs in 0..255. Closes the stream.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        List<float[]> curves = new ArrayList<>();
        try {
            DataInputStream in = new DataInputStream(input);
            in.readShort();
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                int points = in.readShort();
                float[] curve = new float[points * 2];
                for (int j = 0; j < points; j++) {
                    curve[j * 2 + 1] = in.readShort() / 255f;
                    curve[j * 2] = in.readShort() / 255f;
                }
                curves.add(curve);
            }
            in.close();
            mCurves = curves;
        } catch (IOException e) {
            Log.e("ImgBeautyToneCurve", "bad curve file", e);
        }
    }
}
