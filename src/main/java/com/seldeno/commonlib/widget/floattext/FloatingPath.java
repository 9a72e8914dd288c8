package com.seldeno.commonlib.widget.floattext;

import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * 飘字的路径，附带量取路径用的 PathMeasure
 */
public class FloatingPath {

    private final Path mPath;
    private final PathMeasure mPathMeasure;

    public FloatingPath(Path path, boolean forceClosed) {
        mPath = path;
        mPathMeasure = new PathMeasure(path, forceClosed);
    }

    public Path getPath() {
        return mPath;
    }

    public PathMeasure getPathMeasure() {
        return mPathMeasure;
    }
}
