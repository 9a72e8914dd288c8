/*
 * Base fragment that runs its setup in a fixed order and calls loadDataOnce at most once per
 * created view, at the first moment the view exists and the fragment is visible. Two flags
 * coordinate this: mIsViewCreated is set after initViewAndEvents, and mIsDataLoaded is set by
 * lazyLoad just before it calls loadDataOnce; onDestroyView clears both. Visibility can arrive
 * before or after the view, so onViewCreated and setUserVisibleHint both try lazyLoad, and
 * whichever comes second performs the load. It also keeps the attached activity and one shared
 * Toast for messages.
 */
package com.seldeno.commonlib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

/**
 * 懒加载 Fragment 基类。
 * <p>
 * 顺序：onCreate 里 handleArgs(arguments)（有参数时）；onCreateView 加载 getLayoutResID；
 * onViewCreated 里 initViewAndEvents，然后按需注册 EventBus；此时若对用户可见就调用 loadDataOnce。
 * setUserVisibleHint 无论视图是否已创建都调用 onVisible / onInVisible，只有视图已建好、还没加载过时，
 * 这次显示改为调用 loadDataOnce（第一次显示就是加载，之后的显示才刷新）；其它情况
 * （例如 show/hide 切换）由宿主自己调用这两个方法。
 * <p>
 * loadDataOnce 每个视图只调用一次；视图销毁后重建会再调用一次。
 */
public abstract class BaseLazyFrag extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; showMsg stays silent while it is null.
     */
    protected FragmentActivity mActivity;

    /** onCreateView 加载的根布局，findById 从这里查找 */
    protected View mRootView;

    /** initViewAndEvents 已执行、视图还在 */
    private boolean mIsViewCreated = false;

    /** 当前视图已经调用过 loadDataOnce */
    private boolean mIsDataLoaded = false;

    private Toast mToast;

    @LayoutRes
    protected abstract int getLayoutResID();

    /**
     * 返回 true 时在视图创建后注册 EventBus、视图销毁时注销；两次调用须返回同样的值。
     */
    protected boolean isBindEventBusHere() {
        return false;
    }

    /**
     * 读取 setArguments 传入的参数，只在有参数时调用。
     */
    protected void handleArgs(Bundle args) {
    }

    /**
     * 视图加载完后初始化控件和事件。
     */
    protected void initViewAndEvents() {
    }

    /**
     * 第一次对用户可见时加载数据，每个视图只调用一次。
     */
    public void loadDataOnce() {
    }

    /**
     * 对用户可见，未加载过数据时调用 loadDataOnce。
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 对用户不可见。
     */
    protected void onInVisible() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            handleArgs(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResID(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewAndEvents();
        // Set only after initViewAndEvents, so loadDataOnce never runs before the widgets are set
        // up.
        mIsViewCreated = true;
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        // A page a ViewPager keeps off screen has a false hint, and a hidden fragment reports
        // isHidden, so neither loads here; they wait for a later visibility call.
        if (getUserVisibleHint() && !isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            onInVisible();
        } else if (mIsViewCreated && !mIsDataLoaded) {
            lazyLoad();
        } else {
            onVisible();
        }
    }

    private void lazyLoad() {
        if (mIsViewCreated && !mIsDataLoaded) {
            // The flag is set before the call, so a visibility change triggered from inside
            // loadDataOnce cannot start a second load.
            mIsDataLoaded = true;
            loadDataOnce();
        }
    }

    @Override
    public void onDestroyView() {
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        // Clearing both flags makes the next created view load its data again.
        mIsViewCreated = false;
        mIsDataLoaded = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * 在根布局中查找控件，视图创建前调用会抛 NullPointerException。
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findById(int id) {
        return (T) mRootView.findViewById(id);
    }

    /**
     * 共用一个 Toast，新消息替换正在显示的文字；空消息和未依附 Activity 时忽略。
     */
    public void showMsg(String msg) {
        if (TextUtils.isEmpty(msg) || mActivity == null) {
            return;
        }
        if (mToast == null) {
            // Built on the application context, so the kept Toast does not refer to the activity.
            mToast = Toast.makeText(mActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * 给每个 target 设置同一个点击监听，target 不能为 null。
     */
    protected void setOnViewClickListener(View.OnClickListener l, View... targets) {
        for (View target : targets) {
            target.setOnClickListener(l);
        }
    }
}
