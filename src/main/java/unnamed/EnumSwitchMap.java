package unnamed;

public abstract class EnumSwitchMap
{
    // Lookup table from enum position to switch case label
    public static final int[] mapping;

    static {
        // Sized to the value count; a slot left at 0 matches no case.
        final int[] table = new int[EnumOrdinals.values(3).length];
        try {
            table[0] = 1;
        } catch (NoSuchFieldError e) {}
        mapping = table;
    }
}
