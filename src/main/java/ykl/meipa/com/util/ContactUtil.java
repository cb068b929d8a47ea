/*
 * test() walks the list and counts each entry that save() reports stored; save() inserts a raw
 * contact, then adds a name row and a mobile-phone row linked to it by id.
 */
package ykl.meipa.com.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.List;

import ykl.meipa.com.bean.Contact;

/**
 * Saves fans into the phone's contacts.
 */
public class ContactUtil {

	/** Inserts each fan (name, phone) as a local contact, then toasts how many were saved. */
	public void test(Activity activity, List<Contact> list) {
		int saved = 0;
		if (list != null) {
			ContentResolver resolver = activity.getContentResolver();
			for (Contact contact : list) {
				if (save(resolver, contact)) {
					saved++;
				}
			}
		}
		// The count is shown even when it is zero, as for a null list.
		ToastUtil.Show(activity, "已保存" + saved + "个联系人到通讯录");
	}

	private boolean save(ContentResolver resolver, Contact contact) {
		// An entry needs a name or a phone; one of the two is enough.
		if (contact == null || (TextUtils.isEmpty(contact.getName()) && TextUtils.isEmpty(contact.getPhone()))) {
			return false;
		}
		try {
			ContentValues values = new ContentValues();
			// Null account type and name make a device-local raw contact not tied to a sync
			// account.
			values.putNull(RawContacts.ACCOUNT_TYPE);
			values.putNull(RawContacts.ACCOUNT_NAME);
			Uri uri = resolver.insert(RawContacts.CONTENT_URI, values);
			if (uri == null) {
				return false;
			}
			// The new raw contact's id, parsed from the end of the returned URI, links the data
			// rows below.
			long rawContactId = ContentUris.parseId(uri);
			if (!TextUtils.isEmpty(contact.getName())) {
				// The same ContentValues is reused, so it is cleared before each data row.
				values.clear();
				values.put(Data.RAW_CONTACT_ID, rawContactId);
				values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
				values.put(StructuredName.DISPLAY_NAME, contact.getName());
				resolver.insert(Data.CONTENT_URI, values);
			}
			if (!TextUtils.isEmpty(contact.getPhone())) {
				values.clear();
				values.put(Data.RAW_CONTACT_ID, rawContactId);
				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, contact.getPhone());
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				resolver.insert(Data.CONTENT_URI, values);
			}
			return true;
		} catch (RuntimeException e) {
			// e.g. no WRITE_CONTACTS permission
			LogUtil.error("ContactUtil", "save failed: " + e);
			// The entry is logged and left out of the count.
			return false;
		}
	}
}
