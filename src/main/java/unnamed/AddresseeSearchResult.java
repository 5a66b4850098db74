package unnamed;

import java.util.List;

/**
 * The address book entries of one tab and, on the first load, the cart item's current addressees.
 */
public final class AddresseeSearchResult {
    public List addresses;
    public List sendList;
}
