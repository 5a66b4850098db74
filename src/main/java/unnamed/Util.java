package unnamed;

import java.util.Map;

/**
 * Table-building helpers of KanaConverter.
 */
public final class Util {
    private Util() {
    }

    /** Puts key -> value and returns next, so that calls can be chained. */
    public static Character putAndNext(Character value, Map<Character, Character> map, Character key, Character next) {
        map.put(key, value);
        return next;
    }

    /** Puts key1 -> value1 and key2 -> value2. */
    public static void putPair(Character key1, Map<Character, Character> map, Character value1, Character key2, Character value2) {
        map.put(key1, value1);
        map.put(key2, value2);
    }
}
