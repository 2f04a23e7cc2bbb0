/*
 * Drives the app under Robolectric the way a device would. Activities sit on a stack of
 * controllers, each with the request code it was started with, and services are kept as one
 * controller per class. Time passes through until and run in 20 ms steps: each step sleeps, idles
 * the main looper and then calls dispatch, which launches newly started activities, starts queued
 * services and closes finishing activities. All state is static, and own resets it whenever
 * Robolectric supplies a new application.
 */
package com.ss.unblock.secure.proxy.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric as the app's Android host: it launches the activities the app starts, runs the
 * services it starts, hands activity results back, and runs the main looper as time passes.
 */
public final class Host {
    /**
     * The head of the deque is the front activity, so push and peek work on the one in front.
     */
    private static final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * -1 marks a launch that asks for no result, and close hands back a result only for codes of 0
     * or more.
     */
    private static final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    /**
     * This is keyed by service class, so a second start reuses the created service and only
     * delivers a new command.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    // Each test starts a new application: what the host held for the one before is dropped.
    private static Application owner;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    public static Activity launch() {
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Activity launch(Intent intent) {
        return launch(intent, -1);
    }

    /** The activity in front. */
    public static Activity top() {
        own();
        // Returns null when no activity is open.
        return activities.isEmpty() ? null : activities.peek().get();
    }

    /** The open activities, the one in front last. */
    public static List<Activity> screens() {
        own();
        List<Activity> screens = new ArrayList<>();
        // The head of the deque is the front, so iterating from the tail puts the front activity
        // last.
        activities.descendingIterator().forEachRemaining(controller -> screens.add(controller.get()));
        return screens;
    }

    /** Lets ms of time pass: background threads run, and the main looper and the host keep up. */
    public static void run(long ms) {
        until(() -> false, ms);
    }

    /** Runs as run() does until the condition holds; false when timeoutMs passes first. */
    public static boolean until(BooleanSupplier condition, long timeoutMs) {
        // The condition is checked before each step, so a condition that already holds costs no
        // time. With timeoutMs 50, steps run at 0, 20 and 40, 60 ms in all, and then there is one
        // last check.
        for (long t = 0; t < timeoutMs; t += 20) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step(20);
        }
        return condition.getAsBoolean();
    }

    private static void step(long ms) {
        try {
            // The real sleep gives background threads wall-clock time. An interrupt is kept as the
            // thread's flag, and the looper still advances.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // idleFor moves the main looper's clock forward by ms and runs the tasks that are now due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        dispatch();
    }

    // Does what Android does for the app between looper turns.
    private static void dispatch() {
        own();
        // Robolectric hands the started activities back newest first.
        Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
        ShadowActivity.IntentForResult next;
        // This drains every start the front activity recorded. Nothing is launched until the loop
        // ends, so top() stays the same activity throughout.
        while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            // Pushing reverses Robolectric's order, so the loop below launches the oldest first
            // and the last one started ends up in front.
            started.push(next);
        }
        for (ShadowActivity.IntentForResult intent : started) {
            // An intent without a component, such as an implicit one, is dropped without being
            // launched.
            if (intent.intent.getComponent() != null) {
                launch(intent.intent, intent.requestCode);
            }
        }
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            startService(service);
        }
        // This iterates over a copy because close removes controllers from the deque.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                close(controller);
            }
        }
    }

    private static void own() {
        // The check is by identity, and the first call also lands here because owner starts out
        // null.
        if (owner != app()) {
            activities.clear();
            requestCodes.clear();
            services.clear();
            owner = app();
        }
    }

    private static Activity launch(Intent intent, int requestCode) {
        own();
        // The current front is paused before the new activity is set up and stopped after it,
        // matching Android's callback order when one activity covers another.
        ActivityController<? extends Activity> below = activities.peek();
        if (below != null) {
            below.pause();
        }
        // setup runs create, start, postCreate, resume and visible, and componentClass throws if
        // the intent names no loadable class.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Host.<Activity>componentClass(intent), intent).setup();
        activities.push(controller);
        requestCodes.put(controller, requestCode);
        if (below != null) {
            below.stop();
        }
        // This runs what the new activity posted to the main looper during setup, before the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    // Closes a finished activity and brings back the one below, with the result it asked for.
    private static void close(ActivityController<? extends Activity> controller) {
        Activity finished = controller.get();
        // The unboxing holds because launch puts every controller on the stack into requestCodes.
        int requestCode = requestCodes.remove(controller);
        // A finishing activity that is not in front is only destroyed, and the front activity gets
        // no callbacks.
        if (activities.peek() != controller) {
            activities.remove(controller);
            controller.destroy();
            return;
        }
        activities.pop();
        controller.pause();
        ActivityController<? extends Activity> below = activities.peek();
        if (below != null) {
            // receiveResult matches the finished activity's intent against the starts the
            // uncovered activity recorded and calls its onActivityResult with the result code and
            // data.
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(finished);
                shadowOf(below.get()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            // The uncovered activity comes back through restart, start and resume, before the
            // finished one is stopped and destroyed.
            below.restart().start().resume();
        }
        controller.stop().destroy();
    }

    private static void startService(Intent intent) {
        Class<Service> type = componentClass(intent);
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
        }
        // Each start delivers onStartCommand with flags 0 and start id 1.
        controller.withIntent(intent).startCommand(0, 1);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> componentClass(Intent intent) {
        try {
            // This loads the class the intent's component names, and a missing class becomes an
            // IllegalStateException.
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
