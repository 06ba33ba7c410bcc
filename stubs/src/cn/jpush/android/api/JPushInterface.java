// Stand-in here for the JPush client SDK's JPushInterface (the registry serves no Android JPush client).
// There is no push service on this machine: the calls are accepted and nothing is registered or received.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * No push server here, so no alias or tag is set and the callback is never called.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
    }
}
