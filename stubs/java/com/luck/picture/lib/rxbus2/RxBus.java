// Stand-in for PictureSelector 2.x's rxbus2 RxBus: post(event) calls every registered object's
// @Subscribe methods whose parameter type accepts the event, on the thread the annotation names.
package com.luck.picture.lib.rxbus2;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private final List<Object> subscribers = new ArrayList<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            Set<String> seen = new HashSet<>();
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscribe s = m.getAnnotation(Subscribe.class);
                    if (s == null || m.getParameterTypes().length != 1
                            || !m.getParameterTypes()[0].isInstance(event)
                            || !seen.add(m.getName() + m.getParameterTypes()[0].getName())) continue;
                    m.setAccessible(true);
                    Runnable call = () -> {
                        try {
                            m.invoke(target, event);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    };
                    if (s.threadMode() == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(call);
                    } else if (s.threadMode() == ThreadMode.NEW_THREAD) {
                        new Thread(call).start();
                    } else {
                        call.run();
                    }
                }
            }
        }
    }
}
