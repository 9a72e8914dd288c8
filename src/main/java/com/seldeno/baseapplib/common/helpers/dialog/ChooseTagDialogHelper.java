/*
 * Shows a bottom sheet listing content topics fetched from the server, and reports the user's
 * choice through one callback. DadaApi.getFeedTags fills the adapter asynchronously, so the sheet
 * may already be on screen when rows arrive. Tapping a row, the close icon, the no-topic option or
 * confirm each dismiss the sheet and call onConfirm with a list of topic IDs, a display title and
 * a no-topic flag. Only confirm can refuse and keep the sheet open.
 */
package com.seldeno.baseapplib.common.helpers.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Label;
import com.seldeno.baseapplib.beans.LabelList;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.BottomDialog;

import java.util.ArrayList;

/**
 * @ClassName: ChooseTagDialogHelper
 * @Description: 话题选择
 */
public class ChooseTagDialogHelper {


    public interface OnChooseConfirmListener {
        /**
         * tagInfoList holds topic UUIDs and tagTitles the text to display. isNoTag is true when
         * the user leaves without picking a topic.
         */
        void onConfirm(ArrayList<String> tagInfoList, String tagTitles, boolean isNoTag);
    }

    private static class TagAdapter extends BaseRecyclerAdapter<Label> {
        /**
         * Selection state read by the close and confirm handlers. The confirm check and
         * getSelectTagTitles both depend on these lists.
         */
        private ArrayList<String> tagInfoList = new ArrayList<>();
        private ArrayList<String> tagTitleList = new ArrayList<>();

        public TagAdapter() {
            super(R.layout.item_choose_tag, null);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Label tagInfo) {
            TextView title = (TextView) baseViewHolder.getView(R.id.tv_tag_title);
            title.setText(tagInfo.getName());
        }

        public ArrayList<String> getTagInfoList() {
            return tagInfoList;
        }

        /**
         * Joins the titles with " / " and no trailing separator, so ["A","B","C"] gives "A / B /
         * C". An empty list yields "其他" rather than an empty string.
         */
        public String getSelectTagTitles() {
            if (CommonOtherUtils.isEmpty(tagTitleList)) return "其他";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tagTitleList.size(); i++) {
                if (i == tagTitleList.size() - 1) {
                    sb.append(tagTitleList.get(i));
                } else {
                    sb.append(tagTitleList.get(i)).append(" / ");
                }
            }
            return sb.toString();
        }
    }

    public static void showDialog(final Activity context, final OnChooseConfirmListener onChooseConfirmListener) {
        View view = View.inflate(context, R.layout.base_lib_dada_dialog_choose_feed_tag, null);
        RecyclerView recycleTag = (RecyclerView) view.findViewById(R.id.recycle_tag);
        final TextView tvNoTag = (TextView) view.findViewById(R.id.tv_no_tag);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        final TagAdapter tagAdapter = new TagAdapter();
        recycleTag.setLayoutManager(new LinearLayoutManager(context));
        recycleTag.setAdapter(tagAdapter);

        //loadData
        DadaApi.getFeedTags("labels", "CONTENT", new BaseCallback<LabelList>() {
            @Override
            public void onSuccess(LabelList labelList) {
                // A null or empty result leaves the adapter unchanged, so the sheet keeps whatever
                // rows it had, possibly none.
                if (labelList==null||CommonOtherUtils.isEmpty(labelList.getList())) return;
                tagAdapter.setNewData(labelList.getList());
            }

            @Override
            public void onError(int code, String msg) {
                // Errors only show a toast with the server message, and the sheet stays open.
                ToastUtil.showShort(Gravity.CENTER, msg);
            }
        });
        // Not cancelable, so back presses and outside taps do nothing. The user must use one of
        // the handlers below to leave.
        final BottomDialog bottomDialog = new BottomDialog.Builder(context)
                .setCancelable(false)
                .setContentView(view)
                .setDimAmount(0.7f)
                .create();

        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The sheet is dismissed before the item lookup. If the item is missing, the sheet
                // still closes and only the toast is shown, with no callback.
                bottomDialog.dismiss();
                Label item = tagAdapter.getItem(position);
                if (item==null){
                    ToastUtil.showShort(Gravity.CENTER,"出错了，换个话题吧");
                    return;
                }
                if (onChooseConfirmListener != null) {
                    ArrayList<String> list = new ArrayList<>();
                    // A single-topic result: the list carries just this label's UUID, and the
                    // title is the label's name.
                    list.add(item.getUuid());
                    onChooseConfirmListener.onConfirm(list, item.getName(), false);
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // Passes the adapter's own list instance along with a placeholder title and
                // isNoTag set to true.
                if (onChooseConfirmListener != null)
                    onChooseConfirmListener.onConfirm(tagAdapter.getTagInfoList(), "还没有选择话题", true);
            }
        });
        tvNoTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // Reports a new empty list, "其他" as the title and isNoTag set to true.
                if (onChooseConfirmListener != null)
                    onChooseConfirmListener.onConfirm(new ArrayList<String>(), "其他", true);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses to close when no topic ID is held and the no-topic view is not in its
                // selected state. The toast asks for at least one topic and the sheet stays open.
                if (CommonOtherUtils.isEmpty(tagAdapter.getTagInfoList()) && !tvNoTag.isSelected()) {
                    ToastUtil.showShort(Gravity.CENTER, "请至少选择一个话题");
                    return;
                }
                bottomDialog.dismiss();
                if (onChooseConfirmListener != null)
                    onChooseConfirmListener.onConfirm(tagAdapter.getTagInfoList(), tagAdapter.getSelectTagTitles(), tvNoTag.isSelected());
            }
        });
        bottomDialog.show();
    }
}
