/*
 * MVP activity base that builds its presenter and model from its own generic type arguments during
 * onCreate. Creation runs beforeCreate, then the content view and status bar tint, then presenter
 * and model creation, then initPresenter when a presenter exists, and finally initViewsAndEvents.
 */
package com.seldeno.commonlib.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.seldeno.commonlib.R;
import com.seldeno.commonlib.mvp.util.TypeUtil;
import com.seldeno.commonlib.util.StatusBarUtil;

public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends AppCompatActivity {
    public P mPresenter;
    public M mModel;
    protected boolean mIsActivityDestroyed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //------------------------------1. injection init---------------------------------------
        beforeCreate(savedInstanceState);
        mIsActivityDestroyed = false;
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        if (isStatusBarTranslucent()) {
            setStatusBar();
        }
        // 按泛型参数创建P层和M层实例
        mPresenter = TypeUtil.getObject(this, 0);
        mModel = TypeUtil.getObject(this, 1);
        // initPresenter is skipped when no presenter was created, but initViewsAndEvents still
        // runs.
        if (mPresenter != null) {
            initPresenter();
        }
        initViewsAndEvents();
    }

    protected boolean isStatusBarTranslucent(){
        return true;
    }

    protected void setStatusBar(){
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.util_common_title_bg));
    }

    protected void beforeCreate(Bundle savedInstanceState){
    }

    public abstract int getLayoutResID();

    public abstract void initViewsAndEvents();

    public abstract void initPresenter();

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy runs.
        mIsActivityDestroyed = true;
        super.onDestroy();
    }
}
