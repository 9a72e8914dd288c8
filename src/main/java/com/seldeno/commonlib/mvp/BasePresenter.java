/*
 * Holds the view and model a presenter works with. setVM attaches them and onDestory sets both to
 * null, so any later call must expect null references.
 */
package com.seldeno.commonlib.mvp;

/**
 * 中介层基类
 * @param <M>  表示层接口
 * @param <V> 显示层接口
 */
public abstract class BasePresenter<M extends BaseModel, V extends BaseView> {

    public V mView;
    public M mModel;

    public void setVM(V v, M m) {
        this.mModel = m;
        this.mView = v;
    }


    public void onDestory() {
        mView = null;
        mModel = null;
    }

}
