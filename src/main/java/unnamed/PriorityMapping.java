/*
 * Builds, at class load, a two-way mapping between three Priority constants and the integer codes
 * 0, 1 and 2. getValue and fromValue look up one direction each and report unmapped inputs through
 * failure helpers.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;

public abstract class PriorityMapping {

    public static final SparseArray valueToPriority;
    public static final HashMap priorityToValue;

    static {
        valueToPriority = new SparseArray();
        priorityToValue = new HashMap();
        priorityToValue.put(Priority.DEFAULT, Integer.valueOf(0));
        priorityToValue.put(Priority.VERY_LOW, Integer.valueOf(1));
        priorityToValue.put(Priority.HIGHEST, Integer.valueOf(2));
        Iterator priorityIterator = priorityToValue.keySet().iterator();
        while (priorityIterator.hasNext()) {
            Priority priority = (Priority) priorityIterator.next();
            // HashMap iteration order is unspecified. SparseArray.append falls back to an ordinary
            // sorted insert when a key is not larger than the last one, so the resulting table is
            // correct in any order.
            valueToPriority.append(((Integer) priorityToValue.get(priority)).intValue(), priority);
        }
    }

    public static int getValue(Priority priority) {
        Integer priorityValue = (Integer) priorityToValue.get(priority);
        if (priorityValue != null) {
            return priorityValue.intValue();
        }
        // Any unmapped priority, null included, is reported. If failFor returns, the result is 0,
        // the same code as DEFAULT.
        ErrorLogger.failFor(priority, "PriorityMapping is missing known Priority value ");
        return 0;
    }

    public static Priority fromValue(int value) {
        Priority priority = (Priority) valueToPriority.get(value);
        if (priority != null) {
            return priority;
        }
        // For example, fromValue(7) finds no entry and is reported. If Checks.fail returns, null
        // comes back.
        Checks.fail(BundleFactory.concat(value, "Unknown Priority for value "));
        return null;
    }
}
