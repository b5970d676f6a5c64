// Stands in for TUIKit's MessageInfoUtil (not served here).
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;
import com.tencent.qcloud.tim.uikit.TUIKit;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String text) {
        return build(MessageInfo.MSG_TYPE_TEXT, text);
    }

    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        MessageInfo info = build(MessageInfo.MSG_TYPE_IMAGE, "[图片]");
        info.dataPath = uri.getPath();
        return info;
    }

    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        MessageInfo info = build(MessageInfo.MSG_TYPE_VIDEO, "[视频]");
        info.imagePath = imgPath;
        info.dataPath = videoPath;
        info.imgWidth = width;
        info.imgHeight = height;
        info.duration = duration;
        return info;
    }

    private static MessageInfo build(int type, String extra) {
        MessageInfo info = new MessageInfo();
        info.msgType = type;
        info.extra = extra;
        info.fromUser = TUIKit.getLoginUser();
        return info;
    }
}
