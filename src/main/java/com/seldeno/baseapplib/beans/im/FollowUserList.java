/*
 * Page of follow records built on BaseBeanList, where each FollowUser links a follower id to a
 * followed id and carries the followed user's profile; records are read-only since FollowUser has
 * no setters.
 */
package com.seldeno.baseapplib.beans.im;

import com.seldeno.baseapplib.beans.base.BaseBeanList;
import com.seldeno.baseapplib.beans.user.User;

import java.io.Serializable;

/**
 * 我关注的用户列表，每条是一次关注：被关注者的 id 和资料。
 */
public class FollowUserList extends BaseBeanList<FollowUserList.FollowUser> implements Serializable {

    public static class FollowUser implements Serializable {
        private String uuid;
        private String userId;      // 关注者
        private String toUserId;    // 被关注者
        private User toUser;

        public String getUuid() {
            return uuid;
        }

        public String getUserId() {
            return userId;
        }

        public String getToUserId() {
            return toUserId;
        }

        public User getToUser() {
            return toUser;
        }
    }
}
