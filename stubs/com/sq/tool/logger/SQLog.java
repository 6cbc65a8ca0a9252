/*
 * Stand-in for the maker's logger library (not available here): hands each message to the adapters
 * that accept it.
 */
package com.sq.tool.logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SQLog {

    private static final List<AndroidLogAdapter> sAdapters =
            new CopyOnWriteArrayList<>(List.of(new AndroidLogAdapter("sq_sdk")));

    private SQLog() {}

    /** Removes the adapters of the given class and adds the new one in their place. */
    public static void replaceLogAdapter(AndroidLogAdapter adapter, Class<? extends AndroidLogAdapter> replaced) {
        sAdapters.removeIf(replaced::isInstance);
        sAdapters.add(adapter);
    }

    public static void log(int priority, String tag, String message) {
        for (AndroidLogAdapter adapter : sAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }
}
