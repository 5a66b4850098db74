package unnamed;

import java.util.List;

/**
 * The SNS friends of the signed-in account and the cart item's current addressees.
 */
public final class SnsFriendsResult {
    public List friends;
    public List addressees;
}
