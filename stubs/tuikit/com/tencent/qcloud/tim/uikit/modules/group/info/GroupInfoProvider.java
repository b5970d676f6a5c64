// Stands in for TUIKit's GroupInfoProvider (not served here); a stand-in that does not reach Tencent's IM cloud: it
// reports a GroupInfo holding only the group id.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class GroupInfoProvider {
    public void loadGroupInfo(String groupId, IUIKitCallBack callBack) {
        callBack.onSuccess(new GroupInfo(groupId));
    }
}
