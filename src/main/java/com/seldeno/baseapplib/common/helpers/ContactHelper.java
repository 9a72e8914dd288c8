/*
 * Reads every phone-number row from the system contacts provider, normalizes each number and
 * returns name and number pairs, logging the time taken. Rows are not grouped by contact, so a
 * contact with several numbers yields several entries and repeated numbers are kept.
 */
package com.seldeno.baseapplib.common.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.seldeno.baseapplib.beans.ContactUser;
import com.seldeno.commonlib.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactHelper {

    /**
     * 获取系统手机联系人
     */
    public static List<ContactUser> getAllPhoneContacts(Context context) {
        List<ContactUser> listContacts = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        long timeStart = new Date().getTime();

        String[] mContactsProjection = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID
        };

        // Querying contacts needs the READ_CONTACTS permission; a null cursor leads to an empty
        // list.
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, mContactsProjection, null, null, null);
        try {
        if (phones != null) {
            if (phones.getCount() > 0) {
                while (phones.moveToNext()) {
                    phones.getString(0);
                    String number = phones.getString(1);
                    if (number == null) {
                        continue;
                    }
                    String displayName = phones.getString(2);
                    // Example: "+86 123-4567-8901" loses "+86", then no "86" prefix remains
                    // because of the leading space, and the dash and space removal gives
                    // "12345678901".
                    number = number.replaceAll("^(\\+86)", "");
                    // Runs after the +86 step and strips one more leading 86, so "+868612345678"
                    // ends as "12345678".
                    if (number.startsWith("86")) {
                        number = number.replaceFirst("^(86)", "");
                    }
                    number = number.replaceAll("-", "").replaceAll(" ", "").trim();

                    // Shorter numbers are dropped; rows with a number but no display name are only
                    // logged.
                    if (number.length() >= 8) {
                        if (TextUtils.isEmpty(displayName)) {
                            LogUtil.e(number);
                        } else {
                            ContactUser contactUser = new ContactUser();
                            contactUser.setName(displayName);
                            contactUser.setMobile(number);
                            listContacts.add(contactUser);
                        }

                    }
                }
            }
        }
        } finally {
            if (phones != null) {
                phones.close();
            }
        }

        long timeEnd = new Date().getTime();
        long time = timeEnd - timeStart;
        LogUtil.e("time used " + time + " ms");
        return listContacts;
    }
}
