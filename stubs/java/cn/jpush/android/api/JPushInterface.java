// Stand-in for JPush (a push service, not rebuilt): keeps whether push is started or stopped.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean stopped = true;

    public static void init(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
