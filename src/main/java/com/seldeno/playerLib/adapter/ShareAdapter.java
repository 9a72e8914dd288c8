/*
 * Feeds ShareModel rows to CommonAdapter and returns a new ShareItem for every view type, so all
 * rows use the same item layout.
 */
package com.seldeno.playerLib.adapter;

import com.seldeno.playerLib.base.CommonAdapter;
import com.seldeno.playerLib.interfaces.AdapterItem;
import com.seldeno.playerLib.items.ShareItem;
import com.seldeno.playerLib.model.ShareModel;

import java.util.List;

public class ShareAdapter extends CommonAdapter<ShareModel> {

    public ShareAdapter(List<ShareModel> data) {
        super(data);
    }

    @Override
    public AdapterItem<ShareModel> getItemView(Object type) {
        return new ShareItem();
    }

}
