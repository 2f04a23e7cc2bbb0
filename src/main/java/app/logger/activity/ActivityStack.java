/*
 * Tracks the app's activities from lifecycle callbacks: a stack ordered by most recent resume, the
 * last resumed activity, and a count of started activities that decides foreground state. Nothing
 * updates until register is called with the Application, which AppContext.onCreate does. One
 * shared instance is built on first use through the Companion and a SYNCHRONIZED Kotlin Lazy.
 * Every callback except the save-state one logs the current, top and foreground state through
 * Logger.debug.
 */
package app.logger.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.logger.Logger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Stack;

public final class ActivityStack {

    private final Stack<Activity> activityStack = new Stack<>();

    private Activity currentActivity;

    /**
     * Raised on each start and lowered on each stop, so it counts activities between onStart and
     * onStop.
     */
    private int startedCount;

    private ActivityStack() {
    }

    /**
     * Lets InstanceFactory, a separate class, reach the private constructor; the marker is
     * ignored.
     */
    public ActivityStack(DefaultConstructorMarker marker) {
        this();
    }

    public static final ActivityStack getInstance() {
        return companion.getInstance();
    }

    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            // Stack.search counts from the top starting at 1, or returns -1 when absent. Example:
            // with B above A, resuming A gives 2, so A moves to the top; resuming B gives 1 and
            // nothing changes. With an empty stack only currentActivity is updated.
            if (activityStack.size() > 0) {
                // 如果 activity 已经是栈顶Activity，则无需操作
                if (activityStack.search(activity) == -1) {
                    activityStack.push(activity);
                    return;
                } else if (activityStack.search(activity) != 1) {
                    activityStack.remove(activity);
                    activityStack.push(activity);
                }
            }
            Logger.debug("ActivityStack", "Resumed current activity=" + currentActivity +
                    " top activity=" + getTopActivity() + " isForeground=" + isForeground());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.debug("ActivityStack", "Paused current activity=" + currentActivity +
                    " top activity=" + getTopActivity() + " isForeground=" + isForeground());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            Logger.debug("ActivityStack", "Started current activity=" + currentActivity +
                    " top activity=" + getTopActivity() + " isForeground=" + isForeground());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityStack.size() > 0) {
                activityStack.remove(activity);
            }
            // currentActivity is cleared only when no tracked activity remains; otherwise it keeps
            // its value until the next resume.
            if (activityStack.size() == 0) {
                currentActivity = null;
            }
            Logger.debug("ActivityStack", "Destroyed current activity=" + currentActivity +
                    " top activity=" + getTopActivity() + " isForeground=" + isForeground());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            Logger.debug("ActivityStack", "Stopped current activity=" + currentActivity +
                    " top activity=" + getTopActivity() + " isForeground=" + isForeground());
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // An activity already in the stack keeps its position.
            if (activityStack.search(activity) == -1) {
                activityStack.push(activity);
            }
            Logger.debug("ActivityStack", "Created current activity=" + currentActivity +
                    " top activity=" + getTopActivity() + " isForeground=" + isForeground());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public final void register(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 获取栈顶 Activity
     *
     * @return 栈顶Activity
     */
    public final Activity getTopActivity() {
        // Checked first because Stack.peek throws EmptyStackException on an empty stack.
        return activityStack.size() > 0 ?
                activityStack.peek() : null;
    }

    public final boolean isForeground() {
        return startedCount > 0;
    }

    private static final Lazy<ActivityStack> instanceDelegate;

    static {
        // SYNCHRONIZED makes concurrent first calls to getInstance share one ActivityStack.
        instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);
    }

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public final ActivityStack getInstance() {
            return ActivityStack.instanceDelegate.getValue();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
