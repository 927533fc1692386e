/*
 * Process-wide record of live activities, kept as a last-in-first-out stack: BaseActivity pushes
 * in onCreate and calls removeActivity in onDestroy. The top is the most recently pushed activity
 * still recorded, and peek, getTopActivity and getTopActivityClass read it. finishTop,
 * finishActivity and finishAll both drop entries and call finish on them. The backing Stack is a
 * static field created by the constructor of the lazily built singleton, so getInstance must run
 * before any instance method.
 */
package com.dorvivia.library.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Stack;

public class ActivityStack {

    private static final String TAG = "ActivityStack";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static ActivityStack instance;
    private static Stack<Activity> activities;

    private ActivityStack() {
        activities = new Stack<>();
    }

    public static ActivityStack getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    public Activity pop() {
        // Returns null rather than throwing EmptyStackException when nothing is recorded; peek
        // does the same.
        if (activities.isEmpty()) {
            return null;
        }
        return activities.pop();
    }

    public Activity peek() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.peek();
    }

    /**
     * Only forgets the entries; unlike finishAll, no activity is finished.
     */
    public void clearAll() {
        while (!activities.isEmpty()) {
            activities.pop();
        }
    }

    public void removeActivity(Activity activity) {
        if (activities.size() > 0) {
            // Fast path for the usual case where the top activity is the one being destroyed;
            // otherwise remove searches the whole stack and does nothing if the activity is
            // absent.
            if (activity == activities.peek()) {
                activities.pop();
                return;
            }
        }
        activities.remove(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * lastElement is the top of the Stack, so the most recently pushed activity is removed and
     * finished; BaseActivity.onBackPressed comes here.
     */
    public void finishTop() {
        if (activities.size() > 0) {
            Activity activity = activities.lastElement();
            if (activity != null) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }


    public boolean contains(Activity activity) {
        return activities.contains(activity);
    }

    public void finishAll() {
        while (!activities.isEmpty()) {
            // Each activity is popped before finish is called, so its later onDestroy call to
            // removeActivity finds nothing left to remove.
            Activity activity = activities.pop();
            activity.finish();
        }
    }

    /**
     * Finishes every recorded activity, cancels all notifications and kills the current process;
     * an exception at any step is swallowed and skips the steps after it.
     */
    public void killApp(Context context) {
        try {
            finishAll();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                manager.restartPackage(context.getPackageName());
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception ignore) {
        }
    }

    public boolean isEmpty() {
        // activities is null only until the first getInstance call has run the constructor.
        if (activities == null) {
            return true;
        }
        return activities.isEmpty();
    }

    public Activity getTopActivity() {

        if (activities != null && activities.size() > 0) {
            return activities.lastElement();
        }
        return null;
    }

    public Class getTopActivityClass() {

        // Returns the runtime class of the top activity, or null when none is recorded.
        if (activities != null && activities.size() > 0) {
            return activities.lastElement().getClass();
        }
        return null;
    }
}
