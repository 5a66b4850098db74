package unnamed;

/**
 * Told which section of a ListIndexView the user touched.
 */
public interface IndexSelectListener {
    void onIndexSelected(int index);
}
