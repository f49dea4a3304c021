/*
 * Reads the device contacts: the contact of a phone number, its name and photo, the numbers of a
 * contact, and Base64 text of a photo or of the cached profile picture. Without the contacts
 * permission every lookup finds nothing.
 */
package com.lannedor.mbank.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;

import com.lannedor.mbank.common.CacheManager;
import com.lannedor.mbank.common.Constants;
import com.lannedor.mbank.databaseModel.People;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsUtil {

    private ContactsUtil() {
    }

    private static Cursor lookup(Context context, String phoneNumber, String column) {
        if (context == null || phoneNumber == null || phoneNumber.isEmpty()) return null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try {
            return context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Id of the contact with that number, or People.NO_PERSON_ID.
     */
    public static Long getContactIDFromNumber(String phoneNumber, Context context) {
        Long id = getContactIDFromNumberWithOutDefault(phoneNumber, context);
        return id == null ? People.NO_PERSON_ID : id;
    }

    /**
     * Id of the contact with that number, or null.
     */
    public static Long getContactIDFromNumberWithOutDefault(String phoneNumber, Context context) {
        try (Cursor cursor = lookup(context, phoneNumber, ContactsContract.PhoneLookup._ID)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getLong(0);
        }
        return null;
    }

    /**
     * Name of the contact with that number, or null.
     */
    public static String getContactName(String phoneNumber, Context context) {
        try (Cursor cursor = lookup(context, phoneNumber, ContactsContract.PhoneLookup.DISPLAY_NAME)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        }
        return null;
    }

    /**
     * URI of the contact's photo, or null for no contact.
     */
    public static String getImageUri(Long contactId, Context context) {
        if (contactId == null || contactId <= 0) return null;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        return Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).toString();
    }

    public static Bitmap getContactPhoto(Activity activity, long contactId) {
        if (activity == null || contactId <= 0) return null;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(activity.getContentResolver(), contactUri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The contact's phone numbers, possibly none.
     */
    public static List<String> getPhoneNumbersIfExist(Context context, Long contactId) {
        List<String> numbers = new ArrayList<>();
        if (context == null || contactId == null) return numbers;
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number != null) numbers.add(number.replaceAll("[\\s-]", ""));
            }
        } catch (SecurityException e) {
            return numbers;
        }
        return numbers;
    }

    /**
     * PNG of the bitmap as Base64 text, or null.
     */
    public static String convertBitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The cached profile picture as Base64 text, or null when there is none.
     */
    public static String getBase64ProfileImage() {
        File file = CacheManager.getInstance().loadFile(Constants.profileAvatar);
        if (!file.exists()) return null;
        return convertBitmapToBase64(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }
}
