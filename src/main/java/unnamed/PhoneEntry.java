package unnamed;

/**
 * A phone number of a contact (ContactsContract Phone data row).
 */
public final class PhoneEntry extends ContactDataRow {
}
