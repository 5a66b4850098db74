package unnamed;

import jp.veltevo.nengacore.model.TextArea;

/**
 * Posted when the delete handle of a selected text area is released.
 */
public final class RemoveTextAreaEvent {
    public TextArea textArea;
}
