/*
 * Stand-in for the maker's logger library (not available here): hands each message to the adapters
 * that accept it and keeps the last lines it handed on, with their level and tag, for a log
 * retrieval.
 */
package com.sq.tool.logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SQLog {

    private static final int MAX_RECENT_LINES = 500;
    private static final String LEVELS = "??VDIWEA";

    private static final List<AndroidLogAdapter> sAdapters =
            new CopyOnWriteArrayList<>(List.of(new AndroidLogAdapter("sq_sdk")));
    private static final Deque<String> sRecentLines = new ArrayDeque<>();

    private SQLog() {}

    /** Removes the adapters of the given class and adds the new one in their place. */
    public static void replaceLogAdapter(AndroidLogAdapter adapter, Class<? extends AndroidLogAdapter> replaced) {
        sAdapters.removeIf(replaced::isInstance);
        sAdapters.add(adapter);
    }

    public static void log(int priority, String tag, String message) {
        boolean handedOn = false;
        for (AndroidLogAdapter adapter : sAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
                handedOn = true;
            }
        }
        if (handedOn) {
            synchronized (sRecentLines) {
                if (sRecentLines.size() == MAX_RECENT_LINES) {
                    sRecentLines.removeFirst();
                }
                sRecentLines.addLast(LEVELS.charAt(priority) + "/" + tag + ": " + message);
            }
        }
    }

    /** The last lines handed on to an adapter, oldest first. */
    public static List<String> recentLines() {
        synchronized (sRecentLines) {
            return new ArrayList<>(sRecentLines);
        }
    }
}
