package unnamed;

/**
 * Hears the section picked on an index bar.
 */
public interface SectionListener {
    void onSectionSelected(int section);
}
