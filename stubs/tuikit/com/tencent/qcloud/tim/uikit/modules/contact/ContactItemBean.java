// Stands in for TUIKit's ContactItemBean (not served here).
package com.tencent.qcloud.tim.uikit.modules.contact;

public class ContactItemBean {
    private final String id;
    private final String nickname;

    public ContactItemBean(String id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
