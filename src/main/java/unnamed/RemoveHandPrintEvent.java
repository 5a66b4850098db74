package unnamed;

import jp.veltevo.nengacore.model.EmbedHandPrint;

/**
 * Posted when the delete handle of a selected hand print is released.
 */
public final class RemoveHandPrintEvent {
    public EmbedHandPrint embedHandPrint;
}
