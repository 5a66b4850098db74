/*
 * Keeps an int type tag and an untyped target, and each method casts the target to the class it
 * needs, so a holder only works for calls that match what it was built with. Section selection
 * drives an indexed list screen, scroll scheduling posts work on an address activity's handler,
 * and the contact query reads names through a contacts activity's resolver.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ContentInfo;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jp.dradetro.designkit.app.activity.order.EditSenderAddressActivity;
import jp.dradetro.designkit.app.activity.order.SelectContactsActivity;

public class FutureHolder implements SectionListener, ScrollRequestListener {
	/**
	 * Set once in the constructor; it decides the default target and the toString format.
	 */
	public final int type;
	/**
	 * Each method casts this to a different class, so a mismatched target throws
	 * ClassCastException at the first call.
	 */
	public Object target;

	/**
	 * Type 14 leaves target null, and any other type gets an empty HashSet; neither fits the casts
	 * in the listener or query methods, so those need the two-argument constructor.
	 */
	public FutureHolder(int type){
		this.type = type;
		switch (type){
			case 14:

				break;
			default:
				target = new HashSet<>();
		}
	}

	public FutureHolder(Object proxy,int type) {
		this.type = type;
		this.target = proxy;

	}

	/**
	 * Sets sectionJumping before moving the list, and moves it only when the indexer gives a real
	 * position (-1 means none). It still highlights the index bar, then posts an ActionRunnable
	 * with code 3 on the screen's index handler after 500 ms.
	 */
	@Override

	public void onSectionSelected(int section) {

		IndexedListScreen screen = (IndexedListScreen) target;

		screen.sectionJumping = true;
		int positionForSection = screen.sectionIndexer.getPositionForSection(section);
		if (positionForSection != -1) {
			screen.listView.setSelection(positionForSection);
		}
		screen.indexBar.setActiveSectionIndex(section);
		screen.indexHandler.postDelayed(new ActionRunnable(this,3), 500L);

	}

	@Override
	public void scheduleScrollToTop(boolean enabled) {

        EditSenderAddressActivity editSenderAddressActivity = (EditSenderAddressActivity)target;
		// Defers the scroll by 100 ms through a ScrollTask that carries this holder, the flag and
		// 0.
		editSenderAddressActivity.handler.postDelayed(new ScrollTask(this,enabled,0), 100L);

	}

	@Override
	public String toString() {

		// Only type 16 gets a custom form: a target that prints as X gives "ContentInfoCompat{X}".
		switch (type) {
			case 16:

				return "ContentInfoCompat{" + target + "}";

			default:
				return super.toString();
		}

	}

	/**
	 * Turns each structured-name data row from the contacts provider into a NewsItem, keeping the
	 * provider's sort order.
	 */
	public ArrayList<NewsItem> queryContactNames() {
		String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
				ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
				ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
				ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
				ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME
		};
		ArrayList<String> mimeTypeList = new ArrayList<>();
		mimeTypeList.add(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		// Ascending keys run phonetic family, phonetic given, family, given, then display name, so
		// readings decide the order before written names do.
		String orderBy = ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME + " asc"
				+ ", " + ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME + " asc"
				+ ", " + ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME + " asc"
				+ ", " + ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME + " asc"
				+ ", " + ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME + " asc";

		// The selection is MIMETYPE=? with the single structured-name type as its argument, so
		// only name rows are returned.
		Cursor cursor = ((SelectContactsActivity) target).getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection,
				TextUtils.isEmpty(ContactsContract.Data.MIMETYPE + "=?") ? null : (ContactsContract.Data.MIMETYPE + "=?"),
				mimeTypeList.toArray(new String[mimeTypeList.size()]), orderBy);

		int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
		int nameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
		int familyNameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
		int givenNameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
		int phoneticFamilyColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME);
		int phoneticGivenColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME);
		ArrayList<NewsItem> contacts = new ArrayList<NewsItem>();
		while (cursor.moveToNext()) {
			NewsItem contact = new NewsItem();
			// NewsItem fields are reused: label is the display name, summary the family name, key
			// the given name, imageUrl the phonetic family name and title the phonetic given name.
			contact.id = cursor.getLong(idColumn);
			contact.label = cursor.getString(nameColumn);
			contact.summary = cursor.getString(familyNameColumn);
			contact.key = cursor.getString(givenNameColumn);
			contact.imageUrl = cursor.getString(phoneticFamilyColumn);
			contact.title = cursor.getString(phoneticGivenColumn);
			//无内容信息，跳过
			if (TextUtils.isEmpty(contact.label) && TextUtils.isEmpty(contact.summary) && TextUtils.isEmpty(contact.key)) {
				// A row that has only phonetic names is still dropped, since only the three
				// written names are checked.
				continue;
			}
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

}
