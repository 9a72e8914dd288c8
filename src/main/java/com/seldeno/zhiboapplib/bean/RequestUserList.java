/*
 * Holds a list of users who asked to connect, plus a request count kept as text, and can build a
 * sample list from the test image table. Each RequestUser records an avatar, nickname, uuid, a
 * numeric connection flag and a selection flag, and its identity for equals and hashCode rests on
 * nickname and uuid alone.
 */
package com.seldeno.zhiboapplib.bean;

import com.seldeno.baseapplib.beans.base.BaseBeanList;
import com.seldeno.baseapplib.common.cons.TestCons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestUserList extends BaseBeanList<RequestUserList.RequestUser> {

    /**
     * Stored and returned as a string; nothing here parses it.
     */
    private String reqCount;

    public String getReqCount() {
        return reqCount;
    }

    public void setReqCount(String reqCount) {
        this.reqCount = reqCount;
    }

    /**
     * Builds one user per entry of TestCons.IMGS, in order, with only the avatar set; nickname and
     * uuid stay null, so under equals every generated user equals every other. The list is
     * returned, not stored in this object.
     */
    public List<RequestUser> createTest() {
        List<RequestUser> list = new ArrayList<>();
        for (int i = 0; i < TestCons.IMGS.length; i++) {
            list.add(new RequestUser(TestCons.IMGS[i]));
        }
        return list;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing RequestUserList, which
     * createTest supplies implicitly.
     */
    public class RequestUser implements Serializable {

        private String avatar;
        private String nickname;
        private String uuid;
        private int isConnect;
        private boolean isChecked;

        public RequestUser(String avatar) {
            this.avatar = avatar;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getIsConnect() {
            return isConnect;
        }

        public void setIsConnect(int isConnect) {
            this.isConnect = isConnect;
        }

        public boolean isConnected() {
            // Only the value 1 counts as connected; the default 0 and any other value give false.
            return 1 == this.isConnect;
        }

        /**
         * Equality uses nickname and uuid only; avatar, connection and checked state are ignored.
         * Either field may be null; two nulls count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RequestUser that = (RequestUser) o;

            if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null) return false;
            return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;

        }

        /**
         * Must match equals: it uses the same two fields and treats null the same way.
         */
        @Override
        public int hashCode() {
            int result = nickname != null ? nickname.hashCode() : 0;
            result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
            return result;
        }
    }
}
