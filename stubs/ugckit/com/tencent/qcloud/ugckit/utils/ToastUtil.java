// Stands in for UGCKit's ToastUtil (not served here).
package com.tencent.qcloud.ugckit.utils;

import android.widget.Toast;
import splitties.init.AppCtxKt;

public class ToastUtil {
    public static void toastShortMessage(String message) {
        Toast.makeText(AppCtxKt.getAppCtx(), message, Toast.LENGTH_SHORT).show();
    }
}
