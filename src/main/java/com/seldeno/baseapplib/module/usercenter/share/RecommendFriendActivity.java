/*
 * Shows the device's contacts as a list grouped by first letter, with a side letter bar, after
 * asking the server which contacts have accounts. Control runs from initViews (or the permission
 * callback) to getUsers, which reads contacts off the main thread. It then goes to postContact,
 * which sends them to Api.bachCheckExist, and then to sort2show, which sorts the reply in the
 * background and loads it into ChooseFriendsAdapter. The loading dialog opened in getUsers is
 * closed on the error path, on a null reply, and after the sorted list is shown. Each row offers
 * an invite or a follow, depending on whether the contact has a userId.
 */
package com.seldeno.baseapplib.module.usercenter.share;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ContactUser;
import com.seldeno.baseapplib.beans.ContactUserList;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.ContactHelper;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.utils.CharacterParser;
import com.seldeno.baseapplib.widget.stickyheadersrecyclerview.RecyclerArrayAdapter;
import com.seldeno.baseapplib.widget.stickyheadersrecyclerview.SideBar;
import com.seldeno.baseapplib.widget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.seldeno.baseapplib.widget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecommendFriendActivity extends BaseTitleActivity {
    private ChooseFriendsAdapter mGroupListAdapter;
    private static final int CONTACTS_PERMISSION_REQUEST = 1;
    /**
     * Both tasks are kept so onDestroy can cancel them. mReadContactsAsyncTask reads the raw
     * contacts and mContactListAsyncTask sorts the server's reply.
     */
    private AsyncTask<ContactUserList, Void, List<ContactUser>> mContactListAsyncTask;
    private AsyncTask<String, Void, List<ContactUser>> mReadContactsAsyncTask;
    /**
     * Reused buffer that the sort task clears, refills with the server's list and sorts in place.
     */
    private List<ContactUser> userList = new ArrayList<>();
    private TextView mEmptyTip;
    private View mLoadEmpty;

    public static Intent newIntent(Context context) {
        return new Intent(context, RecommendFriendActivity.class);
    }

    /**
     * Toggles the empty-state panel. The tip text is replaced only when tips is non-empty, so a
     * call with an empty string keeps whichever tip was set last. Does nothing until initViews has
     * looked up mLoadEmpty.
     */
    private void showEmpty(boolean isShow, String tips) {
        if (mLoadEmpty != null) {
            mLoadEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(tips)) {
                mEmptyTip.setText(tips);
            }
        }
    }

    @Override
    protected String getTitleText() {
        return "通讯录推荐";
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_choose_friend;
    }

    @Override
    protected void initViews() {
        // Contacts are read only once READ_CONTACTS is granted; otherwise the answer arrives in
        // onRequestPermissionsResult under CONTACTS_PERMISSION_REQUEST. getUsers may start here
        // before the views below are found, but its results come back through later main-thread
        // callbacks, after initViews has returned.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    CONTACTS_PERMISSION_REQUEST);
        } else {
            getUsers();
        }
        findViewById(R.id.chooseTitle).setVisibility(View.GONE);
        mLoadEmpty = findViewById(R.id.ly_default);
        mEmptyTip = (TextView) findViewById(R.id.tv_tips);
        // The panel starts hidden. The default tip set next is shown unless a later showEmpty call
        // passes its own text.
        showEmpty(false, "");
        mEmptyTip.setText("很遗憾，没有读到任何通讯录数据");
        final RecyclerView mGroupListView = (RecyclerView) findViewById(R.id.groupList);
        mGroupListView.setLayoutManager(new LinearLayoutManager(this));
        mGroupListAdapter = new ChooseFriendsAdapter();
        // The decoration draws sticky letter headers from the adapter's getHeaderId and header
        // view methods.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mGroupListAdapter);
        mGroupListView.addItemDecoration(headersDecor);
        mGroupListView.setAdapter(mGroupListAdapter);
        mGroupListView.setHasFixedSize(true);
        SideBar mSideBar = (SideBar) findViewById(R.id.sidebar);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row at or after the touched letter; getPositionFromId decides
                // the fallback when no row matches.
                mGroupListView.getLayoutManager().scrollToPosition(mGroupListAdapter.getPositionFromId(s));
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CONTACTS_PERMISSION_REQUEST) {
            // An empty grantResults array, which Android gives when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getUsers();
            } else {
                showEmpty(true, "没有通讯录权限，请先开启权限后再邀请好友");
            }
        }
    }

    /**
     * Opens the loading dialog that the later steps close, reads every phone contact on a
     * background thread, and hands the list to postContact on the main thread.
     */
    public void getUsers() {
        showDialog("正在加载...");
        mReadContactsAsyncTask = new AsyncTask<String, Void, List<ContactUser>>() {
            @Override
            protected List<ContactUser> doInBackground(String... strings) {
                return ContactHelper.getAllPhoneContacts(RecommendFriendActivity.this);
            }

            @Override
            protected void onPostExecute(List<ContactUser> contactUserList) {
                super.onPostExecute(contactUserList);
                postContact(contactUserList);
            }
        }.execute();
    }

    private void postContact(List<ContactUser> bean) {
        // The "contact" tag is one of those listed by getShouldCancelledTags. On success the reply
        // goes to sort2show, which closes the dialog. On error the dialog is closed here and the
        // empty panel shows a retry message.
        Api.bachCheckExist("contact", bean, new BaseCallback<ContactUserList>() {

            @Override
            public void onSuccess(ContactUserList contactUserList) {
                sort2show(contactUserList);
            }

            @Override
            public void onError(int code, String msg) {
                showEmpty(true, "加载出错，请稍后重试");
                hideDialog();
            }
        });
    }

    private void sort2show(ContactUserList bean) {
        // A null reply ends the load with the dialog closed and the current rows and empty panel
        // left as they were.
        if (bean == null) {
            hideDialog();
            return;
        }
        mContactListAsyncTask = new AsyncTask<ContactUserList, Void, List<ContactUser>>() {
            @Override
            protected List<ContactUser> doInBackground(ContactUserList... contactUserLists) {
                ContactUserList contactUserList = contactUserLists[0];
                if (contactUserList == null) {
                    return null;
                }
                // Runs off the main thread. userList is cleared first so a repeated load does not
                // duplicate entries.
                userList.clear();
                userList.addAll(contactUserList.getList());
                // Names are compared by the spelling CharacterParser returns. Spellings starting
                // with a letter A–Z come first, ordered ignoring case, so "li" sorts before
                // "Zhang", and any other spelling goes after all of them. Two non-letter spellings
                // compare equal, and because Collections.sort is stable they keep the order the
                // server sent.
                Collections.sort(userList, new Comparator<ContactUser>() {
                    @Override
                    public int compare(ContactUser lhs, ContactUser rhs) {
                        // 首字母一样则按照名字排序
                        String nameLhs = CharacterParser.getInstance().getSpelling(lhs.getName());
                        String nameRhs = CharacterParser.getInstance().getSpelling(rhs.getName());
                        if (startsWithLetter(nameLhs)) {
                            //当左侧是字母
                            if (startsWithLetter(nameRhs)) {
                                //判断为字母
                                return nameLhs.compareToIgnoreCase(nameRhs);
                            } else {
                                //右侧为特殊字符,按照特殊字符排序
                                return -1;
                            }
                        } else {//当左侧为特殊字符
                            // For example, "#abc" against "Wang" returns 1, which places the
                            // non-letter name after the letter one.
                            return startsWithLetter(nameRhs) ? 1 : 0;
                        }
                    }
                });
                return userList;
            }

            @Override
            protected void onPostExecute(List<ContactUser> users) {
                super.onPostExecute(users);
                // An empty result shows the no-friends tip and leaves the current rows in place;
                // otherwise the rows are replaced wholesale. The dialog closes in both cases.
                if (!CommonOtherUtils.isEmpty(users)) {
                    mGroupListAdapter.clear();
                    mGroupListAdapter.addAll(users);
                    mGroupListAdapter.notifyDataSetChanged();
                    showEmpty(false, "");
                } else {
                    showEmpty(true, "没有读取到通讯录好友");
                }
                hideDialog();
            }
        }.execute(bean);
    }

    /**
     * True only for a non-empty spelling whose first character, upper-cased, is A–Z: "zhang" gives
     * true, while "1abc" or "" gives false. This is the same first-letter test getHeaderString
     * applies, so sorting keeps each header's rows together.
     */
    private static boolean startsWithLetter(String spelling) {
        return !TextUtils.isEmpty(spelling) && spelling.substring(0, 1).toUpperCase().matches("[A-Z]");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so neither task touches the adapter or
        // the dialog after the activity is gone.
        if (mContactListAsyncTask != null) {
            mContactListAsyncTask.cancel(true);
            mContactListAsyncTask = null;
        }
        if (mReadContactsAsyncTask != null) {
            mReadContactsAsyncTask.cancel(true);
            mReadContactsAsyncTask = null;
        }
    }
    /**
     * The tags match the first argument this class passes to Api.bachCheckExist and
     * Api.inviteContactUser.
     */
    @Override
    protected String[] getShouldCancelledTags() {
        return new String[]{"invite", "contact"};
    }
    /**
     * Holds the sorted contacts, builds each row's action button, and supplies the sticky letter
     * headers and the side-bar jump position.
     */
    private class ChooseFriendsAdapter extends RecyclerArrayAdapter<ContactUser, RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>{
        /**
         * Contacts without an account that were invited while this adapter lives. Rows are
         * recycled, so the sent state has to be kept here for rebinding rather than only in the
         * label.
         */
        private final Set<ContactUser> mInvited = new HashSet<>();
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(viewGroup.getContext(), R.layout.base_lib_item_contact_user, null);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated row.
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            // If getItem gives null, the row keeps whatever a previous bind set.
            final ContactUser item = getItem(i);
            if (item == null) {
                return;
            }
            final TextView mName = (TextView) viewHolder.itemView.findViewById(R.id.name);
            final TextView mAction = (TextView) viewHolder.itemView.findViewById(R.id.tv_action);
            TextView mTotal = (TextView) viewHolder.itemView.findViewById(R.id.tv_total);
            ImageView mAvatarView = (ImageView) viewHolder.itemView.findViewById(R.id.avatar);
            // An empty userId means the contact has no account, so the row offers an install
            // invite, or shows that one was sent. Otherwise the row offers a follow or shows that
            // the contact is already followed.
            if (TextUtils.isEmpty(item.getUserId()) && mInvited.contains(item)) {
                mAction.setText("已推荐");
                mAction.setTextColor(getResources().getColor(R.color.util_lib_gray_acacac));
                mAction.setBackgroundResource(R.drawable.base_lib_shape_gray_border_graybg);
            } else if (TextUtils.isEmpty(item.getUserId())) {
                mAction.setText("推荐安装");
                mAction.setTextColor(getResources().getColor(R.color.util_lib_color_green_1a7f39));
                mAction.setBackgroundResource(R.drawable.base_lib_shape_green_border_greenbg);
            } else if (item.getIsFollow() == 1) {
                mAction.setText("已关注");
                mAction.setTextColor(getResources().getColor(R.color.util_lib_gray_acacac));
                mAction.setBackgroundResource(R.color.transparent);
            } else {
                mAction.setText("+关注");
                mAction.setTextColor(getResources().getColor(R.color.util_lib_color_green_1a7f39));
                mAction.setBackgroundResource(R.color.transparent);
            }
            mName.setText(item.getName());
            ImageLoadUtil.loadImageCircle(mAvatarView.getContext(), mAvatarView, "https://image.live.example/default/default_avatar.png");
            mAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen by the button's current label, which onBindViewHolder
                    // set from the item. The sent and already-followed labels match neither
                    // branch, so clicks on them do nothing.
                    if (TextUtils.equals("推荐安装", mAction.getText().toString())) {
                        // The row is marked as sent before the request returns, so repeat taps see
                        // the sent label and fall through.
                        mInvited.add(item);
                        mAction.setText("已推荐");
                        mAction.setTextColor(getResources().getColor(R.color.util_lib_gray_acacac));
                        mAction.setBackgroundResource(R.drawable.base_lib_shape_gray_border_graybg);
                        Api.inviteContactUser("invite", item.getMobile(), new BaseCallback<Object>() {
                            @Override
                            public void onSuccess(Object jsonObject) {
                                //邀请成功
                            }

                            @Override
                            public void onError(int code, String msg) {
                                showMsg(msg);
                                // On failure the item leaves the invited set and its row is
                                // rebound at its current index, which restores the install-invite
                                // label. If the item is no longer in the list, nothing is
                                // refreshed.
                                mInvited.remove(item);
                                int pos = items.indexOf(item);
                                if (pos >= 0) {
                                    notifyItemChanged(pos);
                                }
                            }
                        });
                    } else if (TextUtils.equals("+关注", mAction.getText().toString())) {
                        // Following oneself is refused locally, without a request.
                        if (TextUtils.equals(item.getUserId(), UserConfig.getUid())) {
                            showMsg("无须关注自己");
                            return;
                        }
                        // This branch is reached only when the label shows follow, which bind sets
                        // when getIsFollow() is not 1, so the first argument is true here.
                        UserHelper.toggleFollow(item.getIsFollow() != 1, item.getUserId(), "", new UserHelper.OnFollowListener() {
                            @Override
                            public void result(boolean isFollowSuccess, boolean isCancelFollowSuccess, String msg) {
                                // The result may arrive after the screen closes, so the item and
                                // row are updated only while the activity is alive. Row i is the
                                // position captured at bind time.
                                if (!isActivityDestroyed()) {
                                    if (isFollowSuccess) {
                                        item.setIsFollow(1);
                                    }else if (isCancelFollowSuccess) {
                                        item.setIsFollow(0);
                                    }
                                    notifyItemChanged(i);
                                }
                            }
                        });
                    }
                }
            });
            // Only the last row shows the total. With 42 contacts, row 41 shows the count 42.
            if (i == getItemCount() - 1) {
                mTotal.setVisibility(View.VISIBLE);
                mTotal.setText("共" + getItemCount() + "位联系人");
            } else {
                mTotal.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the upper-cased first letter of the name's spelling, or "#" for an empty name or
         * a spelling that does not start with A–Z.
         */
        private String getHeaderString(int position) {
            String s;
            if (TextUtils.isEmpty(getItem(position).getName())) {
                s = "#";
            } else {
                s = CharacterParser.getInstance().getSpelling(getItem(position).getName()).substring(0, 1).toUpperCase();
                if (!s.matches("[A-Z]")) {
                    s = "#";
                }
            }
            return s;
        }

        @Override
        public long getHeaderId(int position) {
            String toHeaderId = getHeaderString(position);
            // A letter maps to its character code ("C" gives 67) and "#" maps to 0, so all rows
            // with the same letter share one header id.
            return toHeaderId.equals("#") ? 0 : toHeaderId.charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            String toHeaderView = getHeaderString(position);
            textView.setText(toHeaderView);
        }

        /**
         * For a letter, returns the first row whose header is that letter or a later one: touching
         * "C" with no C contacts lands on the first D row. "#" rows never match, since "#" sorts
         * below "A", and if no row matches the result is 0. For "#", returns the last row, because
         * non-letter names sort to the end.
         */
        public int getPositionFromId(String headerId) {
            if (!headerId.equals("#")) {
                for (int i = 0; i < this.items.size(); ++i) {
                    String firstChar = this.getHeaderString(i);
                    if (firstChar.compareTo(headerId) >= 0) {
                        return i;
                    }
                }
                return 0;
            } else {
                return this.items.size() - 1;
            }
        }
    }
}
