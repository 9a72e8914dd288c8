/*
 * Binds each Article row to the base_lib_item_multiple_type layout for a recycler list. convert
 * looks up the author, title, price, status, count, type and action views of the row, and fills
 * the ivCover thumbnail from the article's cover.
 */
package com.seldeno.baseapplib.module.content.studycenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Article;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

public class MultiContentAdapter extends BaseRecyclerAdapter<Article> {


    /**
     * Every row uses the one layout, and the adapter starts with null data, so rows come in later
     * through the base adapter.
     */
    public MultiContentAdapter() {
        super(R.layout.base_lib_item_multiple_type, null);
    }



    @Override
    protected void convert(BaseViewHolder holder, Article article) {
        //作者信息
        ImageView ivAvatar = holder.getView(R.id.ivAvatar);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvTime = holder.getView(R.id.tvTime);
        TextView tvFollow = holder.getView(R.id.tv_follow_user);


        //缩略图
        ImageView ivThumb = holder.getView(R.id.ivCover);
        //标题
        TextView tvTitle = holder.getView(R.id.tv_title);
        //价格
        TextView tvContentPrice = holder.getView(R.id.tv_content_price);
        //状态
        TextView tvContentStatus = holder.getView(R.id.tv_content_status);
        //观看次数
        TextView tvContentViewCount = holder.getView(R.id.tv_content_view_count);
        //推荐
        ImageView ivRebate = holder.getView(R.id.iv_recommend_benifit);
        //内容类型
        TextView tvContentType = holder.getView(R.id.tv_content_type);
        //分享
        TextView tvShare = holder.getView(R.id.tv_share);
        //点赞
        TextView tvLike = holder.getView(R.id.tv_favor);
        //举报
        TextView tvReport = holder.getView(R.id.tv_report);

        // mContext is the adapter's context. It is used to load the article's cover address into
        // the ivCover view.
        ImageLoadUtil.loadImage(mContext,ivThumb,article.getCover());
    }
}
