/*
 * Process-wide publish/subscribe hub held as a lazily created singleton. Listeners register and
 * unregister in a thread-safe list; notify hands every event to all of them on the main thread,
 * running at once when already on it and posting otherwise.
 */
package com.zenbevia.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide events. notify(data, eventName) calls onNotify(data, eventName) of every registered
 * listener on the main thread; each listener picks the names it handles.
 */
public class EventManager {

    public interface OnNotifyListener {
        void onNotify(Object data, String eventName);
    }

    private static volatile EventManager instance;
    private final List<OnNotifyListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                // The second null check inside the lock keeps two racing threads from each
                // creating an instance.
                if (instance == null) instance = new EventManager();
            }
        }
        return instance;
    }

    public void registerListener(OnNotifyListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterListener(OnNotifyListener listener) {
        listeners.remove(listener);
    }

    public void notify(final Object data, final String eventName) {
        Runnable r = () -> {
            // Iterates over a snapshot, so listeners added or removed during dispatch only affect
            // later events.
            for (OnNotifyListener l : new ArrayList<>(listeners)) {
                l.onNotify(data, eventName);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }
}
