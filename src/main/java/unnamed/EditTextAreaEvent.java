package unnamed;

import jp.veltevo.nengacore.model.TextArea;

/**
 * Posted when a selected text area is tapped: the editor opens it for editing.
 */
public final class EditTextAreaEvent {
    public TextArea textArea;
}
