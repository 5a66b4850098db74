package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;

import java.util.ArrayList;

import jp.dradetro.designkit.app.activity.order.EditSenderAddressActivity;
import jp.veltevo.nengacore.widget.SoftKeyboardDetectableLinearLayout;

/**
 * Helper of an order screen, picked by kind: 14 reads the names of the phone's contacts for the
 * contacts picker (owner: that activity), 28 hides the sender screen's buttons while the soft
 * keyboard is up and shows them again 100 ms after it closed.
 */
public final class CompatWrapper implements SoftKeyboardDetectableLinearLayout.SoftKeyboardStateListener {
    public Object owner;
    public final int kind;

    public CompatWrapper(int kind) {
        this.kind = kind;
    }

    public CompatWrapper(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** One Contact per raw contact with a structured name row, in the provider's order. */
    public ArrayList<Contact> queryContactNames() {
        ArrayList<Contact> contacts = new ArrayList<>();
        String[] projection = {
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
        };
        Cursor c = ((Activity) owner).getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection,
                ContactsContract.Data.MIMETYPE + "=?",
                new String[] {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
        if (c == null) {
            return contacts;
        }
        while (c.moveToNext()) {
            Contact contact = new Contact();
            contact.rawContactId = c.getLong(0);
            contact.lastName = c.getString(1);
            contact.firstName = c.getString(2);
            contact.lastNameRuby = c.getString(3);
            contact.firstNameRuby = c.getString(4);
            contact.fullName = c.getString(5);
            contacts.add(contact);
        }
        c.close();
        return contacts;
    }

    @Override
    public void onKeyboardVisibilityChanged(final boolean visible) {
        final EditSenderAddressActivity activity = (EditSenderAddressActivity) owner;
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((View) activity.registerButton.getParent()).setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        }, 100);
    }
}
