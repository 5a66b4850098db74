/*
 * Picks, for an offset, the candidate with the lowest cost, where cost is the candidate's value
 * plus its distance to the offset; defaults holds a single default Offset.
 */
package unnamed;

import java.util.ArrayList;

public abstract class OffsetSelector {
    public static final ArrayList defaults;

    public static void selectClosest(Offset offset, ArrayList offsets) {
        // offsets must be non-empty. E.g. candidates costing 3+5=8 and 1+4=5: the second wins and
        // offset.value grows by 5; ties keep the earlier one because the comparison is strict.
        Offset closest = (Offset) offsets.get(0);
        offset.closest = closest;
        int minDistance = closest.value +
                Distance.distance(closest.getPosition(), offset.getPosition());

        for (int i = 1; i < offsets.size(); i++) {
            Offset o = (Offset) offsets.get(i);
            int closenessScore = o.value +
                    Distance.distance(o.getPosition(), offset.getPosition());
            if (closenessScore < minDistance) {
                offset.closest = o;
                minDistance = closenessScore;
            }

        }
        offset.value += minDistance;
    }

    static {
        defaults = new ArrayList(1);
        defaults.add(new Offset(0, (short) 0, (short) 0, (short) 0, false, 0));
    }


}
