// Stands in for TUIKit's TUIKit (not served here); a stand-in that does not reach Tencent's IM cloud. login reports onError
// ("no IM cloud here"), so callers never go on to imsdk's native calls, which cannot load on this host; the id
// handed over is kept only as the sender of messages shown locally. unInit forgets the local conversations.
package com.tencent.qcloud.tim.uikit;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

public class TUIKit {
    private static volatile String loginUser = "";

    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        loginUser = userid == null ? "" : userid;
        if (callback != null) callback.onError("TUIKit", -1, "no IM cloud here");
    }

    public static void unInit() {
        loginUser = "";
        ConversationManagerKit.getInstance().destroyConversation();
    }

    public static String getLoginUser() {
        return loginUser;
    }
}
