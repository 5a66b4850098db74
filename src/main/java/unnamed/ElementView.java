package unnamed;

/**
 * The view of one design element (text area, stamp, hand print). Focus mode 1 is inactive, 2
 * selectable and 3 selected for editing; the model is the element it shows.
 */
public interface ElementView extends ClickableObject, TemplateAwareView {
    int getFocusMode();

    void setFocusMode(int focusMode);

    Object getModelObject();

    boolean matchesModel(Object model);

    void scheduleAnimation(long delay);
}
