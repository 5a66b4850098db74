package unnamed;

/**
 * An e-mail address of a contact (ContactsContract Email data row).
 */
public final class ContactRow extends ContactDataRow {
}
