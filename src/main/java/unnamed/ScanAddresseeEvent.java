package unnamed;

/**
 * Posted when the address-scan service reports that it is unavailable; Home then shows the
 * service-unavailable screen once.
 */
public final class ScanAddresseeEvent {
}
