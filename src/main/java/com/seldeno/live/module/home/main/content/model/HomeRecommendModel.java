/*
 * Empty implementation of the contract's model interface that adds no behaviour.
 */
package com.seldeno.live.module.home.main.content.model;

import com.seldeno.live.module.home.main.content.contract.HomeRecommendContract;

public class HomeRecommendModel implements HomeRecommendContract.Model {
}
