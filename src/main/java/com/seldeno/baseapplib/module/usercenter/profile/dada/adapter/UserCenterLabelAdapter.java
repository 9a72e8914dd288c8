/*
 * Turns each label into a freshly inflated text view for a flow layout, showing the label name, or
 * empty text for a null label; the constructor's context is used for inflation.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Label;
import com.seldeno.commonlib.widget.flowlayout.FlowLayout;
import com.seldeno.commonlib.widget.flowlayout.TagAdapter;

import java.util.List;

public class UserCenterLabelAdapter extends TagAdapter<Label> {

    private Context mContext;

    public UserCenterLabelAdapter(Context context,List<Label> labelList) {
        super(labelList);
        mContext=context;
    }

    @Override
    public View getView(FlowLayout parent, int position, Label label) {

        // A new view is inflated on every call with no parent, so nothing is reused between tags.
        View rowView = View.inflate(mContext, R.layout.base_lib_dada_layout_user_center_tag_text,null);
        TextView title= (TextView) rowView.findViewById(R.id.tv_tag_title);
        if(label==null){
            title.setText("");
        }else {
            title.setText(label.getName());
        }
        return rowView;
    }
}
