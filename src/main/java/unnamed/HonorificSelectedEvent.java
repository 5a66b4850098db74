package unnamed;

/**
 * Posted by SelectHonorificDialog: the honorific chosen ("" for none) and the id of the view that
 * opened the dialog.
 */
public final class HonorificSelectedEvent {
    public int targetViewId;
    public String honorific;
}
