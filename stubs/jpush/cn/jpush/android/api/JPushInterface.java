// Stands in for JPush's JPushInterface (SDK not served here); a stand-in that does not reach the push
// service: setAlias only keeps the alias.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static volatile String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
