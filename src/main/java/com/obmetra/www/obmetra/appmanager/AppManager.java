/*
 * Keeps a stack of the activities registered with addActivity so that any one of them can be
 * finished by reference and the whole app can be closed. An activity that was never added is still
 * finished by killActivity, but AppExit never reaches it.
 */
package com.obmetra.www.obmetra.appmanager;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Lazily creates the single instance; the class lock keeps two threads from each building one.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void killActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        // Each pass removes the current top through killActivity, so the loop ends once every
        // added activity has been removed.
        while (!activityStack.isEmpty()) {
            killActivity(activityStack.peek());
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
