// Stands in for TUIKit's MessageInfo (not served here): a message shown locally only.
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_IMAGE = 32;
    public static final int MSG_TYPE_VIDEO = 64;

    public int msgType;
    public String fromUser = "";
    /** The text, or "[图片]" / "[视频]" for media. */
    public String extra;
    public String dataPath;
    public String imagePath;
    public int imgWidth;
    public int imgHeight;
    public long duration;

    public String getFromUser() {
        return fromUser;
    }
}
