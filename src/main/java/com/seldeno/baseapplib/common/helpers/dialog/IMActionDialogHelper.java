/*
 * Pops up a horizontal row of text actions positioned against a given view with top gravity, each
 * action carrying its own click callback. showDialog fills a MenuAdapter with MenuItem objects,
 * wraps the list in an EasyDialog, and on a tap dismisses the popup before running the tapped
 * item's listener. MenuAdapter is an inner class, so it needs an enclosing IMActionDialogHelper
 * instance, and showDialog is an instance method for the same reason.
 */
package com.seldeno.baseapplib.common.helpers.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.widget.EasyDialog;

import java.util.List;

public class IMActionDialogHelper {
    public void showDialog(Context context, View view, List<MenuItem> list){
        View content = LayoutInflater.from(context).inflate(R.layout.base_lib_im_action_recycle,null);
        RecyclerView recycleAction = content.findViewById(R.id.recycleAction);
        recycleAction.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        MenuAdapter menuAdapter = new MenuAdapter();
        recycleAction.setAdapter(menuAdapter);
        // The popup does not close on its own after showing; it closes only on an outside touch or
        // through the item click handler below.
        final EasyDialog easyDialog = new EasyDialog(context, 1)
                .setLayout(content)
                .setBackgroundColor(content.getResources().getColor(R.color.util_lib_black_393c3d))
                .setLocationByAttachedView(view)
                .setAnimationAlphaShow(300, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(300, 1.0f, 0.0f)
                .setGravity(EasyDialog.GRAVITY_TOP)
                .setAutoDismiss(false)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginTopAndBottom(0, 0);

        // Dismissing first means the popup is already closing when the item callback runs; items
        // without a listener just close the menu.
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MenuItem item = menuAdapter.getItem(position);
                easyDialog.dismiss();
                if(item != null && item.mMenuClickListener != null){
                    item.mMenuClickListener.onMenuClick(item);
                }
            }
        });
        menuAdapter.setNewData(list);
        easyDialog.show();
    }

    /**
     * Binds each MenuItem to a title and a divider; the adapter starts with no data until
     * showDialog calls setNewData.
     */
    public class MenuAdapter extends BaseRecyclerAdapter<MenuItem>{

        public MenuAdapter(){
            super(R.layout.base_lib_im_item_action_menu,null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MenuItem item) {
            TextView tv_menu_title = helper.getView(R.id.tv_menu_title);
            View divider = helper.getView(R.id.divider);
            // The divider is hidden only on the last row, so three items show two dividers;
            // visibility is set in both branches because recycled rows keep their previous state.
            if(helper.getAdapterPosition() == getData().size() - 1){
                divider.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
            }
            tv_menu_title.setText(item.text);
        }
    }


    /**
     * Action entry with no setters: tag lets the caller identify the action, text is the label,
     * and the listener is read directly by showDialog.
     */
    public static class MenuItem{
        private Object tag;
        private String text;
        private OnMenuClickListener mMenuClickListener;

        public MenuItem(Object tag, String text, OnMenuClickListener clickListener){
            this.tag = tag;
            this.text = text;
            this.mMenuClickListener = clickListener;
        }

        public Object getTag() {
            return tag;
        }

        public String getText() {
            return text;
        }
    }

    public interface OnMenuClickListener{
        void onMenuClick(MenuItem menuItem);
    }
}
