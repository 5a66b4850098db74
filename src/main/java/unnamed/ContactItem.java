package unnamed;

/**
 * One row of the contacts list: an entry of a contact. The first entry of a contact shows its
 * name, the last one closes the contact's group.
 */
public interface ContactItem {
    long getId();

    Contact getListener();

    void setListener(Contact contact);

    void setFirst(boolean first);

    void setLast(boolean last);
}
