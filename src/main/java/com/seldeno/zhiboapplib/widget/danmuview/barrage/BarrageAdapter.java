/*
 * Binds a list of BarrageEntity rows into views built from a Config, whose layout id and child
 * view ids decide what is inflated and filled. onCreateViewHolder inflates the configured layout
 * and the holder looks up the name, message and head views once. onBindViewHolder fills them per
 * position and sets or clears the click handler from the Config's listener.
 */
package com.seldeno.zhiboapplib.widget.danmuview.barrage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.zhiboapplib.R;

import java.util.List;

/**
 * 弹幕行的 adapter：每个条目是一行弹幕，按 Config 的布局显示名字、消息和头像。
 * 没有 setConfigHolder 时用 zhibo_lib_danmu_item。
 */
public class BarrageAdapter extends RecyclerView.Adapter<BarrageAdapter.BarrageHolder> {

    /**
     * Kept by reference, not copied, so rows the caller adds or changes in this list show up after
     * a notify call.
     */
    private final List<BarrageEntity> mList;
    private Config mConfig = new Config(R.layout.zhibo_lib_danmu_item, R.id.tvName, R.id.tvMsg, R.id.imgHead);

    public BarrageAdapter(List<BarrageEntity> list) {
        mList = list;
    }

    /**
     * Only holders created after this call use the new layout and ids; holders already built keep
     * the views they found.
     */
    public void setConfigHolder(Config config) {
        mConfig = config;
    }

    @Override
    public BarrageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(mConfig.getRootId(), parent, false);
        return new BarrageHolder(view, mConfig);
    }

    @Override
    public void onBindViewHolder(BarrageHolder holder, int position) {
        final BarrageEntity entity = mList.get(position);
        // findViewById gives null when the configured id is not in the layout, so each field is
        // optional.
        if (holder.tvName != null) {
            holder.tvName.setText(entity.getPname());
        }
        if (holder.tvMsg != null) {
            holder.tvMsg.setText(entity.getChatStr());
        }
        if (holder.imgHead != null) {
            ImageLoadUtil.loadImageCircle(holder.imgHead.getContext(), holder.imgHead, entity.getPic());
        }
        // Read on every bind, so a listener set on the Config later takes effect for rows bound
        // afterwards.
        final Config.OnItemClickListener listener = mConfig.getOnItemClickListener();
        // Holders are recycled, so a null listener must clear any handler left from an earlier
        // bind.
        holder.itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, entity);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    static class BarrageHolder extends RecyclerView.ViewHolder {

        final TextView tvName;
        final TextView tvMsg;
        final ImageView imgHead;

        BarrageHolder(View itemView, Config config) {
            super(itemView);
            // Views are found once per holder here rather than on every bind.
            tvName = (TextView) itemView.findViewById(config.getNameId());
            tvMsg = (TextView) itemView.findViewById(config.getMsgId());
            imgHead = (ImageView) itemView.findViewById(config.getHeadId());
        }
    }
}
