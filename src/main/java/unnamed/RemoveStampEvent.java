package unnamed;

import jp.veltevo.nengacore.model.EmbedStamp;

/**
 * Posted when the delete handle of a selected stamp is released.
 */
public final class RemoveStampEvent {
    public EmbedStamp embedStamp;
}
