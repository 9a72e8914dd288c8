// Stands in for the Tencent IM demo UI layer (TIMChat demo module, com.tencent.qcloud.*), which is
// not served here. Small working version on top of the local com.tencent.imsdk stand-in.
package com.tencent.qcloud.presention.presenter;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 群管理
 */
public class GroupManagerPresenter {

    private GroupManagerPresenter() {
    }

    /**
     * 创建群
     *
     * @param name     群名
     * @param type     群类型（Public、Private、ChatRoom）
     * @param members  初始成员帐号
     * @param callBack 成功时得到群 id
     */
    public static void createGroup(String name, String type, List<String> members, TIMValueCallBack<String> callBack) {
        List<TIMGroupMemberInfo> memberInfos = new ArrayList<>();
        for (String member : members) {
            memberInfos.add(new TIMGroupMemberInfo(member));
        }
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam(type, name);
        param.setMembers(memberInfos);
        TIMGroupManager.getInstance().createGroup(param, callBack);
    }
}
