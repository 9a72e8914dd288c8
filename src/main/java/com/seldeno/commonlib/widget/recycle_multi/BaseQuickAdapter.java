/*
 * Adapts a data list to a single item layout, optionally with a header row and a footer row.
 * Headers and footers are collected into two LinearLayouts, and each layout fills one adapter
 * position. Adapter positions are therefore data indexes shifted by getHeaderViewsCount.
 * getItemViewType sorts each position into header, footer or data. onCreateViewHolder hands out a
 * wrapper layout or inflates mLayoutResId, and onBindViewHolder passes the data item to the
 * subclass's convert. In grid and staggered layouts the header and footer are widened to a full
 * row.
 */
package com.seldeno.commonlib.widget.recycle_multi;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器：子类只需在 convert 里绑定一项数据。
 * 可以加头部和底部(各自放在一个 LinearLayout 里，占一个位置，网格中占满一行)；
 * getItem、remove 等用的是数据下标，点击回调的 position 也已减去头部。
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseRecycleVH> {

    /**
     * View-type codes for the header and footer rows. getDefItemViewType must return other values;
     * otherwise data rows are treated as header or footer and skipped when binding.
     */
    protected static final int HEADER_VIEW = 0x00000111;
    protected static final int FOOTER_VIEW = 0x00000333;

    /**
     * Set in onCreateViewHolder, so these are null until the first holder is created.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    private OnRecyclerViewItemLongClickListener mOnRecyclerViewItemLongClickListener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRecyclerViewItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        // A null list becomes an empty ArrayList. A list that is passed in is kept as is and
        // shared with the caller.
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    /**
     * 把一项数据绑定到 helper 上
     */
    protected abstract void convert(BaseRecycleVH helper, T item);

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnRecyclerViewItemClickListener = listener;
    }

    public void setOnRecyclerViewItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        mOnRecyclerViewItemLongClickListener = listener;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * @param position 数据下标
     */
    public void remove(int position) {
        mData.remove(position);
        // Converts the data index to an adapter position by adding the header row. For example,
        // with a header and five items, remove(2) reports position 3 as removed and rebinds
        // positions 3 and 4. Those positions now hold the last two items, so their stored
        // positions stay correct.
        notifyItemRemoved(position + getHeaderViewsCount());
        notifyItemRangeChanged(position + getHeaderViewsCount(), mData.size() - position);
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            // The wrapper is created once, on the first header, and later headers are stacked
            // vertically inside it.
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        // The header takes one position however many views it holds, and no position when it holds
        // none.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterViewsCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mData.size() + getHeaderViewsCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a header, three items and a footer give five positions: 0 is the header, 1
        // to 3 are items 0 to 2, and 4 is the footer.
        if (position < getHeaderViewsCount()) {
            return HEADER_VIEW;
        } else if (position - getHeaderViewsCount() >= mData.size()) {
            return FOOTER_VIEW;
        }
        return getDefItemViewType(position - getHeaderViewsCount());
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public BaseRecycleVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent, so subclasses can use them in convert.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == HEADER_VIEW) {
            // The same wrapper instance backs every header holder, and a view can have only one
            // parent. So the wrapper is first removed from any earlier parent before it is wrapped
            // again.
            detach(mHeaderLayout);
            return new BaseRecycleVH(mHeaderLayout);
        } else if (viewType == FOOTER_VIEW) {
            detach(mFooterLayout);
            return new BaseRecycleVH(mFooterLayout);
        }
        return new BaseRecycleVH(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onBindViewHolder(final BaseRecycleVH holder, int position) {
        int viewType = holder.getItemViewType();
        // Header and footer content is added directly to the wrappers, so there is nothing to
        // bind.
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            return;
        }
        convert(holder, mData.get(position - getHeaderViewsCount()));
        if (mOnRecyclerViewItemClickListener != null) {
            // Listeners are attached during binding, so rows bound before a listener was set get
            // it only when they are bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and shifted by the header, so the
                    // callback receives a data index.
                    mOnRecyclerViewItemClickListener.onItemClick(v, holder.getLayoutPosition() - getHeaderViewsCount());
                }
            });
        }
        if (mOnRecyclerViewItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mOnRecyclerViewItemLongClickListener.onItemLongClick(v,
                            holder.getLayoutPosition() - getHeaderViewsCount());
                }
            });
        }
    }

    /**
     * 网格布局里头部和底部占满一行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The previous lookup is kept and still used for data rows. This requires the
            // GridLayoutManager to be set before the adapter is attached.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW || type == FOOTER_VIEW) {
                        return gridManager.getSpanCount();
                    }
                    return oldLookup == null ? 1 : oldLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseRecycleVH holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == FOOTER_VIEW) {
            // A staggered layout has no span lookup, so full span is set on the row's layout
            // params once the row is attached.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }
}
