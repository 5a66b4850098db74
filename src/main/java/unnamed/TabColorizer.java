package unnamed;

/**
 * Gives the colour of the selected-tab indicator of a SlidingTabLayout, per tab position.
 */
public interface TabColorizer {
    int getIndicatorColor(int position);
}
