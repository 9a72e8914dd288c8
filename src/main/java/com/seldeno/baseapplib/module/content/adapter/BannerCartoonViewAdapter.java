/*
 * Feeds a looping RollPagerView with banner pages, each inflated from a layout holding a picture
 * and two text views, with the picture loaded by Universal Image Loader from the banner's URL. The
 * adapter keeps its own copy of the banners in mBannerLists. add, addAll and minus edit it and
 * then call notifyDataSetChanged so the pager rebuilds. getRealCount reports that list's size, and
 * getView reads the banner at the given index, so the index must fall inside the list. A tap on a
 * page passes its banner to the listener set with setLoopViewClickListener.
 */
package com.seldeno.baseapplib.module.content.adapter;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerCartoonViewAdapter extends LoopPagerAdapter {

    /**
     * The adapter's own copy of the banners. Callers' lists are copied in and never stored.
     */
    private ArrayList<BannerList.Banner> mBannerLists;
    private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;
    /**
     * Drawable shown when an image fails to load; it changes only through setErrorImgId.
     */
    private @DrawableRes int mErrorImgId = R.drawable.ic_load_pic_error;

    public BannerCartoonViewAdapter(RollPagerView viewPager) {
        super(viewPager);
        this.mBannerLists = new ArrayList<>();
    }

    public BannerCartoonViewAdapter(RollPagerView viewPager, List<BannerList.Banner> bannerLists) {
        super(viewPager);
        this.mBannerLists = new ArrayList<BannerList.Banner>();
        // If CommonOtherUtils.isEmpty rejects the list, the adapter starts with no banners.
        if (!CommonOtherUtils.isEmpty(bannerLists)) {
            this.mBannerLists.clear();
            this.mBannerLists.addAll(bannerLists);
        }
    }

    public void add(BannerList.Banner bannerList) {
        this.mBannerLists.add(bannerList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the banners instead of appending, since the old ones are cleared first. If the
     * given list counts as empty, nothing changes and no refresh is sent.
     */
    public void addAll(List<BannerList.Banner> bannerLists) {
        if (!CommonOtherUtils.isEmpty(bannerLists)) {
            this.mBannerLists.clear();
            this.mBannerLists.addAll(bannerLists);
            notifyDataSetChanged();
        }
    }

    /**
     * An out-of-range index removes nothing, but the pager is still told to refresh.
     */
    public void minus(int index) {
        if (index >= 0 && index < mBannerLists.size()) {
            mBannerLists.remove(index);
        }
        notifyDataSetChanged();
    }

    public void setErrorImgId(@DrawableRes int errorImgId) {
        // Only positive resource ids are taken; 0 or a negative value keeps the previous error
        // image.
        if (errorImgId > 0) {
            this.mErrorImgId = errorImgId;
        }
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.base_lib_banner_cartoon, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView picView = (ImageView) view.findViewById(R.id.iv_pic);
        TextView tip = (TextView) view.findViewById(R.id.tv_tip);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        final BannerList.Banner banner = mBannerLists.get(position);
        if (!TextUtils.isEmpty(banner.getTitle())) {
            tip.setText(banner.getTitle());
        }
        if (!TextUtils.isEmpty(banner.getShareDesc())) {
            content.setText(banner.getShareDesc());
        }

        // Both text views are hidden after being filled, so only the picture shows on these pages.
        tip.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        // Shows a transparent colour while loading and the configured error drawable on failure,
        // and keeps downloaded images in the disk cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageOnFail(mErrorImgId)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(banner.getPicUrl(), picView, options);
        // The listener field is read at tap time, so a listener set after the page was built still
        // gets taps. With none set, taps do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoopViewClickListener != null) {
                    mLoopViewClickListener.onClick(banner);
                }
            }
        });

        return view;
    }

    @Override
    public int getRealCount() {
        return mBannerLists.size();
    }

    public interface OnLoopViewClickListener<T> {
        void onClick(T t);
    }

    public void setLoopViewClickListener(OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener) {
        this.mLoopViewClickListener = mLoopViewClickListener;
    }

}
