/*
 * Holds the process-wide Application for static lookups and, at startup, passes the subclass its
 * process id and name before activity tracking is registered. The static instance is set in
 * onCreate, or read from the running ActivityThread if requested earlier.
 */
package app.logger;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import app.logger.activity.ActivityStack;

import java.util.List;

public class AppContext extends Application {
    private static Application instance;

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public static Application getCurrentApplication() {
        // Before onCreate has run, the application comes from the current ActivityThread; if that
        // throws, the trace is printed and null is returned.
        if (instance == null) {
            try {
                instance = ActivityThread.currentActivityThread().getApplication();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set before getProcessName runs, because that method reads the application through
        // getCurrentApplication.
        instance = this;
        int myPid = android.os.Process.myPid();
        onProcessReady(myPid, getProcessName(myPid));
        ActivityStack.getInstance().register(this);
    }

    public void onProcessReady(int pid, String processName) {
        throw null;
    }

    /**
     * 是否为当前包名
     *
     * @param suspectedPackageName 怀疑的包名
     * @return 是否为当前包名
     */
    public static boolean isCurrentPackage(String suspectedPackageName) {
        Application application = getCurrentApplication();
        return application.getPackageName().equals(suspectedPackageName);
    }

    /**
     * 获取当前进程的名称
     *
     * @param pid 进程
     * @return name
     */
    public static String getProcessName(int pid) {
        ActivityManager manager = (ActivityManager) getCurrentApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Reached when the system returns no process list or no entry has this pid.
        return "";
    }
}
