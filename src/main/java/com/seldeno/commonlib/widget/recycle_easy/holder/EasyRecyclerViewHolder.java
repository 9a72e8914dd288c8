/*
 * Wraps one row view for a RecyclerView. It caches child lookups by id and turns whole-row clicks
 * and long presses into callbacks that carry the row's adapter position.
 */
package com.seldeno.commonlib.widget.recycle_easy.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder：按 id 缓存子 View，整行点击 / 长按回调给监听。
 */
public class EasyRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    public interface OnItemClickListener {
        void onItemClick(View convertView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View convertView, int position);
    }

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public EasyRecyclerViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        // The holder itself is the row's click and long-click listener, so any listener set later
        // on the row view replaces this routing.
        mConvertView.setOnClickListener(this);
        mConvertView.setOnLongClickListener(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // On a miss the row is searched once and the result is stored. An id that is not found
            // stores null, so it is searched again on the next call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION appears while the row is being removed or its position waits for a layout
        // pass; clicks in that state are ignored.
        if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            mOnItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            mOnItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press, so no click follows it. Without a listener
            // the method returns false and the normal click still fires.
            return true;
        }
        return false;
    }
}
