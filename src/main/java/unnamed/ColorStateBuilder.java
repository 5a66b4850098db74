package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * List of state sets, each mapped to a {@link SizeValue}, that resolves the value for a given
 * set of view states.
 */
public final class ColorStateBuilder {
    public int size;
    public int[][] stateSpecs;
    public SizeValue[] values;
    public SizeValue defaultValue;

    /**
     * Creates a builder holding a single WILD_CARD entry with the given value.
     */
    public static ColorStateBuilder createWithDefault(final SizeValue defaultValue) {
        final ColorStateBuilder builder = new ColorStateBuilder();
        builder.addState(StateSet.WILD_CARD, defaultValue);
        return builder;
    }

    /**
     * Appends a {@code (stateSpec -> value)} entry; grows backing arrays
     * in chunks of 10. The first entry, or one with an empty state set,
     * also becomes the default value.
     */
    public void addState(int[] stateSpec, final SizeValue value) {
        // An empty state set matches every state, so it also serves as the fallback when nothing
        // matches.
        if (this.size == 0 || stateSpec.length == 0) {
            this.defaultValue = value;
        }
        // Arrays grow by 10 when full. The 11th add enlarges capacity from 10 to 20, copying the
        // first 10 entries.
        if (this.size >= this.stateSpecs.length) {
            final int newSize = this.size + 10;
            final int[][] newStateSpecs = new int[newSize][];
            System.arraycopy(this.stateSpecs, 0, newStateSpecs, 0, this.size);
            this.stateSpecs = newStateSpecs;
            final SizeValue[] newValues = new SizeValue[newSize];
            System.arraycopy(this.values, 0, newValues, 0, this.size);
            this.values = newValues;
        }
        this.stateSpecs[this.size] = stateSpec;
        this.values[this.size] = value;
        ++this.size;
    }

    /**
     * Returns the value of the first entry matching {@code stateSet}, else
     * of the first WILD_CARD entry, else the default value.
     */
    public SizeValue resolve(final int[] stateSet) {
        // Entries are checked in insertion order and the first match wins, so more specific state
        // sets must be added before general ones.
        final int[][] stateSpecs = this.stateSpecs;
        int stateIndex = 0;
        while (true) {
            if (stateIndex >= this.size) {
                stateIndex = -1;
                break;
            }
            if (StateSet.stateSetMatches(stateSpecs[stateIndex], stateSet)) {
                break;
            }
            ++stateIndex;
        }
        // With no match, the first entry that matches the wildcard set is used.
        if (stateIndex < 0) {
            final int[] wildCard = StateSet.WILD_CARD;
            final int[][] stateSpecs2 = this.stateSpecs;
            int found = -1;
            for (int stateIndex2 = 0; stateIndex2 < this.size; ++stateIndex2) {
                if (StateSet.stateSetMatches(stateSpecs2[stateIndex2], wildCard)) {
                    found = stateIndex2;
                    break;
                }
            }
            stateIndex = found;
        }
        // Only reachable when no entry matches the wildcard. With no entries, defaultValue is
        // null.
        if (stateIndex < 0) {
            return this.defaultValue;
        }
        return this.values[stateIndex];
    }

    /**
     * Reads the {@code item} children of the current element and adds one
     * entry per item; each boolean attribute becomes a state, negated when false.
     */
    public void inflateItems(final Context context, final XmlResourceParser xmlResourceParser,
                      final AttributeSet set, final Resources.Theme theme)
        throws IOException, XmlPullParserException {
        // Items must sit exactly one level below the current element. Deeper elements are skipped
        // by the depth check.
        final int depth = xmlResourceParser.getDepth() + 1;
        while (true) {
            final int next = xmlResourceParser.next();
            if (next == 1) {
                break;
            }
            final int depth2 = xmlResourceParser.getDepth();
            // The loop ends at the end of the document or when an end tag rises above item depth,
            // which closes the parent.
            if (depth2 < depth && next == 3) {
                break;
            }
            if (next == 2 && depth2 <= depth && xmlResourceParser.getName().equals("item")) {
                final Resources resources = context.getResources();
                final int[] w = Styleables.ITEM_ATTRS;
                TypedArray typedArray;
                if (theme == null) {
                    typedArray = resources.obtainAttributes(set, w);
                }
                else {
                    typedArray = theme.obtainStyledAttributes(set, w, 0, 0);
                }
                final SizeValue value = AttrReader.readSize(typedArray, 5, new AbsoluteSize(0.0f));
                // The typed array is recycled as soon as the size is read, before the attributes
                // are scanned.
                typedArray.recycle();
                final int attributeCount = set.getAttributeCount();
                // Sized for every attribute, then trimmed to the n entries actually filled.
                final int[] array = new int[attributeCount];
                int n = 0;
                for (int i = 0; i < attributeCount; ++i) {
                    final int attributeNameResource = set.getAttributeNameResource(i);
                    // Every attribute except this resource id becomes a state entry.
                    if (attributeNameResource != 2130968963) {
                        final int n2 = n + 1;
                        final boolean attributeBooleanValue = set.getAttributeBooleanValue(i, false);
                        int n3;
                        if (attributeBooleanValue) {
                            n3 = attributeNameResource;
                        }
                        else {
                            // A false attribute is stored as its negated id, so for example id 5
                            // becomes -5, which requires the state to be absent.
                            n3 = -attributeNameResource;
                        }
                        array[n] = n3;
                        n = n2;
                    }
                }
                this.addState(StateSet.trimStateSet(array, n), value);
            }
        }
    }

    public ColorStateBuilder() {
        this.stateSpecs = new int[10][];
        this.values = new SizeValue[10];
    }
}
