/*
 * Shows a caller-supplied view as a title-less dialog pinned to the bottom of the screen at full
 * width. The constructors store the view, height and dim options and set the content. show() then
 * writes gravity, width, height, dim, a transparent background and the bottomWindowAnim animation
 * into the window attributes just before display. Builder gathers the same options and passes them
 * to the six-argument constructor.
 */
package com.seldeno.commonlib.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.seldeno.commonlib.R;

public class BottomDialog extends Dialog {

	private final Context mContext;
	private final View mContentView;
	private final boolean setDimAmount;
	private final int mWindowHeight;
	private float dimAmount;

	/**
	 * Height is WRAP_CONTENT and the dim is left to the theme; cancelOutSide governs only touches
	 * outside the dialog.
	 */
	public BottomDialog(Context context, View contentView, boolean cancelOutSide) {
		super(context);
		// requestWindowFeature has to come before setContentView, because the window rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		mContentView = contentView;
		this.mWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		this.setDimAmount = false;
		setCanceledOnTouchOutside(cancelOutSide);
		setContentView(mContentView);
	}

	public BottomDialog(Context context, View contentView, boolean cancel, int windowHeight,
			boolean setDimAmount) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		mContentView = contentView;
		this.mWindowHeight = windowHeight;
		this.setDimAmount = setDimAmount;
		setCanceledOnTouchOutside(cancel);
		setCancelable(cancel);
		setContentView(mContentView);
	}

	public BottomDialog(Context context, View contentView, boolean cancel, int windowHeight,
						boolean setDimAmount, float dimAmount) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		mContentView = contentView;
		this.mWindowHeight = windowHeight;
		this.setDimAmount = setDimAmount;
		this.dimAmount = dimAmount;
		setCanceledOnTouchOutside(cancel);
		setCancelable(cancel);
		setContentView(mContentView);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}


	@Override
	public void show() {
		// An already visible dialog is dismissed first and shown again with freshly applied
		// attributes.
		if(isShowing()) {
			dismiss();
		}
		Window window = getWindow();
		window.setWindowAnimations(R.style.bottomWindowAnim);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Dim is resolved in order: setDimAmount true clears it to 0, then any positive dimAmount
		// wins. Example: true with 0.5 gives 0.5, true with 0 gives 0, and false with 0 leaves the
		// theme's dim.
		if (setDimAmount) {
			wl.dimAmount = 0.0f;
		}
		if (dimAmount > 0) {
			wl.dimAmount = dimAmount;
		}
		wl.height = mWindowHeight;
		window.setAttributes(wl);
		super.show();
	}

	@SuppressLint("InlinedApi")
	private void fullScreenImmersive(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			view.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Defaults match the dialog's: WRAP_CONTENT height, no dim override, and a dimAmmount of 0,
	 * which show() treats as unset.
	 */
	public static class Builder {

		private Context context;
		private View contentView;
		private boolean cancelable;
		private boolean setDimAmount = false;
		private int windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		private BottomDialog mDialog;
		private float dimAmmount;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setWindowHeight(int windowHeight) {
			this.windowHeight = windowHeight;
			return this;
		}

		public Builder setDimAmount(boolean setDimAmount) {
			this.setDimAmount = setDimAmount;
			return this;
		}

		public Builder setDimAmount(float dimAmount) {
			this.dimAmmount = dimAmount;
			return this;
		}

		public BottomDialog create() {
			return new BottomDialog(context, contentView, cancelable, windowHeight, setDimAmount, dimAmmount);
		}

		/**
		 * Creates a new dialog on every call, so two calls give two separate dialogs.
		 */
		public BottomDialog show() {
			BottomDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
