/*
 * A status panel that switches between a loading spinner, an error message with an icon, and
 * hiding itself once data is ready. setStatus sets both this view's visibility and that of any
 * views registered through setHidenOtherView. Those views are hidden while loading or in error and
 * shown again on showData. Taps trigger OnTapListener only in the error state.
 */
package com.seldeno.commonlib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldeno.commonlib.R;

public class DefaultView extends LinearLayout {

	private TextView mTips;
	private ProgressBar mLoading;
	private ImageView mIcon;
	private OnTapListener mListener;
	/**
	 * setTips replaces this only with a non-empty string, and the change shows at the next
	 * setStatus(error).
	 */
	private String mErrTip = "网络异常,点击重试";
	private Status mStatus = Status.showData;
	private View[] mHiddenViews;

	public DefaultView(Context context) {
		super(context);
		init();
	}

	public DefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DefaultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.util_lib_loading_common, this);
		mLoading = (ProgressBar) findViewById(R.id.pb_loading);
		mTips = (TextView) findViewById(R.id.tv_tips);
		mIcon = (ImageView) findViewById(R.id.ic_icon);
		// Taps do nothing unless the status is error and a listener is set.
		findViewById(R.id.ly_default).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mStatus == Status.error && mListener != null){
					mListener.onTapAction();
				}
			}
		});
		// Starting in showData keeps the panel hidden until a caller asks for loading or error.
		setStatus(Status.showData);
	}

	public void setListener(OnTapListener lis) {
		this.mListener = lis;
	}

	/**
	 * showData hides only this panel and shows the registered views; the tip text and icon keep
	 * their last state.
	 */
	public void setStatus(Status status) {
		mStatus = status;
		switch (status) {
		case loading:
			mTips.setText("加载中...");
			mLoading.setVisibility(View.VISIBLE);
			mIcon.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			if (mHiddenViews != null) {
				for (View v : mHiddenViews) {
					v.setVisibility(View.GONE);
				}
			}
			break;
		case error:
			if (mHiddenViews != null) {
				for (View v : mHiddenViews) {
					v.setVisibility(View.GONE);
				}
			}
			setVisibility(View.VISIBLE);
			mTips.setText(mErrTip);
			mLoading.setVisibility(View.GONE);
			mIcon.setVisibility(View.VISIBLE);
			break;
		case showData:
			setVisibility(View.GONE);
			if (mHiddenViews != null) {
				for (View v : mHiddenViews) {
					v.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	public void setTips(String tips) {
		if (!TextUtils.isEmpty(tips)) {
			mErrTip = tips;
		}
	}

	/**
	 * The views are only touched on the next setStatus call.
	 */
	public void setHidenOtherView(View... v) {
		mHiddenViews = v;
	}

	public void cleanHidenOtherView() {
		mHiddenViews = null;
	}

	public static interface OnTapListener {
		public void onTapAction();
	}

	public Status getStatus() {
		return mStatus;
	}

	public static enum Status {
		loading, showData, error
	}
}
