package unnamed;

import java.util.List;

/**
 * The cart item's font and postcard type (-1 and null: none chosen yet) and the postcard types to choose from.
 */
public final class FontAndTypeResult {
    public int fontId;
    public String postcardId;
    public List postcardTypes;
}
