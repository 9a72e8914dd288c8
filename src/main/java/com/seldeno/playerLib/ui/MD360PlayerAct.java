package com.seldeno.playerLib.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.asha.vrlib.MDVRLibrary;
import com.seldeno.playerLib.R;

/**
 * Base screen for 360° (VR) playback: full screen, keeps the screen on, and owns the MDVRLibrary
 * that draws the panorama. onCreate runs, in order: the layout (getLayoutResId), handleArgs with
 * the launch intent, createVRLibrary, then initViewsAndEvents. The library follows the screen's
 * resume, pause and destroy.
 * <p>
 * The busy indicator is the layout's view with id {@code progress}, if it has one: cancelBusy()
 * hides it, setBusy(true) shows it again.
 */
public abstract class MD360PlayerAct extends AppCompatActivity {

    private MDVRLibrary mVRLibrary;
    private ProgressDialog mDialog;
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutResId());
        if (getIntent() != null) {
            handleArgs(getIntent());
        }
        mVRLibrary = createVRLibrary();
        initViewsAndEvents();
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Reads the launch arguments; runs before the VR library is created.
     */
    protected void handleArgs(Intent intent) {
    }

    /**
     * Builds the VR library on a view of the layout; runs after handleArgs.
     */
    protected abstract MDVRLibrary createVRLibrary();

    /**
     * Sets the screen up; runs last in onCreate, when getVRLibrary() is ready.
     */
    protected void initViewsAndEvents() {
    }

    public MDVRLibrary getVRLibrary() {
        return mVRLibrary;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVRLibrary.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVRLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVRLibrary.onDestroy();
        hideDialog();
    }

    /**
     * Hides the busy indicator.
     */
    public void cancelBusy() {
        setBusy(false);
    }

    /**
     * @param busy true shows the busy indicator, false hides it
     */
    public void setBusy(boolean busy) {
        View progress = findViewById(R.id.progress);
        if (progress != null) {
            progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One Toast is reused, so a new message replaces the shown one; empty messages are ignored.
     */
    public void showMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * A cancelable progress dialog with the message; one dialog is reused.
     */
    public void showDialog(String msg) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setIndeterminate(true);
        }
        mDialog.setMessage(msg);
        mDialog.show();
    }

    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * false hides with GONE.
     */
    protected void setViewVisible(boolean visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setOnViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
