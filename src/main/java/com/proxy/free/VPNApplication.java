/*
 * Application subclass that, once its process is reported ready for the app's own package, forces
 * night mode and initializes the VPN clients, mobile ads and Firebase. It then registers itself on
 * the event bus for ids 600000 and 600001 and registers the home-key receiver. Each event it
 * receives finishes every Activity held in ActivityStack's private stack, which it reads by
 * reflection. The static companion, a Links instance, opens a mail chooser for feedback or the
 * store listing for rating, and both methods catch their own exceptions.
 */
package com.proxy.free;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import app.logger.AppContext;
import app.logger.activity.ActivityStack;
import app.eventbus.EventBus;
import app.common.base.prefs.HomeKeyReceiver;
import vpn.control.VpnManager;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.ss.unblock.secure.proxy.vpn.R;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.lang.reflect.Field;
import java.util.Stack;

public final class VPNApplication extends AppContext implements EventBus.EventListener {

    /**
     * Single Links instance, built in the static initializer, through which callers reach the
     * feedback and rating actions.
     */
    public static final Links companion;
    private final Lazy<HomeKeyReceiver> homeKeyReceiver;

    /**
     * 收到事件时关闭所有 Activity
     */
    @Override
    public void onEvent(int id, Object payload) {
        // Ignores id and payload, so either registered id closes all activities.
        this.finishAllActivities();
    }

    public static final class Links {

        /**
         * 邮件反馈
         */
        public final void sendFeedbackEmail() {
            // May be null; then the chooser is skipped and the method does nothing visible.
            Activity activity = ActivityStack.companion.getInstance().getCurrentActivity();
            try {
                String to = "support@helpdesk.example";
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + to));

                intent.putExtra("android.intent.extra.SUBJECT", "");
                intent.putExtra("android.intent.extra.TEXT", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (activity != null) {
                    // Exceptions from building or starting the chooser are printed and swallowed,
                    // so callers never see them.
                    activity.startActivity(Intent.createChooser(intent, "Please choose email client"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * 商家评分
         */
        public final void openRateOnStore() {
            Application application = AppContext.getCurrentApplication();
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                StringBuilder uriBuilder = new StringBuilder();
                uriBuilder.append("market://details");
                uriBuilder.append("?id=");
                uriBuilder.append(application.getPackageName());


                intent.setData(Uri.parse(uriBuilder.toString()));
                // Restricts the intent to that package; if no activity handles it, startActivity
                // throws ActivityNotFoundException and the toast below is shown instead.
                intent.setPackage("com.android.vending");
                application.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(application, R.string.install_google_play_app, Toast.LENGTH_LONG).show();
            }
        }

        private Links() {
        }

        /**
         * The marker is ignored; this constructor only forwards to the private one.
         */
        public Links(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Reads the private field "activityStack" of ActivityStack by reflection. If the field is
     * renamed, the NoSuchFieldException is rethrown unchanged through sneakyThrow.
     */
    private final void finishAllActivities() {
        try {
            ActivityStack stack = ActivityStack.companion.getInstance();
            // 通过反射读取 ActivityStack 内部保存的 Activity 栈
            Field field = ActivityStack.class.getDeclaredField("activityStack");
            field.setAccessible(true);
            Object obj = field.get(stack);

            // A value that is not a Stack finishes no activity.
            if (obj instanceof Stack) {
                // Each element is cast to Activity; a non-Activity element throws
                // ClassCastException, which the catch rethrows.
                for (Object activity : (Stack<?>) obj) {
                    ((Activity) activity).finish();
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw sneakyThrow(throwable);
        }

    }

    private final HomeKeyReceiver getHomeKeyReceiver() {
        return this.homeKeyReceiver.getValue();
    }


    @Override
    public void onProcessReady(int pid, String processName) {
        // Processes for which isCurrentPackage returns false skip all of this setup.
        if (AppContext.isCurrentPackage(processName)) {
            // The dark theme is forced.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            VpnManager.INSTANCE.initClients();
            MobileAds.initialize(this);

            // A Firebase failure is only logged, so event-bus and home-key receiver registration
            // still run.
            try {
                FirebaseApp.initializeApp(this.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Subscribes to ids 600000 and 600001; onEvent handles both alike.
            EventBus.getInstance(true).register(this, 600000, 600001);
            this.getHomeKeyReceiver().register(this);
        }

    }

    public VPNApplication() {
        // HomeKeyReceiver is created on the first getHomeKeyReceiver call, not when the
        // application is constructed.
        this.homeKeyReceiver = LazyKt.lazy(HomeKeyReceiverFactory.INSTANCE);
    }

    /**
     * 不声明受检异常而直接抛出
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable, checked or not, propagates
        // without being wrapped or declared.
        throw (T) thrown;
    }

    static {
        companion = new Links(null);
    }
}
