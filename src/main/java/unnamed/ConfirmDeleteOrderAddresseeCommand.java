package unnamed;

/**
 * Asks the host to confirm the deletion of the order addressee with this address list number.
 */
public final class ConfirmDeleteOrderAddresseeCommand {
    public int addressListNo;
}
