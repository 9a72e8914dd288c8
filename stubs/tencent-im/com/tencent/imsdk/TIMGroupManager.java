// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 群：创建、申请加入、退出
 */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /**
     * 创建群，成功时回调新群 id；创建者自动入群
     */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        if (ImLocalStore.loginUser == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        List<String> members = new ArrayList<>();
        for (TIMGroupMemberInfo info : param.members) {
            members.add(info.getUser());
        }
        cb.onSuccess(ImLocalStore.createGroup(param.type, param.name, members));
    }

    /**
     * The stub joins the user at once and ignores reason. In the real service, a join application
     * may wait for an administrator's approval, depending on the group's settings.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        String user = ImLocalStore.loginUser;
        if (user == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        ImLocalStore.joinGroup(groupId, user);
        cb.onSuccess();
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        String user = ImLocalStore.loginUser;
        if (user == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        ImLocalStore.quitGroup(groupId, user);
        cb.onSuccess();
    }

    /**
     * 建群参数：群类型（Public、Private、ChatRoom、AVChatRoom）、群名和初始成员
     */
    public static class CreateGroupParam {
        private final String type;
        private final String name;
        private List<TIMGroupMemberInfo> members = new ArrayList<>();

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
            return this;
        }
    }
}
