/*
 * Titled screen that shows the blacklist by placing a new BlackListFrag into its container layout
 * when its views are set up.
 */
package com.seldeno.baseapplib.module.message.im.ui.relation;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseTitleActivity;

public class BlackListActivity extends BaseTitleActivity {
	@Override
	protected String getTitleText() {
		return "黑名单";
	}

	@Override
	protected int getContentResId() {
		return R.layout.base_lib_act_frag_container;
	}

	@Override
	protected void initViews() {
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, BlackListFrag.newInstance()).commitAllowingStateLoss();
	}
}
