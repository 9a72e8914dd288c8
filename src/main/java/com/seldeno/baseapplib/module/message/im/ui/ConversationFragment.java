/*
 * Reuses DadaMessageFrag's conversation list with its own layout. It hides the inherited title bar
 * and styles a TemplateTitle instead through initTitle, which subclasses can override.
 */
package com.seldeno.baseapplib.module.message.im.ui;

import android.graphics.Color;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.module.message.im.ui.dada.DadaMessageFrag;
import com.tencent.qcloud.ui.TemplateTitle;

/**
 * 会话列表的旧名字：列表就是 DadaMessageFrag，只是标题换成 TemplateTitle，
 * 子类在 initTitle 里调整标题。
 */
public class ConversationFragment extends DadaMessageFrag {

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_message_conversation;
    }

    @Override
    protected void initViewAndEvents() {
        // Runs first so the root view and the inherited views exist before they are hidden or
        // looked up below.
        super.initViewAndEvents();
        // 用 TemplateTitle 作标题，DadaMessageFrag 的标题栏不显示
        findById(R.id.title_bar).setVisibility(View.GONE);
        initTitle(mRootView);
    }

    /**
     * 设置标题栏
     *
     * @param parent 根布局，标题栏 id 为 titleBar
     */
    protected void initTitle(View parent) {
        // The cast requires that the titleBar view in this layout is a TemplateTitle.
        TemplateTitle title = (TemplateTitle) parent.findViewById(R.id.titleBar);
        title.setTitleText("消息");
        title.setTitleColor(Color.WHITE);
    }
}
