/*
 * A lazily created singleton holds a copy-on-write list of callbacks and a Handler on the main
 * looper. send wraps the id and payload in a LocalMessage and posts a runnable that later runs
 * dispatch. dispatch walks a snapshot of the list and checks that each callback is still
 * registered before calling it. Adding and removing need no lock, since the list allows concurrent
 * change.
 */
package com.welnedor.util.localmessagemanager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process message bus. send() may be called from any thread; every message is posted to the
 * main looper and handed there to the listeners registered at the moment of delivery, in the order
 * they were added. Screens register in onStart and unregister in onStop.
 */
public class LocalMessageManager {

    private static final String TAG = "LocalMessageManager";
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile LocalMessageManager instance;
    /**
     * Turns on the Log.d tracing of sends and deliveries.
     */
    private static boolean debug;

    private final List<LocalMessageCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper when the manager is built, so a post from any thread runs on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocalMessageManager() {
    }

    public static LocalMessageManager getInstance() {
        if (instance == null) {
            synchronized (LocalMessageManager.class) {
                if (instance == null) {
                    instance = new LocalMessageManager();
                }
            }
        }
        return instance;
    }

    public static void setDebug(boolean debug) {
        LocalMessageManager.debug = debug;
    }

    /**
     * Adds a listener; adding the same listener twice has no effect.
     */
    public void addListener(LocalMessageCallback callback) {
        // contains compares with equals, which for callbacks that do not override it means the
        // same object.
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(LocalMessageCallback callback) {
        if (callback != null) {
            listeners.remove(callback);
        }
    }

    /**
     * Queues the message on the main thread. A listener removed before delivery does not get it.
     */
    public void send(int id, Object object) {
        final LocalMessage message = new LocalMessage(id, object);
        if (debug) {
            Log.d(TAG, "send " + message);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(message);
            }
        });
    }

    private void dispatch(LocalMessage message) {
        // A copy, so listeners may add or remove listeners while handling the message.
        for (LocalMessageCallback callback : new ArrayList<>(listeners)) {
            // Skips a callback that an earlier listener removed during this same delivery.
            if (!listeners.contains(callback)) {
                continue;
            }
            if (debug) {
                Log.d(TAG, "deliver " + message + " to " + callback.getClass().getName());
            }
            callback.handleMessage(message);
        }
    }
}
