/*
 * Shows a bottom dialog with a horizontal strip of camera filters for a live streamer, and applies
 * the filter the user taps. showFilterList inflates the view and fills a KsyFilterAdapter with
 * named KsyFilterItem entries. It highlights the remembered choice and, on a tap, asks the item
 * for a fresh filter and hands it to the streamer's image-texture filter manager. The remembered
 * index lives in the static defFilterIndex, which every dialog opened in the process shares, so
 * the highlight survives closing and reopening. resetDefFilterIndex puts it back to the first
 * entry.
 */
package com.seldeno.zhiboapplib.module.stream.ksyfilter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.recycle_easy.holder.EasyRecyclerViewHolder;
import com.seldeno.zhiboapplib.R;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyDenoiseFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySoftFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyToneCurveFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;

import java.util.ArrayList;

public class FilterDialogHelper {

    /**
     * Index of the highlighted entry. It starts at 1, the second list entry, each tap sets it, and
     * only resetDefFilterIndex sets it to 0.
     */
    private static int defFilterIndex = 1;

    /**
     * 设置滤镜列表
     *
     * @param context   上下文
     * @param streamer 直播引擎
     */
    public static void showFilterList(final Context context, final KSYStreamer streamer) {
        View view = View.inflate(context, R.layout.zhibo_lib_live_cam_filter_layout, null);
        final BottomDialog dialog = new BottomDialog.Builder(context).setDimAmount(true).setCancelable(true).setContentView(view).create();
        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.rl_root);
        RecyclerView filter_recycle = (RecyclerView) view.findViewById(R.id.recycleDialog);
        filter_recycle.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        filter_recycle.setHasFixedSize(true);
        final KsyFilterAdapter adapter = new KsyFilterAdapter();
        filter_recycle.setAdapter(adapter);
        ArrayList<KsyFilterItem> list = new ArrayList<>();
        // The first entry carries no filter. Its name matches no case in KsyFilterItem.getFilter,
        // so choosing it passes null to the filter manager.
        list.add(new KsyFilterItem("原始", null));
        // Taps apply a new filter built from the item's name, not the instance stored here, so
        // entry names must match the cases in KsyFilterItem.getFilter.
        list.add(new KsyFilterItem("美颜", new ImgBeautySoftFilter(streamer.getGLRender())));
        list.add(new KsyFilterItem("高亮", new ImgBeautyDenoiseFilter(streamer.getGLRender())));

        // Each tone-curve entry loads its curve from a raw resource stream while the list is
        // built, and a tap reads the same resource again when it rebuilds the filter.
        ImgBeautyToneCurveFilter filter4 = new ImgBeautyToneCurveFilter(streamer.getGLRender());
        filter4.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.huaijiu));
        list.add(new KsyFilterItem("怀旧", filter4));

        ImgBeautyToneCurveFilter filter5 = new ImgBeautyToneCurveFilter(streamer.getGLRender());
        filter5.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.fugu));
        list.add(new KsyFilterItem("复古", filter5));

        ImgBeautyToneCurveFilter filter6 = new ImgBeautyToneCurveFilter(streamer.getGLRender());
        filter6.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.jiaopian));
        list.add(new KsyFilterItem("胶片", filter6));

        ImgBeautyToneCurveFilter filter7 = new ImgBeautyToneCurveFilter(streamer.getGLRender());
        filter7.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.qingxin));
        list.add(new KsyFilterItem("清新", filter7));

        ImgBeautyToneCurveFilter filter8 = new ImgBeautyToneCurveFilter(streamer.getGLRender());
        filter8.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.gaoleng));
        list.add(new KsyFilterItem("高冷", filter8));

        ImgBeautyToneCurveFilter filter9 = new ImgBeautyToneCurveFilter(streamer.getGLRender());
        filter9.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.lomo));
        list.add(new KsyFilterItem("影楼", filter9));

        ImgBeautyToneCurveFilter filter10 = new ImgBeautyToneCurveFilter(streamer.getGLRender());
        filter10.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.wennuan));
        list.add(new KsyFilterItem("温暖", filter10));

        ImgBeautyToneCurveFilter filter11 = new ImgBeautyToneCurveFilter(streamer.getGLRender());
        filter11.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.rixi));
        list.add(new KsyFilterItem("日系", filter11));

        adapter.addAll(list);
        // This only moves the highlight and applies no filter to the streamer. The adapter starts
        // at 0, so when the remembered index is 0 the call returns false and changes nothing.
        adapter.selectItem(defFilterIndex);
        adapter.setOnItemClickListener(new EasyRecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View convertView, int position) {
                // The position is stored before the comparison, so the next dialog opened
                // highlights the last tapped position.
                defFilterIndex = position;
                // selectItem returns false for a tap on the entry already highlighted, which skips
                // rebuilding and setting the same filter again.
                if (adapter.selectItem(position)) {
                    KsyFilterItem ksyFilterItem = adapter.getItem(position);
                    ImgFilterBase filter = ksyFilterItem.getFilter(context, streamer);
                    streamer.getImgTexFilterMgt().setFilter(filter);
                }
            }
        });
        // A click on the root view that no child handles closes the dialog.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The entrance animation is started on the content root just before the dialog is shown.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.util_lib_dialog_bottom_in);
        root.startAnimation(animation);
        dialog.show();
    }

    /**
     * Sets the remembered index to 0, so the next dialog highlights the unfiltered first entry. It
     * does not change the filter already set on the streamer.
     */
    public static void resetDefFilterIndex() {
        defFilterIndex = 0;
    }
}
