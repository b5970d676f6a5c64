// Stands in for UGCKit's TCUserMgr (not served here); a stand-in that does not reach Tencent's video cloud: there is never
// a user, and register/login/autoLogin report onFailure.
package com.tencent.qcloud.ugckit.utils;

import org.json.JSONObject;

public class TCUserMgr {
    private static final TCUserMgr INSTANCE = new TCUserMgr();

    public static TCUserMgr getInstance() {
        return INSTANCE;
    }

    public boolean hasUser() {
        return false;
    }

    public void autoLogin(Callback callback) {
        fail(callback);
    }

    public void register(String userid, String password, Callback callback) {
        fail(callback);
    }

    public void login(String userid, String password, Callback callback) {
        fail(callback);
    }

    private void fail(Callback callback) {
        if (callback != null) callback.onFailure(-1, "no UGC cloud here");
    }

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, String msg);
    }
}
