/*
 * Feeds a looping RollPagerView with full-size pictures, one ImageView per banner, loaded by
 * Universal Image Loader from each banner's URL. mBannerLists is the adapter's own copy of the
 * banners. add, addAll and minus edit it and call notifyDataSetChanged, getRealCount reports its
 * size, and getView reads the banner at the given index. Tapping a page hands that banner to the
 * listener set through setLoopViewClickListener.
 */
package com.seldeno.baseapplib.module.content.adapter;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerLoopViewAdapter extends LoopPagerAdapter {

    private ArrayList<BannerList.Banner> mBannerLists;
    private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;
    private @DrawableRes int mErrorImgId = R.drawable.ic_load_pic_error;

    public BannerLoopViewAdapter(RollPagerView viewPager) {
        super(viewPager);
        this.mBannerLists = new ArrayList<>();
    }

    /**
     * If CommonOtherUtils.isEmpty rejects the list, the adapter starts with no banners.
     */
    public BannerLoopViewAdapter(RollPagerView viewPager, List<BannerList.Banner> bannerLists) {
        super(viewPager);
        this.mBannerLists = new ArrayList<BannerList.Banner>();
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
     * Replaces the current banners instead of appending. An empty list is ignored and no refresh
     * is sent.
     */
    public void addAll(List<BannerList.Banner> bannerLists) {
        if (!CommonOtherUtils.isEmpty(bannerLists)) {
            this.mBannerLists.clear();
            this.mBannerLists.addAll(bannerLists);
            notifyDataSetChanged();
        }
    }

    /**
     * An index outside 0 to size - 1 is ignored, though a refresh is still requested.
     */
    public void minus(int index) {
        if (index >= 0 && index < mBannerLists.size()) {
            mBannerLists.remove(index);
        }
        notifyDataSetChanged();
    }

    public void setErrorImgId(@DrawableRes int errorImgId) {
        // Zero or negative ids are ignored, keeping the earlier error drawable.
        if (errorImgId > 0) {
            this.mErrorImgId = errorImgId;
        }
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        final BannerList.Banner banner = mBannerLists.get(position);
        // CENTER_CROP fills the page edge to edge and crops pictures whose aspect ratio differs
        // from the pager's.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // No disk-cache option is set here, unlike the cartoon banner adapter, so the image
        // loader's default caching applies.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageOnFail(mErrorImgId)
                .build();
        ImageLoader.getInstance().displayImage(banner.getPicUrl(), view, options);
        // The listener is looked up when the tap happens, so it may be set or replaced after pages
        // exist.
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
