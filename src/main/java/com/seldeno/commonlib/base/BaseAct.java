/*
 * Base activity that runs a fixed creation sequence and gives subclasses a hook for each step:
 * pre-create work, layout, status bar tint, injection, launch arguments and view setup. It
 * registers with the default EventBus when isBindEventBusHere is true and unregisters in
 * onDestroy. It also offers one reusable toast and helpers that apply a listener, watcher or
 * visibility to many views at once.
 */
package com.seldeno.commonlib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.commonlib.R;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseAct extends AppCompatActivity {

    @LayoutRes
    protected abstract int getLayoutResID();

    protected abstract boolean isBindEventBusHere();

    /**
     * Cleared at the start of onCreate and set in onDestroy; subclasses read it through
     * isActivityDestroyed.
     */
    private boolean isDestroyed = false;

    protected boolean isStatusBarTranslucent(){
        return true;
    }

    protected void setStatusBar(){
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.util_common_title_bg));
    }

    /**
     * The argument is a color resource id, resolved through getResources before it is passed on.
     */
    protected void setStatusBar(int color){
        StatusBarUtil.setColor(this, getResources().getColor(color), 100);
    }

    /**
     * Order matters: setContentView runs before bindInject and initViewsAndEvents so their views
     * exist, and handleArgs runs before initViewsAndEvents so parsed arguments are ready during
     * setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //------------------------------1. injection init---------------------------------------
        beforeCreate(savedInstanceState);
        isDestroyed = false;
        super.onCreate(savedInstanceState);
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        setContentView(getLayoutResID());
        if (isStatusBarTranslucent()) {
            setStatusBar();
        }
        bindInject(this);

        //-------------------------------2. 获取传递来的参数--------------------------------------
        if(getIntent() != null){
            // When extras exist, both overloads run, so a subclass that overrides both sees the
            // same data twice.
            handleArgs(getIntent());

            if(getIntent().getExtras() != null){
                handleArgs(getIntent().getExtras());
            }
        }

        //-------------------------------3. 页面数据初始化----------------------------------------
        initViewsAndEvents();
    }


    protected void beforeCreate(Bundle savedInstanceState){

    }


    protected void bindInject(BaseAct act){

    }

    /**
     * 可以通过intent儿获取传递来的参数
     * @param intent
     */
    protected void handleArgs(Intent intent){

    }

    /**
     * 可以通过intent.getExtras()儿获取传递来的参数
     * @param extras
     */
    protected void handleArgs(Bundle extras){

    }

    /**
     * 初始化页面数据
     */
    protected void initViewsAndEvents(){

    }

    /**
     * The cast is unchecked, so a wrong target type throws ClassCastException where the result is
     * assigned, not inside this method.
     */
    protected <T extends View> T findById(int id){
        return (T) this.findViewById(id);
    }

    /**
     * One toast per activity, reused so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private Toast mToast;

    public void showMsg(String msg){
        showToast(msg);
    }

    /**
     * Null or empty messages are dropped; the first call creates a centered toast offset by 16dp,
     * and later calls only swap its text.
     */
    private void showToast(String msg){
        if(!TextUtils.isEmpty(msg)){
            if (mToast == null) {
                mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, DensityUtil.dip2px(16.0F));
            } else {
                mToast.setText(msg);
            }
            mToast.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // isBindEventBusHere must return the same value here as in onCreate, so that registering
        // and unregistering stay paired.
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected boolean isActivityDestroyed(){
        return isDestroyed;
    }

    protected void setOnViewClickListener(View.OnClickListener l, View... targets){
        for(int i=0; i<targets.length; i++){
            View target = targets[i];
            target.setOnClickListener(l);
        }
    }

    protected void addTextWatchListener(TextWatcher textWatcher, TextView... targets){
        for(int i=0; i<targets.length; i++){
            TextView textView = targets[i];
            textView.addTextChangedListener(textWatcher);
        }
    }

    /**
     * false maps to GONE, so hidden views also give up their layout space; every element of views
     * must be non-null.
     */
    protected void setViewVisible(boolean b, View... views){
        int status = View.VISIBLE;
        if(!b){
            status = View.GONE;
        }

        for (int i=0; i<views.length; i++){
            views[i].setVisibility(status);
        }
    }

}
