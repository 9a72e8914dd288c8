/*
 * Presents ProductCategory items as full-size looping pictures in a RollPagerView, one ImageView
 * per category, loaded by Universal Image Loader from its picture URL. The adapter holds its own
 * list of categories, edited through add, addAll and minus, each of which calls
 * notifyDataSetChanged. getRealCount reports that list's size, and getView reads the category at
 * the given index. A tapped page passes its category to the listener registered with
 * setLoopViewClickListener.
 */
package com.seldeno.baseapplib.module.content.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CategoryLoopViewAdapter extends LoopPagerAdapter {

    /**
     * Holds categories despite its name, and is filled only by copying from callers' lists.
     */
    private ArrayList<ProductCategory> mBannerLists;
    private OnLoopViewClickListener<ProductCategory> mLoopViewClickListener;

    public CategoryLoopViewAdapter(RollPagerView viewPager) {
        super(viewPager);
        this.mBannerLists = new ArrayList<ProductCategory>();
    }

    public CategoryLoopViewAdapter(RollPagerView viewPager, List<ProductCategory> bannerLists) {
        super(viewPager);
        this.mBannerLists = new ArrayList<ProductCategory>();
        if (!CommonOtherUtils.isEmpty(bannerLists)) {
            this.mBannerLists.clear();
            this.mBannerLists.addAll(bannerLists);
        }
    }

    /**
     * Appends one category at the end and refreshes the pager.
     */
    public void add(ProductCategory category) {
        this.mBannerLists.add(category);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills from the given list. If CommonOtherUtils.isEmpty reports the list empty,
     * the current categories stay and no refresh happens.
     */
    public void addAll(List<ProductCategory> categories) {
        if (!CommonOtherUtils.isEmpty(categories)) {
            this.mBannerLists.clear();
            this.mBannerLists.addAll(categories);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only when 0 <= index < size, but the refresh call runs either way.
     */
    public void minus(int index) {
        if (index >= 0 && index < mBannerLists.size()) {
            mBannerLists.remove(index);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        final ProductCategory category = mBannerLists.get(position);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The failure drawable is fixed here because this adapter has no setter for it.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageOnFail(R.drawable.ic_load_pic_error)
                .build();
        ImageLoader.getInstance().displayImage(category.getPicUrl(), view, options);
        // The field is read inside onClick, so a listener set later still gets taps. With none
        // set, taps are ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoopViewClickListener != null) {
                    mLoopViewClickListener.onClick(category);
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

    public void setLoopViewClickListener(OnLoopViewClickListener<ProductCategory> mLoopViewClickListener) {
        this.mLoopViewClickListener = mLoopViewClickListener;
    }

}
