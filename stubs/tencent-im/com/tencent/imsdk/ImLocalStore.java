// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 本地版 IM 的全部数据：登录用户、会话、消息监听、用户资料、好友、黑名单和群。
 * 不属于腾讯 SDK 的公开接口；receive / setProfile 供本进程内模拟对方发消息、填写他人资料。
 */
public final class ImLocalStore {

    static volatile String loginUser;
    static volatile TIMUserConfig userConfig;
    private static final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    static final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    static final Map<String, TIMUserProfile> profiles = Collections.synchronizedMap(new HashMap<String, TIMUserProfile>());
    private static final Set<String> friends = new LinkedHashSet<>();
    private static final Set<String> blackList = new LinkedHashSet<>();
    /** 群 id -> 群名 */
    private static final Map<String, String> groupNames = new HashMap<>();
    /** 群 id -> 成员 */
    private static final Map<String, Set<String>> groupMembers = new HashMap<>();
    private static int sGroupSeq;
    private static Handler sMainHandler;

    static final TIMCallBack NO_CALLBACK = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess() {
        }
    };

    private ImLocalStore() {
    }

    /** 当前登录用户，未登录为 null */
    public static String loginUser() {
        return loginUser;
    }

    static synchronized TIMConversation conversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation c = conversations.get(key);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversations.put(key, c);
        }
        return c;
    }

    /**
     * 有消息的会话，最近有消息的在前
     */
    public static synchronized List<TIMConversation> conversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation c : conversations.values()) {
            if (!c.isEmpty()) list.add(c);
        }
        Collections.sort(list, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(b.getLastMsg().timestamp(), a.getLastMsg().timestamp());
            }
        });
        return list;
    }

    /**
     * 删除会话；withMessages 为 true 时同时删除其本地消息
     */
    public static synchronized boolean deleteConversation(TIMConversationType type, String peer, boolean withMessages) {
        TIMConversation c = conversations.remove(type + "/" + peer);
        if (c == null) return false;
        if (withMessages) c.deleteLocalMessage(null);
        return true;
    }

    /**
     * 模拟收到 sender 在会话 (type, peer) 里发来的消息：保存为未读，并在主线程交给消息监听
     */
    public static void receive(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        receive(type, peer, sender, msg, System.currentTimeMillis() / 1000);
    }

    /**
     * 同上，消息是对方在 sentAt（秒）发出的，如不在线期间发来、登录后才收到的消息
     */
    public static void receive(TIMConversationType type, String peer, String sender, TIMMessage msg, long sentAt) {
        msg.prepareElems();
        msg.sender = sender;
        msg.self = false;
        msg.read = false;
        msg.timestamp = sentAt;
        msg.status = TIMMessageStatus.SendSucc;
        conversation(type, peer).add(msg);
        deliver(msg);
    }

    /** 在主线程把消息交给已注册的消息监听 */
    static void deliver(final TIMMessage msg) {
        synchronized (ImLocalStore.class) {
            if (sMainHandler == null) sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> list = new ArrayList<>();
                list.add(msg);
                for (TIMMessageListener l : listeners) {
                    if (l.onNewMessages(list)) break;
                }
            }
        });
    }

    /** 取用户资料，没有时新建（昵称、头像为空） */
    static TIMUserProfile profile(String id) {
        synchronized (profiles) {
            TIMUserProfile p = profiles.get(id);
            if (p == null) {
                p = new TIMUserProfile(id);
                profiles.put(id, p);
            }
            return p;
        }
    }

    /**
     * 填写某个用户的资料（对方在自己设备上设置的昵称、头像）
     */
    public static void setProfile(String id, String nickName, String faceUrl) {
        TIMUserProfile p = profile(id);
        p.nickName = nickName == null ? "" : nickName;
        p.faceUrl = faceUrl == null ? "" : faceUrl;
    }

    /** 好友帐号集合，调用者需在 ImLocalStore.class 上同步 */
    public static Set<String> friends() {
        return friends;
    }

    /** 黑名单帐号集合，调用者需在 ImLocalStore.class 上同步 */
    public static Set<String> blackList() {
        return blackList;
    }

    static synchronized String groupName(String groupId) {
        String name = groupNames.get(groupId);
        return name == null ? "" : name;
    }

    static synchronized String createGroup(String type, String name, List<String> members) {
        // The ids come from a counter that starts at zero in each process, so ids repeat after a
        // restart, unlike the server-assigned group ids of the real service.
        String id = "@TGS#" + (++sGroupSeq);
        groupNames.put(id, name);
        Set<String> set = new LinkedHashSet<>(members);
        set.add(loginUser);
        groupMembers.put(id, set);
        return id;
    }

    static synchronized void joinGroup(String groupId, String user) {
        Set<String> set = groupMembers.get(groupId);
        if (set == null) {
            set = new LinkedHashSet<>();
            groupMembers.put(groupId, set);
        }
        set.add(user);
    }

    static synchronized boolean quitGroup(String groupId, String user) {
        Set<String> set = groupMembers.get(groupId);
        return set != null && set.remove(user);
    }

    /** 某群的成员，没有该群时为空 */
    public static synchronized List<String> groupMembers(String groupId) {
        Set<String> set = groupMembers.get(groupId);
        return set == null ? new ArrayList<String>() : new ArrayList<>(set);
    }

    /**
     * 把文件 from 复制到 to（“下载”消息里的图片、语音、文件）
     */
    static void copy(String from, String to, TIMCallBack cb) {
        // A "download" here is only a local file copy from the path recorded when the message was
        // sent. The real SDK fetches the file from the server, so this fails if that path is gone.
        if (from == null) {
            cb.onError(6004, "file not found");
            return;
        }
        if (!from.equals(to)) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(from);
                out = new FileOutputStream(to);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                cb.onError(6004, e.getMessage());
                return;
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }
        cb.onSuccess();
    }
}
