/*
 * Preview screen that adds nothing to FeedPreviewAct and behaves exactly as it does.
 */
package com.seldeno.baseapplib.module.message.im.ui.dada;

import com.seldeno.baseapplib.module.common.FeedPreviewAct;

public class TaoLuPreviewAct extends FeedPreviewAct {

}
