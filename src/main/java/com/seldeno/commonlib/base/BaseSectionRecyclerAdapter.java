/*
 * Extends the single-layout recycler adapter with a second layout for group headers inside the
 * same flat data list. getDefItemViewType picks each item's type with isHeader, getLayoutId maps
 * the header type to mSectionHeadResId, and onBindViewHolder sends header rows to convertHead
 * while other rows go through the base binding to convert. When the adapter is attached to a
 * GridLayoutManager, the span lookup is wrapped so header rows take the full width.
 */
package com.seldeno.commonlib.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 带分组头的 RecyclerView 适配器：数据是一张扁平列表，isHeader 为 true 的元素用头布局显示并
 * 交给 convertHead，其余元素用内容布局交给 convert。在 GridLayoutManager 中头占满一行。
 * <p>
 * 元素实现 {@link SectionEntity} 时按它的 isHeader 判断，否则都当内容；子类也可重写 isHeader。
 */
public abstract class BaseSectionRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * View type reported for header items; it must differ from every other view type the adapter
     * reports, or headers and content would share layouts.
     */
    protected static final int SECTION_HEADER_VIEW = 0x00000444;

    protected int mSectionHeadResId;

    public BaseSectionRecyclerAdapter(@LayoutRes int sectionHeadResId, @LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        mSectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(BaseViewHolder helper, T item);

    protected boolean isHeader(T item) {
        return item instanceof SectionEntity && ((SectionEntity) item).isHeader();
    }

    @Override
    protected int getDefItemViewType(int dataPosition) {
        // dataPosition indexes mData directly, without the adapter's header views.
        return isHeader(mData.get(dataPosition)) ? SECTION_HEADER_VIEW : super.getDefItemViewType(dataPosition);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? mSectionHeadResId : super.getLayoutId(viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            // Adapter positions count the header layouts added to the adapter first; e.g. with one
            // header view, position 3 is mData index 2.
            convertHead(holder, mData.get(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * 在原有的 SpanSizeLookup 之外让分组头占满一行。
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The existing lookup is captured after super, so whatever lookup was in place then
            // still sizes every non-header row.
            final GridLayoutManager.SpanSizeLookup origin = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // getItemViewType takes adapter positions, the same kind the lookup receives.
                    if (getItemViewType(position) == SECTION_HEADER_VIEW) {
                        return gridManager.getSpanCount();
                    }
                    return origin.getSpanSize(position);
                }
            });
        }
    }

    /**
     * 能标出自己是不是分组头的数据。
     */
    public interface SectionEntity {
        boolean isHeader();
    }
}
