/*
 * Process-wide registry of activities held by weak references, so remembering one does not keep it
 * alive; finishActivity closes and forgets all live entries of one exact class while dropping
 * cleared ones.
 */
package com.zenbevia.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Remembers activities so that they can be closed later by class. */
public class FinishActivityManager {

    private static final FinishActivityManager MANAGER = new FinishActivityManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static FinishActivityManager getManager() {
        return MANAGER;
    }

    public synchronized void addActivity(Activity activity) {
        // No duplicate check: adding the same activity twice gives two entries, and the second
        // finish is skipped because isFinishing is then true.
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every remembered activity of that class. */
    public synchronized void finishActivity(Class<?> cls) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null) {
                it.remove();
            } else if (a.getClass().equals(cls)) {
                it.remove();
                if (!a.isFinishing()) a.finish();
            }
        }
    }
}
