package unnamed;

/**
 * Posted by the prefecture chooser (ChoiceDialogFragment) with the value and name picked from the
 * prefecture arrays.
 */
public final class PrefectureSelectedEvent {
    public int prefectureId;
    public String prefectureName;
    public String requestId;
}
