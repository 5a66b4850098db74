package unnamed;

/**
 * An e-mail address of a contact (ContactsContract Email data row): value is the address. type is the
 * data kind's type code, label the custom label.
 */
public final class ContactRow implements ContactItem {
    public long id;
    public int type;
    public String label;
    public String value;
    public boolean showName;
    public boolean showContainer;
    public Contact contact;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public Contact getListener() {
        return contact;
    }

    @Override
    public void setListener(Contact contact) {
        this.contact = contact;
    }

    @Override
    public void setFirst(boolean first) {
        showName = first;
    }

    @Override
    public void setLast(boolean last) {
        showContainer = last;
    }
}
