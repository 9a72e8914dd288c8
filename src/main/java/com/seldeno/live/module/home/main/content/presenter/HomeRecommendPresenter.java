/*
 * Concrete presenter for the contract that adds nothing to the abstract base.
 */
package com.seldeno.live.module.home.main.content.presenter;

import com.seldeno.live.module.home.main.content.contract.HomeRecommendContract;

public class HomeRecommendPresenter extends HomeRecommendContract.Presenter {
}
