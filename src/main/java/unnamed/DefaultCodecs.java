/*
 * Holds one shared map-entry descriptor for entries with string keys and PreferenceValue message
 * values.
 */
package unnamed;

public abstract class DefaultCodecs {

    public static final MapEntryMetadata STRING_MESSAGE_MAP = new MapEntryMetadata(WireFieldType.STRING,
            WireFieldType.MESSAGE, PreferenceValue
            .getDefaultInstance());
}
