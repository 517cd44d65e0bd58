/*
 * Keeps one process-wide stack of Activity instances, newest on top, so callers can finish one
 * activity, everything above a given class, other instances of a class, or all of them. Nothing is
 * added automatically: each activity must be registered through pushActivity. finishActivity both
 * calls finish() and drops the activity from the stack, and every bulk operation works by calling
 * it repeatedly.
 */
package unnamed;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;
    private Stack<Activity> activityStack;

    /**
     * 获取单例
     *
     * @return 单例实例
     */
    public static ActivityStack getInstance() {
        // The stack is created inside the same locked block as the instance, so no caller can get
        // an instance whose stack is still null.
        synchronized (ActivityStack.class) {
            if (instance == null) {
                instance = new ActivityStack();
                instance.activityStack = new Stack<Activity>();
            }
        }

        return instance;
    }

    /**
     * 销毁Activity
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The isFinishing check avoids a second finish() call, but the activity is removed
            // from the stack either way.
            if (!activity.isFinishing()) {
                activity.finish();
            }
            activityStack.remove(activity);
        }
    }

    /**
     * 功能描述: 获取当前Activity
     *
     * @return Activity
     */
    public Activity currentActivity() {
        // The top is the last pushed element; an empty stack yields null, which popUntil and
        // finishAll use as their stop condition.
        return activityStack.size() == 0 ? null : activityStack.lastElement();
    }

    /**
     * 放入Activity
     *
     * @param activity
     */
    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 弹出非指定Activity
     *
     * @param clazz
     */
    public void popUntil(Class<Activity> clazz) {
        Activity activity;
        // Each pass finishes and removes the top, so the loop walks downward and stops at the
        // first instance of clazz, which stays; e.g. [A,B,C] with clazz A finishes C, then B. With
        // no match the stack empties.
        while ((activity = currentActivity()) != null) {
            if (activity.getClass().equals(clazz)) {
                break;
            } else {
                finishActivity(activity);
            }
        }
    }

    /**
     * 功能描述: 销毁同class的其他实例
     *
     * @param clazz
     * @param stayInstance
     * @return void
     */
    public void finishOthers(Class<Activity> clazz, Activity stayInstance) {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        // Walks from the bottom; after a removal the element that slid into slot i is checked
        // without advancing i. Trace: [A1,B,A2], stay A2: A1 removed, i stays 0; B skipped, i
        // becomes 1; A2 kept; i is the last index, so the loop ends.
        int i = 0;
        while (true) {
            Activity activity = activityStack.get(i);
            if (activity == null) {
                break;
            }
            if (activity.getClass().equals(clazz) && activity != stayInstance) {
                finishActivity(activity);
                if (i < activityStack.size()) {
                    continue;
                }
            }
            if (i >= activityStack.size() - 1) {
                break;
            } else {
                i++;
            }
        }
    }

    /**
     * 功能描述: 销毁缓存的全部Activity
     *
     * @return void
     */
    public void finishAll() {
        Activity activity;
        // Finishes from the top down until the stack is empty, so the newest activity finishes
        // first.
        while ((activity = currentActivity()) != null) {
            finishActivity(activity);
        }
    }

    /**
     * 获取堆栈大小
     *
     * @return 堆栈大小
     */
    public int size() {
        return activityStack.size();
    }

}
