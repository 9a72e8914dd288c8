/*
 * Binds each row of a share-channel list from the ShareBean at that position. getItemResource
 * names base_lib_dialog_share_item as the row layout, and getItemView sets the title and icon
 * views, found through the holder, from the bean's name and icon id, then returns convertView.
 */
package com.seldeno.baseapplib.module.usercenter.share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.base.BaseAdapter;

public class ShareAdapter extends BaseAdapter<ShareBean> {
	public ShareAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemResource(int position) {
		return R.layout.base_lib_dialog_share_item;
	}

	@Override
	public View getItemResView(int position) {
		return null;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder parentHolder) {
		ImageView shareIcon = (ImageView) parentHolder.getView(R.id.iv_share_icon);
		TextView shareTitle = (TextView) parentHolder.getView(R.id.tv_share_title);
		shareTitle.setText(getItem(position).getChannelName());
		shareIcon.setImageResource(getItem(position).getIconId());
		return convertView;
	}
}
