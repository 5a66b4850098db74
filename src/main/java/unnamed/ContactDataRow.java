package unnamed;

/**
 * A data row of a contact (ContactsContract Phone or Email): value is the number or address. type is
 * the data kind's type code, label the custom label.
 */
public abstract class ContactDataRow implements ContactItem {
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
