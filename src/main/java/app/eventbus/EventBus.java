/*
 * Delivers integer-typed events with an optional payload over Android broadcasts. The static post
 * packs the type and payload into an Intent with one fixed action, then sends it either through
 * LocalBroadcastManager within the process or as a system broadcast limited to this package. Each
 * bus built by create registers its own Receiver for that action on its channel. That receiver
 * decodes the payload with getData and calls the listeners registered on that bus for the event
 * type. putData and getData agree on a "data_type" tag that names how the "data" extra was stored.
 * getInstance lazily keeps one shared bus per channel.
 */
package app.eventbus;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.logger.AppContext;
import app.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventBus {
    /**
     * Lazily built shared buses, one per channel. They are volatile so that a thread which sees a
     * non-null reference in getInstance also sees the fully built bus.
     */
    private volatile static EventBus remoteInstance;
    private volatile static EventBus instance;
    private static final String ACTION = "com.android.eventbus.event.ACTION";
    /**
     * Listeners of this bus, keyed by event type, with each list in registration order. A listener
     * registered twice for one type appears twice in its list and is called twice per event.
     */
    private Map<Integer, List<EventListener>> listeners = new ArrayMap<>();
    /**
     * Channel chosen at creation: true for package-limited system broadcasts, false for in-process
     * LocalBroadcastManager. Only create reads it, to decide where the receiver is registered.
     */
    private boolean remote;

    public static EventBus getInstance() {
        return getInstance(false);
    }

    /**
     * Both singletons share the EventBus.class lock. The second null check inside the lock stops
     * two threads that both saw null from each calling create and registering two receivers.
     */
    public static EventBus getInstance(boolean remote) {
        if (remote) {
            if (remoteInstance == null) {
                //双重检测锁
                synchronized (EventBus.class) {
                    if (remoteInstance == null) {
                        remoteInstance = create(true);
                    }
                }
            }
            return remoteInstance;
        } else {
            if (instance == null) {
                //双重检测锁
                synchronized (EventBus.class) {
                    if (instance == null) {
                        instance = create();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Sends on the in-process channel, so only buses created with remote false receive it.
     */
    public static void post(int eventType, Object data) {
        post(eventType, false, data);
    }
    /**
     * 发送事件
     *
     * @param eventType 事件类型
     * @param remote    是否跨进程传递
     * @param data      事件数据
     */
    public static void post(int eventType, boolean remote, Object data) {
        // Every event uses the same action. Receivers filter only on that action and tell events
        // apart by the event_type extra.
        Intent intent = new Intent(ACTION);
        intent.putExtra("event_type", eventType);
        putData(intent, data);

        // With no current application the event is dropped and no listener runs.
        Context context = AppContext.getCurrentApplication();
        if (context != null) {
            if (remote) {//跨进程传递
                // Limits delivery to receivers in this app's package, so remote buses in any of
                // the app's processes get the event.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }else {
                // LocalBroadcastManager reaches only receivers in this process and delivers later
                // on the main thread, so post returns before any listener runs.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Each call registers a fresh Receiver bound to this bus, so every created bus on a channel
     * gets its own copy of each event.
     */
    private void registerReceiver(Context context, boolean remote) {
        if (context == null)return;

        IntentFilter intentFilter = new IntentFilter(ACTION);
        Receiver receiver = new Receiver();
        if (remote){
            // RECEIVER_NOT_EXPORTED admits only broadcasts sent by this app, which matches the
            // setPackage call in post.
            ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }else{
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }


    /**
     * 不建议使用该方法创建新的EventBus，建议使用全局单例getInstance获取已创建好EventBus实例
     */
    public static EventBus create(){
        return create(false);
    }
    /**
     * A bus built here starts with no listeners. If no application is available it gets no
     * receiver, and its listeners are never called. Calling this more than once per channel yields
     * separate buses, and each one receives every post on that channel.
     */
    public static EventBus create(boolean remote){
        EventBus eventBus = new EventBus();
        eventBus.remote = remote;

        Application context = AppContext.getCurrentApplication();
        if (context != null)eventBus.registerReceiver(context, eventBus.remote);
        return eventBus;
    }

    /**
     * Writes the payload as a "data_type" tag plus a "data" extra. The checks run in order and the
     * first match wins: a class that is both Parcelable and Serializable is sent as Parcelable,
     * and String[] or int[] reach their own branches before the Serializable test. Null or
     * unmatched data adds no tag, so the receiver gets null.
     */
    private static void putData(Intent intent, Object data) {
        if (data == null)return;
        if (data instanceof String) {
            intent.putExtra("data_type", "String");
            intent.putExtra("data", (String) data);
        } else if (data instanceof Integer) {
            intent.putExtra("data_type", "Int");
            intent.putExtra("data", ((Integer) data).intValue());
        } else if (data instanceof Boolean) {
            intent.putExtra("data_type", "Boolean");
            intent.putExtra("data", ((Boolean) data).booleanValue());
        } else if (data instanceof Parcelable) {
            intent.putExtra("data_type", "Parcelable");
            intent.putExtra("data", (Parcelable) data);
        } else if (data instanceof Long) {
            intent.putExtra("data_type", "Long");
            intent.putExtra("data", ((Long) data).longValue());
        } else if (data instanceof Float) {
            intent.putExtra("data_type", "Float");
            intent.putExtra("data", ((Float) data).floatValue());
        } else if (data instanceof Double) {
            intent.putExtra("data_type", "Double");
            intent.putExtra("data", ((Double) data).doubleValue());
        } else if (data instanceof Byte) {
            intent.putExtra("data_type", "Byte");
            intent.putExtra("data", ((Byte) data).byteValue());
        } else if (data instanceof String[]) {
            intent.putExtra("data_type","String[]");
            intent.putExtra("data",(String[])data);
        } else if (data instanceof byte[]) {
            intent.putExtra("data_type","byte[]");
            intent.putExtra("data",(byte[])data);
        } else if (data instanceof Parcelable[]) {
            intent.putExtra("data_type","Parcelable[]");
            intent.putExtra("data",(Parcelable[])data);
        } else if (data instanceof int[]) {
            intent.putExtra("data_type","int[]");
            intent.putExtra("data",(int[])data);
        } else if (data instanceof long[]) {
            intent.putExtra("data_type","long[]");
            intent.putExtra("data",(long[])data);
        } else if (data instanceof double[]) {
            intent.putExtra("data_type","double[]");
            intent.putExtra("data",(double[])data);
        } else if (data instanceof float[]) {
            intent.putExtra("data_type","float[]");
            intent.putExtra("data",(float[])data);
        } else if (data instanceof boolean[]) {
            intent.putExtra("data_type","boolean[]");
            intent.putExtra("data",(boolean[])data);
        } else if (data instanceof Serializable) {
            intent.putExtra("data_type","Serializable");
            intent.putExtra("data", (Serializable) data);
        } else if (data instanceof ArrayList) {
            ArrayList list = (ArrayList) data;
            if (!list.isEmpty()){
                Object item = list.get(0);
                if (item instanceof Integer) {
                    intent.putExtra("data_type", "ListInt");
                    intent.putIntegerArrayListExtra("data", list);
                }else if (item instanceof String) {
                    intent.putExtra("data_type", "ListString");
                    intent.putStringArrayListExtra("data", list);
                } else if (item instanceof Parcelable) {
                    intent.putExtra("data_type", "ListParcelable");
                    intent.putParcelableArrayListExtra("data", list);
                }
            }
        }
    }

    /**
     * Reverses putData by the tag. The -1 and false defaults apply only if the "data" extra is
     * missing. Primitives come back boxed; for example, Int yields an Integer. A missing or
     * unknown tag returns null.
     */
    private static Object getData(Intent intent) {
        String type = intent.getStringExtra("data_type");
        if (type == null) return null;

        Object result = null;
        if ("String".equals(type)) {
            result = intent.getStringExtra("data");
        } else if ("Int".equals(type)) {
            result = intent.getIntExtra("data", -1);
        } else if ("Boolean".equals(type)) {
            result = intent.getBooleanExtra("data", false);
        } else if ("Parcelable".equals(type)) {
            result = intent.getParcelableExtra("data");
        } else if ("Long".equals(type)) {
            result = intent.getLongExtra("data", -1);
        } else if ("Float".equals(type)) {
            result = intent.getFloatExtra("data", -1);
        } else if ("Double".equals(type)) {
            result = intent.getDoubleExtra("data", -1);
        } else if ("Byte".equals(type)) {
            result = intent.getByteExtra("data", (byte) -1);
        } else if ("String[]".equals(type)) {
            result = intent.getStringArrayExtra("data");
        } else if ("byte[]".equals(type)) {
            result = intent.getByteArrayExtra("data");
        } else if ("Parcelable[]".equals(type)) {
            result = intent.getParcelableArrayExtra("data");
        } else if ("int[]".equals(type)) {
            result = intent.getIntArrayExtra("data");
        } else if ("long[]".equals(type)) {
            result = intent.getLongArrayExtra("data");
        } else if ("double[]".equals(type)) {
            result = intent.getDoubleArrayExtra("data");
        } else if ("float[]".equals(type)) {
            result = intent.getFloatArrayExtra("data");
        } else if ("boolean[]".equals(type)) {
            result = intent.getBooleanArrayExtra("data");
        } else if ("Serializable".equals(type)) {
            result = intent.getSerializableExtra("data");
        } else if ("ListInt".equals(type)) {
            result = intent.getIntegerArrayListExtra("data");
        } else if ("ListString".equals(type)) {
            result = intent.getStringArrayListExtra("data");
        } else if ("ListParcelable".equals(type)) {
            result = intent.getParcelableArrayListExtra("data");
        }
        return result;
    }

    /**
     * 订阅事件
     *
     * @param listener  事件监听
     * @param eventType 订阅的事件类型，当null或empty时，订阅Integer.MIN_VALUE事件类型
     */
    public void register(EventListener listener, int... eventType) {
        // Giving no types subscribes to Integer.MIN_VALUE, which is the type such listeners
        // receive posts for. For example, register(l, 1, 2) adds l to the lists for 1 and 2,
        // creating each list on first use.
        if (eventType == null || eventType.length == 0)eventType = new int[]{Integer.MIN_VALUE};

        for (int type : eventType) {
            List<EventListener> list = listeners.get(type);
            if (list == null){
                list = new ArrayList<>();
                listeners.put(type, list);
            }
            // No duplicate check is made, so registering the same listener again for a type adds a
            // second entry.
            list.add(listener);
            Logger.debug("EventBus","register successful, EventType="+type+" listener size="+list.size());
        }
    }

    /**
     * 取消订阅
     *
     * @param listener  事件监听
     * @param eventType 取消订阅的事件类型；当null或empty时，取消订阅Integer.MIN_VALUE事件类型，若之前未订阅指定的事件类型，该方法无效；
     */
    public void unregister(EventListener listener, int... eventType) {
        // Uses the same default as register, so unregister(l) undoes register(l).
        if (eventType == null || eventType.length == 0)eventType = new int[]{Integer.MIN_VALUE};

        for (int type : eventType) {
            List<EventListener> list = listeners.get(type);
            if (list != null){
                // List.remove drops only the first matching entry, so a listener registered twice
                // needs two calls. An emptied list stays in the map, and dispatch skips it.
                boolean remove = list.remove(listener);
                if (remove){
                    Logger.debug("EventBus","unregister successful, EventType="+type+" listener size="+list.size());
                }else {
                    Logger.warn("EventBus","unregister fail, EventType="+type+" listener size="+list.size());
                }
            }
        }
    }

    public interface EventListener {
        void onEvent(int eventType, Object data);
    }

    /**
     * Non-static, so it reads the listeners of the bus that registered it.
     */
    private class Receiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION.equals(intent.getAction())){
                Object data = getData(intent);
                // post always sets event_type. The Integer.MIN_VALUE fallback equals the type
                // register uses when none is given.
                int eventType = intent.getIntExtra("event_type", Integer.MIN_VALUE);
                Logger.debug("EventBus","on receiver event, EventType="+eventType);
                dispatch(eventType,data);
                // Logged after dispatch. Null data comes from a null payload or from one that
                // putData did not encode.
                if (data == null)Logger.warn("EventBus","on receiver event, EventType="+eventType+" data is null");
            }
        }

        /**
         * 分发事件
         *
         * @param eventType 事件类型；只有订阅了该eventType的监听才能收到事件
         */
        private void dispatch(int eventType, Object data){
            //获取订阅的事件
            List<EventListener> list = listeners.get(eventType);
            // Listeners run in registration order on the thread running onReceive. An event type
            // with no subscribers is dropped.
            if (list != null && !list.isEmpty()){//有订阅对应事件
                for (EventListener listener : list) {
                    listener.onEvent(eventType,data);
                }
            }
        }
    }
}
