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
import app.common.base.prefs.AppPrefs;
import vpn.control.VpnManager;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.ss.unblock.secure.proxy.vpn.R;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;

/**
 * Application class that listens on the event bus and closes every open activity when an event
 * arrives; setup runs in onProcessReady, not in the constructor.
 */
public final class VPNApplication extends AppContext implements EventBus.EventListener {

    static final KProperty[] properties;
    public static final Links companion;
    private final Lazy manager;

    /**
     * 收到事件时关闭所有 Activity
     */
    @Override
    public void onEvent(int id, Object payload) {
        // The id and payload are ignored, so any event delivered here closes all activities;
        // onProcessReady registers only ids 600000 and 600001.
        this.finishAllActivities();
    }

    public static final class Links {

        /**
         * 邮件反馈
         */
        public final void sendFeedbackEmail() {
            // This can be null when no activity is current, in which case no chooser is shown and
            // nothing happens.
            Activity activity = ActivityStack.companion.getInstance().getCurrentActivity();
            try {
                String to = "support@helpdesk.example";
                // SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + to));

                String[] addresses = new String[]{to};
                String subject = "";
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                String message = "";
                intent.putExtra("android.intent.extra.TEXT", message);
                // 268435456 equals Intent.FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(268435456);
                if (activity != null) {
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
            // The Application context is used, so this works without a foreground activity.
            Application application = AppContext.getCurrentApplication();
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                // Intent.FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
                // Application, not an Activity; without it Android throws.
                intent.setFlags(268435456);
                StringBuilder uriBuilder = new StringBuilder();
                uriBuilder.append("market://details");
                uriBuilder.append("?id=");
                uriBuilder.append(application.getPackageName());


                intent.setData(Uri.parse(uriBuilder.toString()));
                // Pinning the Play Store package means startActivity throws when that app is
                // absent; the catch below turns this into a toast.
                intent.setPackage("com.android.vending");
                application.startActivity(intent);
            } catch (Exception e) {
                int resId = R.string.install_google_play_app;
                Toast.makeText(application, resId, Toast.LENGTH_LONG).show();
            }
        }

        private Links() {
        }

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

            // A value that is not a Stack becomes null, so the cast below cannot fail and no
            // activity is finished.
            obj = obj instanceof Stack ? obj : null;
            Collection collection = (Collection)((Stack)obj);
            if (collection != null) {
                Iterator iterator = collection.iterator();

                while(iterator.hasNext()) {
                    Activity activity = (Activity)iterator.next();
                    activity.finish();
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw only satisfies the compiler, and the original
            // exception propagates without wrapping.
            throw sneakyThrow(throwable);
        }

    }

    private final AppPrefs getManager() {
        Lazy manager = this.manager;
        KProperty property = properties[0];
        return (AppPrefs)manager.getValue();
    }


    @Override
    public void onProcessReady(int pid, String processName) {
        // All setup is skipped unless AppContext.isCurrentPackage accepts this process name, so
        // other processes of the app stay uninitialised.
        if (AppContext.isCurrentPackage(processName)) {
            // 2 is AppCompatDelegate.MODE_NIGHT_YES, so the dark theme is forced.
            AppCompatDelegate.setDefaultNightMode(2);
            VpnManager.INSTANCE.initClients();
            MobileAds.initialize(this);

            // A Firebase failure is only logged, so event-bus and prefs registration still run.
            try {
                FirebaseApp.initializeApp(this.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            EventBus.getInstance(true).register(this, 600000, 600001);
            this.getManager().register(this);
        }

    }

    public VPNApplication() {
        // AppPrefs is created on the first getManager call, not when the application is
        // constructed.
        this.manager = LazyKt.lazy(ManagerFactory.INSTANCE);
    }

    /**
     * 不声明受检异常而直接抛出
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast is unchecked and the original throwable is thrown even
        // when it is a checked exception that is not declared.
        throw (T) thrown;
    }

    static {
        // properties[0] is this reference; getManager reads it but returns the lazy value
        // regardless.
        PropertyReference1Impl reference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(VPNApplication.class), "mHomeKeyReceiver", "getMHomeKeyReceiver()Lcom/android/support/compat/HomeKeyReceiver;");
        Reflection.property1(reference);
        KProperty[] references = new KProperty[]{reference};
        properties = references;
        companion = new Links(null);
    }
}
