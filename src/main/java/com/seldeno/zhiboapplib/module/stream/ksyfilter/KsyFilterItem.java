/*
 * Pairs a display name with a filter, and can build a fresh filter for the streamer from that
 * name. getFilter(context, streamer) picks the filter type by exact string match on the name. Two
 * names give beauty filters, and the others give a tone-curve filter whose curve is read from a
 * raw resource chosen for that name. Any other name returns null. The stored filter field is
 * separate, and only the no-argument getFilter reads it.
 */
package com.seldeno.zhiboapplib.module.stream.ksyfilter;

import android.content.Context;

import com.seldeno.zhiboapplib.R;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyIllusionFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySoftFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyToneCurveFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.kit.KSYStreamer;

public class KsyFilterItem {

    private String filterName;
    /**
     * May be null, as it is for the unfiltered entry.
     */
    private ImgFilterBase filter;

    public KsyFilterItem(String filterName, ImgFilterBase filter) {
        this.filterName = filterName;
        this.filter = filter;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public ImgFilterBase getFilter() {
        return filter;
    }

    /**
     * Builds a new instance bound to the streamer's GL renderer on every call, so two calls never
     * return the same object. For example, the name "怀旧" gives a tone-curve filter loaded from
     * R.raw.huaijiu. A null name makes the switch throw NullPointerException, because switching on
     * a String dereferences it.
     */
    public ImgFilterBase getFilter(Context context, KSYStreamer ksyStreamer) {
        switch (filterName) {
            // This case builds an illusion filter, a different type from the denoise filter the
            // dialog stores under the same name.
            case "高亮":
                return new ImgBeautyIllusionFilter(ksyStreamer.getGLRender());
            case "美颜":
                return new ImgBeautySoftFilter(ksyStreamer.getGLRender());
            case "文艺":
                // The tone-curve cases differ only in the raw resource each one opens for its
                // curve.
                ImgBeautyToneCurveFilter filter2 = new ImgBeautyToneCurveFilter(ksyStreamer.getGLRender());
                filter2.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.tone_cuver_sample));
                return filter2;
            case "可爱":
                ImgBeautyToneCurveFilter filter3 = new ImgBeautyToneCurveFilter(ksyStreamer.getGLRender());
                filter3.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.keai));
                return filter3;
            case "怀旧":
                ImgBeautyToneCurveFilter filter4 = new ImgBeautyToneCurveFilter(ksyStreamer.getGLRender());
                filter4.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.huaijiu));
                return filter4;
            case "复古":
                ImgBeautyToneCurveFilter filter5 = new ImgBeautyToneCurveFilter(ksyStreamer.getGLRender());
                filter5.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.fugu));
                return filter5;
            case "胶片":
                ImgBeautyToneCurveFilter filter6 = new ImgBeautyToneCurveFilter(ksyStreamer.getGLRender());
                filter6.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.jiaopian));
                return filter6;
            case "清新":
                ImgBeautyToneCurveFilter filter7 = new ImgBeautyToneCurveFilter(ksyStreamer.getGLRender());
                filter7.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.qingxin));
                return filter7;
            case "高冷":
                ImgBeautyToneCurveFilter filter8 = new ImgBeautyToneCurveFilter(ksyStreamer.getGLRender());
                filter8.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.gaoleng));
                return filter8;
            case "影楼":
                ImgBeautyToneCurveFilter filter9 = new ImgBeautyToneCurveFilter(ksyStreamer.getGLRender());
                filter9.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.lomo));
                return filter9;
            case "温暖":
                ImgBeautyToneCurveFilter filter10 = new ImgBeautyToneCurveFilter(ksyStreamer.getGLRender());
                filter10.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.wennuan));
                return filter10;
            case "日系":
                ImgBeautyToneCurveFilter filter11 = new ImgBeautyToneCurveFilter(ksyStreamer.getGLRender());
                filter11.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.rixi));
                return filter11;
            // Names with no case, including the dialog's unfiltered entry, give null.
            default:
                return null;
        }
    }

    /**
     * Accepts the narrower ImgTexFilter type, while the constructor and getter use ImgFilterBase.
     */
    public void setFilter(ImgTexFilter filter) {
        this.filter = filter;
    }
}
