// Stands in for TUIKit's GroupInfo (not served here).
package com.tencent.qcloud.tim.uikit.modules.group.info;

import java.io.Serializable;

public class GroupInfo implements Serializable {
    private final String id;

    public GroupInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
