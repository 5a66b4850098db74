package unnamed;

import jp.veltevo.nengacore.model.TextPlaceholder;

/**
 * Told when the select icon of a text placeholder on the canvas is tapped.
 */
public interface TextPlaceholderClickListener {
    void editPlaceholder(TextPlaceholder placeholder);
}
