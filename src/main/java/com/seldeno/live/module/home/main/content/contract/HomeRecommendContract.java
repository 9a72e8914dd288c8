/*
 * Groups an empty model, view and abstract presenter into one contract, and binds the presenter's
 * base class to this contract's model and view types.
 */
package com.seldeno.live.module.home.main.content.contract;

import com.seldeno.commonlib.mvp.BaseModel;
import com.seldeno.commonlib.mvp.BasePresenter;
import com.seldeno.commonlib.mvp.BaseView;

public interface HomeRecommendContract {

    interface Model extends BaseModel {

    }

    interface View extends BaseView {

    }

    abstract class Presenter extends BasePresenter<Model, View> {

    }
}
