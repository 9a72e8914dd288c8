/*
 * Feeds banner image URLs to a looping pager. The adapter keeps its own list of URLs and reports
 * its size through getRealCount. For each position it builds a full-size, center-cropped ImageView
 * that loads the URL and forwards taps to an optional listener. Every mutator calls
 * notifyDataSetChanged so the pager redraws after the list changes.
 */
package com.seldeno.baseapplib.module.content.products.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RollViewPagerAdapter extends LoopPagerAdapter {

    private ArrayList<String> mBannerLists = new ArrayList<>();
    private OnLoopViewClickListener<String> mLoopViewClickListener;

    public RollViewPagerAdapter(RollPagerView viewPager) {
        super(viewPager);
    }

    /**
     * Copies the given URLs into the adapter's own list; an empty or null list leaves it empty.
     */
    public RollViewPagerAdapter(RollPagerView viewPager, List<String> bannerLists) {
        super(viewPager);
        if(!CommonOtherUtils.isEmpty(bannerLists)){
            mBannerLists.clear();
            mBannerLists.addAll(bannerLists);
        }
    }

    public void add(String banner) {
        mBannerLists.add(banner);
        notifyDataSetChanged();
    }

    /**
     * Empty input is skipped without a redraw.
     */
    public void addAll(List<String> bannerLists) {
        if(!CommonOtherUtils.isEmpty(bannerLists)){
            mBannerLists.addAll(bannerLists);
            notifyDataSetChanged();
        }
    }

    /**
     * Always clears and redraws, so passing null or an empty list empties the pager.
     */
    public void setNewData(List<String> bannerLists) {
        mBannerLists.clear();
        if(!CommonOtherUtils.isEmpty(bannerLists)){
            mBannerLists.addAll(bannerLists);
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions remove nothing, but the pager is still refreshed.
     */
    public void minus(int position) {
        if(position >= 0 && position < mBannerLists.size())
            mBannerLists.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mBannerLists.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself; changing it directly skips notifyDataSetChanged.
     */
    public List<String> getData() {
        return mBannerLists;
    }

    /**
     * Builds a new ImageView per call, indexing mBannerLists directly, so position must be in
     * 0..size-1.
     */
    @Override
    public View getView(ViewGroup container, final int position) {
        final ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final String banner = mBannerLists.get(position);
        ImageLoadUtil.loadImageWithErrorResId(view.getContext(), view, banner, R.drawable.util_lib_ic_error);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the views were built still
                // receives taps.
                if (mLoopViewClickListener != null)
                    mLoopViewClickListener.onClick(view, banner, position);
            }
        });

        return view;
    }

    /**
     * Reports how many banners exist.
     */
    @Override
    public int getRealCount() {
        return mBannerLists.size();
    }


    public void setLoopViewClickListener(OnLoopViewClickListener<String> loopViewClickListener) {
        mLoopViewClickListener = loopViewClickListener;
    }

    public interface OnLoopViewClickListener<T> {
        void onClick(ImageView view, T banner, int position);
    }
}
