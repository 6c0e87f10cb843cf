/*
 * A process-wide singleton writes each event as one info line under the Analytics tag. beginEvent
 * stores a start time by name, and endEvent removes it and appends the elapsed milliseconds, so
 * both calls must use the same name. A second begin with the same name overwrites the first start
 * time.
 */
package com.tellenia.tellenia.common;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;

/*
    No analytics service is here: each event is written to the log under one tag.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static Analytics instance;

    private final HashMap<String, Long> begun = new HashMap<>();

    public static synchronized Analytics getInstance() {
        if (instance == null)
            instance = new Analytics();
        return instance;
    }

    /** Starts a timed event; endEvent with the same name ends it. */
    public void beginEvent(String name) {
        // elapsedRealtime keeps counting through deep sleep and is unaffected by wall-clock
        // changes, so the measured time stays valid.
        begun.put(name, SystemClock.elapsedRealtime());
        Log.i(TAG, "begin " + name);
    }

    public void endEvent(String name) {
        Long start = begun.remove(name);
        // An end with no matching begin, or a repeated end, logs only "end name". Example: begin
        // at 1000 ms and end at 1750 ms logs "end name after 750 ms".
        Log.i(TAG, "end " + name + (start == null ? "" : " after " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }

    public void logEvent(String name, String value) {
        logEvent(name, value, new HashMap<String, String>());
    }

    public void logEvent(String name, String value, HashMap<String, String> params) {
        // params are appended in HashMap toString form, such as {k=v}, only when the map is not
        // empty.
        Log.i(TAG, name + ": " + value + (params.isEmpty() ? "" : " " + params));
    }
}
