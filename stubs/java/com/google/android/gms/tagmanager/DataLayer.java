/*
 * Stand-in for Google Tag Manager's DataLayer (play-services-tagmanager, which is not served).
 * Only the members the app calls: pushed events are kept in memory, in order.
 */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    public static final String EVENT_KEY = "event";

    private final List<Map<String, Object>> pushed = new ArrayList<>();

    /** A map of the given key, value, key, value, ... */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void pushEvent(String event, Map<String, Object> update) {
        Map<String, Object> entry = new HashMap<>(update);
        entry.put(EVENT_KEY, event);
        pushed.add(entry);
    }

    /** What was pushed so far. */
    public synchronized List<Map<String, Object>> getPushed() {
        return Collections.unmodifiableList(new ArrayList<>(pushed));
    }
}
