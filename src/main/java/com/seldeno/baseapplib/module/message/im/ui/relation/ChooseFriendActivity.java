/*
 * Lets the user pick people they follow, then either opens a chat or shares a product with one of
 * them over the Tencent IM SDK. onCreate wires the title action, the letter sidebar and a
 * sticky-header list. getUsers then loads the follow list, asks the IM SDK to add each person as a
 * friend, sorts users by the spelling of their nicknames and fills the adapter. Ticked users
 * collect in selectList, which the title action turns into a one-to-one chat or a new group. A row
 * tap opens a chat directly, or in mode 2 first sends the product as a custom message.
 */
package com.seldeno.baseapplib.module.message.im.ui.relation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.im.FollowUserList;
import com.seldeno.baseapplib.beans.im.FriendshipInfo;
import com.seldeno.baseapplib.beans.im.TextMessage;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.dialog.InnerShareDialogHelper;
import com.seldeno.baseapplib.module.message.im.ui.ChatActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.utils.CharacterParser;
import com.seldeno.baseapplib.widget.stickyheadersrecyclerview.RecyclerArrayAdapter;
import com.seldeno.baseapplib.widget.stickyheadersrecyclerview.SideBar;
import com.seldeno.baseapplib.widget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.seldeno.baseapplib.widget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMAddFriendRequest;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.qcloud.presention.event.MessageEvent;
import com.tencent.qcloud.presention.presenter.GroupManagerPresenter;
import com.tencent.qcloud.ui.TemplateTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseFriendActivity extends BaseActivity {
    /**
     * Holds the sorted users shown in the list; only getUsers' success callback fills it.
     */
    private ChooseFriendsAdapter mGroupListAdapter;
    /**
     * Users ticked in the list, in tick order. The title action reads it to choose between a hint,
     * one chat or a new group.
     */
    private List<User> selectList = new ArrayList<>();
    /**
     * Rebuilt from the server reply on each successful load, sorted, then copied into the adapter.
     */
    private List<User> userList = new ArrayList<>();
    private View mLoadEmpty;
    /**
     * Entry mode from the intent, 1 by default. A value of 2 turns a row tap into sharing
     * mProductNew before opening the chat.
     */
    private int mFromType = 1;
    /**
     * Product shared in mode 2. It is read from the intent as a Serializable and sent as JSON.
     */
    private ProductNew mProductNew;
    private static final String FOLLOWLIST_TAG = "follow_list";

    /**
     * Builds the launch intent. handleArgs reads the same two extra keys back, so the keys must
     * stay in step.
     */
    public static Intent newIntent(Context context, int fromType, ProductNew productNew) {
        Intent intent = new Intent(context, ChooseFriendActivity.class);
        intent.putExtra("fromType", fromType);
        intent.putExtra("productNew", productNew);
        return intent;
    }

    @Override
    protected void handleArgs(Intent args) {
        super.handleArgs(args);
        // A missing fromType falls back to 1, the plain chat mode.
        mFromType = args.getIntExtra("fromType", 1);
        mProductNew = (ProductNew) args.getSerializableExtra("productNew");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_choose_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TemplateTitle title = (TemplateTitle) findViewById(R.id.chooseTitle);
        mLoadEmpty = findViewById(R.id.ly_default);
        TextView emptyTip = (TextView) findViewById(R.id.tv_tips);
        // The empty view starts hidden and is shown only after a load finishes with no rows.
        showEmpty(false);
        emptyTip.setText("你还没有关注的人, 快去关注别人吧~");
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No tick shows a hint. One tick opens a one-to-one chat with that user. Two or
                // more create a group of the ticked users and open its chat on success. Every
                // success path closes this screen.
                if (selectList.size() == 0) {
                    Toast.makeText(ChooseFriendActivity.this, getString(R.string.choose_need_one), Toast.LENGTH_SHORT).show();
                } else if (selectList.size() == 1) {
                    ChatActivity.navToChat(ChooseFriendActivity.this, selectList.get(0).getUuid(), TIMConversationType.C2C);
                    finish();
                } else {
                    GroupManagerPresenter.createGroup("讨论组", "Public", getSelectIds(), new TIMValueCallBack<String>() {
                        @Override
                        public void onError(int i, String s) {
                            // Error code 80001 gets its own message. Any other failure shows the
                            // generic create-failed text, and the screen stays open.
                            if (i == 80001) {
                                Toast.makeText(ChooseFriendActivity.this, getString(R.string.create_group_fail_because_wording), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ChooseFriendActivity.this, getString(R.string.create_group_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            ChatActivity.navToChat(ChooseFriendActivity.this, s, TIMConversationType.Group);
                            finish();
                        }
                    });
                }
            }
        });
        FriendshipInfo.getInstance().getFriends();
        final RecyclerView mGroupListView = (RecyclerView) findViewById(R.id.groupList);
        mGroupListView.setLayoutManager(new LinearLayoutManager(this));
        mGroupListAdapter = new ChooseFriendsAdapter();
        // The header decoration reads header ids and header views from this same adapter, so the
        // adapter's header methods define the letter groups.
        mGroupListView.addItemDecoration(new StickyRecyclerHeadersDecoration(mGroupListAdapter));
        mGroupListView.setAdapter(mGroupListAdapter);
        mGroupListView.setHasFixedSize(true);
        getUsers();
        SideBar mSideBar = (SideBar) findViewById(R.id.sidebar);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row for the touched letter; getPositionFromId decides where
                // letters with no rows land.
                mGroupListView.getLayoutManager().scrollToPosition(mGroupListAdapter.getPositionFromId(s));
            }
        });
    }

    private void showEmpty(boolean show) {
        if (mLoadEmpty != null) {
            mLoadEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps ticked users to their Uuid values in tick order; these form the member list for the new
     * group.
     */
    private ArrayList<String> getSelectIds() {
        ArrayList<String> memberIds = new ArrayList<>();
        for (User info : selectList) {
            memberIds.add(info.getUuid());
        }
        return memberIds;
    }

    public void getUsers() {
        // Both callbacks below hide this loading dialog again.
        showDialog("正在加载...");
        Api.getMyFollowList(FOLLOWLIST_TAG, UserConfig.getUid(), new BaseCallback<FollowUserList>() {
            @Override
            public void onSuccess(FollowUserList followUserList) {
                // Clearing first makes a reload replace the list instead of duplicating it.
                userList.clear();
                /**添加腾讯IM好友**/
                List<TIMAddFriendRequest> list = new ArrayList<>();
                for (FollowUserList.FollowUser followUser : followUserList.getList()) {
                    userList.add(followUser.getToUser());
                    /**添加相对方为好友**/
                    TIMAddFriendRequest req = new TIMAddFriendRequest(followUser.getToUserId());
                    list.add(req);
                }
                // Asks the IM SDK to add every followed user as a friend in one batch. Both
                // outcomes are ignored, and the list is shown without waiting for them.
                TIMFriendshipManagerExt.getInstance().addFriend(list, new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> timFriendResults) {

                    }
                });
                //////// sort by a-z
                Collections.sort(userList, new Comparator<User>() {
                    @Override
                    public int compare(User lhs, User rhs) {
                        String l = CharacterParser.getInstance().getSpelling(lhs.getProfile().getNickname());
                        String r = CharacterParser.getInstance().getSpelling(rhs.getProfile().getNickname());
                        if (l.substring(0, 1).toUpperCase().matches("[A-Z]")) {
                            if (!r.substring(0, 1).toUpperCase().matches("[A-Z]")) {
                                return -1;
                            } else {
                                return l.compareToIgnoreCase(r);
                            }
                        } else if (r.substring(0, 1).toUpperCase().matches("[A-Z]")) {
                            return 1;
                        } else {
                            return l.compareToIgnoreCase(r);
                        }
                    }
                });
                // Replaces the adapter contents with the sorted list and redraws every row at
                // once.
                mGroupListAdapter.clear();
                mGroupListAdapter.addAll(userList);
                mGroupListAdapter.notifyDataSetChanged();
                showEmpty(mGroupListAdapter.getItemCount() <= 0);
                hideDialog();
            }

            @Override
            public void onError(int code, String msgError) {
                // On failure only the dialog closes; the adapter keeps whatever it showed before.
                hideDialog();
            }
        });
    }

    /**
     * Adapter over the sorted users that also supplies the sticky letter headers. It reads
     * selectList, mFromType and mProductNew from the enclosing activity.
     */
    private class ChooseFriendsAdapter extends
            RecyclerArrayAdapter<User, RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(viewGroup.getContext(), R.layout.item_childmember, null);
            // A bare anonymous ViewHolder is enough because each bind looks the child views up
            // again.
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.name);
            final TextView total = (TextView) viewHolder.itemView.findViewById(R.id.tv_total);
            ImageView mAvatarView = (ImageView) viewHolder.itemView.findViewById(R.id.avatar);
            final ImageView mSelectView = (ImageView) viewHolder.itemView.findViewById(R.id.chooseTag);
            textView.setText(getItem(i).getProfile().getNickname());
            // The tick icon is set from selectList on every bind, so recycled rows show the right
            // state.
            mSelectView.setImageResource(selectList.contains(getItem(i)) ? R.drawable.selected : R.drawable.unselected);
            ImageLoadUtil.loadImageCircle(mAvatarView.getContext(), mAvatarView, getItem(i).getProfile().getAvatar());
            mSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this user in selectList and redraws only this row's tick icon.
                    if (!selectList.contains(getItem(i))) {
                        selectList.add(getItem(i));
                    } else {
                        selectList.remove(getItem(i));
                    }
                    mSelectView.setImageResource(selectList.contains(getItem(i)) ? R.drawable.selected : R.drawable.unselected);
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In mode 2 a row tap opens the share dialog for this user and the product.
                    // Otherwise it opens a one-to-one chat and closes this screen.
                    if (mFromType == 2) {
                        InnerShareDialogHelper.showEditDialog(ChooseFriendActivity.this, getItem(i).getProfile().getAvatar(), getItem(i).getProfile().getNickname(), mProductNew.getName(), new InnerShareDialogHelper.OnShareChooseListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(final String s, BottomDialog bottomDialog) {
                                // The product travels as the bytes of its JSON in a custom
                                // element. A failed addElement is only logged, and the message is
                                // still sent.
                                bottomDialog.dismiss();
                                TIMMessage msg = new TIMMessage();
                                String custom = GsonUtil.bean2json(mProductNew);
                                TIMCustomElem elem = new TIMCustomElem();
                                elem.setData(custom.getBytes());
                                elem.setDesc("this is one custom message");
                                if (msg.addElement(elem) != 0) {
                                    LogUtil.e("addElement failed");
                                }
                                // The one-to-one conversation with this user, used for both the
                                // product message and the optional note.
                                final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, getItem(i).getUuid());
                                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                                    @Override
                                    public void onError(int i, String s) {
                                        // If the product fails to send, the error text is shown
                                        // and the screen stays open.
                                        showMsg(s);
                                    }

                                    @Override
                                    public void onSuccess(TIMMessage timMessage) {
                                        // The typed note s goes out as a second text message only
                                        // after the product message succeeds, and only when it is
                                        // non-empty. Navigation to the chat does not wait for it.
                                        if (!TextUtils.isEmpty(s)) {
                                            TextMessage message = new TextMessage(s);
                                            conversation.sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
                                                @Override
                                                public void onError(int i, String s) {
                                                }

                                                @Override
                                                public void onSuccess(TIMMessage timMessage) {
                                                    MessageEvent.getInstance().onNewMessage(null);
                                                }
                                            });
                                        }
                                        InputMethodUtils.hide(ChooseFriendActivity.this);
                                        ChatActivity.navToChat(ChooseFriendActivity.this, getItem(i).getUuid(), TIMConversationType.C2C);
                                        finish();
                                    }
                                });

                            }
                        });
                    } else {
                        ChatActivity.navToChat(view.getContext(), getItem(i).getUuid(), TIMConversationType.C2C);
                        finish();
                    }
                }
            });
            // Only the last row shows the total; with 12 users, row 11 reads 共12位联系人.
            if (i == getItemCount() - 1) {
                total.setVisibility(View.VISIBLE);
                total.setText("共" + getItemCount() + "位联系人");
            } else {
                total.setVisibility(View.GONE);
            }
        }

        private String getHeaderString(int i) {
            // The header letter is the upper-cased first character of the nickname's spelling,
            // replaced by '#' when it is not A–Z.
            String s = CharacterParser.getInstance().getSpelling(getItem(i).getProfile().getNickname()).substring(0, 1).toUpperCase();
            if (!s.matches("[A-Z]")) {
                s = "#";
            }
            return s;
        }

        @Override
        public long getHeaderId(int i) {
            final String s = getHeaderString(i);
            // A letter's id is its character code, so 'A' gives 65 and 'B' 66, while every
            // non-letter shares id 0. Rows with the same id share one header.
            return (s.equals("#")) ? 0 : s.charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TextView textView = (TextView)holder.itemView;
            final String s = getHeaderString(position);
            textView.setText(s);
        }

        /**
         * Returns the first row whose header is at or after s, or the last row if none is. "#"
         * maps to the first "#" row. For headers A, A, B, D and s = "C", the result is 3.
         */
        public int getPositionFromId(final String s) {
            if (!s.equals("#")) {
                for(int i = 0; i < items.size(); i++)
                    if(getHeaderString(i).compareTo(s) >= 0)
                        return i;
                return items.size() - 1;
            }
            // '#' needs its own search: it sorts before 'A', so the comparison above would already
            // stop at the first row.
            for(int i = 0; i < items.size(); i++)
                if(getHeaderString(i).equals("#"))
                    return i;
            return items.size() - 1;
        }
    }
}
