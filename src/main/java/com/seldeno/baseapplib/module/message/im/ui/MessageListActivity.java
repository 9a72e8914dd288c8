/*
 * Hosts the conversation list fragment under a header whose left icon finishes the activity. When
 * started with an "id" extra, as navToChat does, it also opens a one-to-one chat with that user on
 * top of the list.
 */
package com.seldeno.baseapplib.module.message.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.tencent.imsdk.TIMConversationType;

public class MessageListActivity extends BaseActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_message_list;
    }

    /**
     * 通过此方法获取intent
     *
     * @return intent对象
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MessageListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 带有用户id时直接打开与该用户的单聊
        String id = getIntent().getStringExtra("id");
        // The saved-state check keeps the chat from reopening when the activity is recreated, for
        // example after rotation. A missing or empty id skips the chat entirely.
        if (savedInstanceState == null && !TextUtils.isEmpty(id)) {
            ChatActivity.navToChat(this, id, TIMConversationType.C2C);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace runs on every create, so a recreated activity swaps in a fresh MessageFrag.
        fragmentManager.beginTransaction()
                .replace(R.id.content, Fragment.instantiate(this, MessageFrag.class.getName()))
                .commit();

        findViewById(R.id.iv_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void navToChat(android.content.Context context, String userId) {
        Intent intent = new Intent(context, MessageListActivity.class);
        // The user id goes into the same "id" extra that onCreate reads.
        intent.putExtra("id", userId);
        context.startActivity(intent);
    }
}
