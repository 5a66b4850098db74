package unnamed;

/**
 * Posted by SexDialog with the value of the chosen entry of the sex arrays.
 */
public final class SexSelectedEvent {
    public int sex;
}
