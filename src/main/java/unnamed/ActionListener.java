package unnamed;

/**
 * Told when an AttentionMaskLayer has faded out after the user dismissed it.
 */
public interface ActionListener {
    void onHelpLayerDismissed();
}
