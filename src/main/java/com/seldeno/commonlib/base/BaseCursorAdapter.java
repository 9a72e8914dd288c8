/*
 * Cursor adapter base that tracks an edit mode and a per-row selection, keyed by list position in
 * a SparseIntArray. Subclasses inflate rows with mInflater and read isEdit and isSelect when
 * binding each row.
 */
package com.seldeno.commonlib.base;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;

public abstract class BaseCursorAdapter extends CursorAdapter {
    public int OPTION_SELECT = 1;
    public int OPTION_UNSELECT = 0;
    protected boolean isEdit = false; // 是否进入编辑状态
    /**
     * A missing key reads as 0, which equals OPTION_UNSELECT, so a position that was never touched
     * counts as unselected.
     */
    protected SparseIntArray mSelectedArray = new SparseIntArray();
    protected LayoutInflater mInflater;
    protected Context mContext;

    public BaseCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    /**
     * Entering and leaving edit mode both drop every selection.
     */
    public void setEdit(boolean e) {
        isEdit = e;
        mSelectedArray.clear();
    }

    public boolean isSelect(int position) {
        return mSelectedArray.get(position) == OPTION_SELECT;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Toggles one position; a position that was never set becomes selected.
     */
    public void doSelected(int position) {
        if (mSelectedArray.get(position) == OPTION_SELECT) {
            mSelectedArray.put(position, OPTION_UNSELECT);
        } else {
            mSelectedArray.put(position, OPTION_SELECT);
        }
    }

    public void cleanSelected() {
        mSelectedArray.clear();
    }

    public SparseIntArray getSelectedArray() {
        return mSelectedArray;
    }

    /**
     * Counts only positions below getCount; with a count of 3 and selected keys 0, 2 and 5, the
     * result is 2.
     */
    public int getSelectNum() {
        int i, num = 0;
        for (i = 0; i < getCount(); i++) {
            if (mSelectedArray.get(i) == OPTION_SELECT) {
                num++;
            }
        }
        return num;
    }

    /**
     * Writes an explicit value for each current row and leaves any keys at or beyond getCount
     * unchanged.
     */
    public void selectAll(boolean isSelectAll) {
        for (int i = 0; i < getCount(); i++) {
            if (isSelectAll) {
                mSelectedArray.put(i, OPTION_SELECT);
            } else {
                mSelectedArray.put(i, OPTION_UNSELECT);
            }
        }
    }

}
