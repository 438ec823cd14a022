/*
 * Keeps inserted rows in two in-memory lists, found by 1-based position, and answers three URI
 * patterns from them.
 */
package com.telletor.iconchanger.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's contacts provider (ContactsContract), which Robolectric lacks; tests
 * register it for ContactsContract.AUTHORITY. It keeps the contacts and phone rows that its caller
 * inserts and answers just the queries that MainActivity makes of them:
 * contacts/# gives the contact's _id and display name; contacts/#/photo its photo, as
 * Contacts.openContactPhotoInputStream asks for it; data/phones/# the phone row's number, contact
 * id and its contact's display name.
 */
public class ContactsProvider extends ContentProvider {
    private static final int CONTACT = 1, PHOTO = 2, PHONE = 3;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final List<ContentValues> contacts = new ArrayList<>(), phones = new ArrayList<>();

    @Override
    public boolean onCreate() {
        matcher.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        matcher.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
        matcher.addURI(ContactsContract.AUTHORITY, "data/phones/#", PHONE);
        return true;
    }

    /**
     * Contacts.CONTENT_URI takes a contact (DISPLAY_NAME, and a photo's bytes as Photo.PHOTO),
     * Phone.CONTENT_URI a phone row (NUMBER, CONTACT_ID). Returns the new row's URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = uri.equals(Phone.CONTENT_URI) ? phones : contacts;
        ContentValues row = new ContentValues(values);
        table.add(row);
        row.put(BaseColumns._ID, table.size());
        return ContentUris.withAppendedId(uri, table.size());
    }

    /**
     * Projection, selection, selectionArgs and sortOrder are ignored and each pattern has fixed
     * columns, unlike the real provider, which honours the projection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH)
            return null;
        String[] columns = match == CONTACT ? new String[]{Contacts._ID, Contacts.DISPLAY_NAME}
                : match == PHOTO ? new String[]{Photo.PHOTO}
                : new String[]{Phone.NUMBER, Phone.CONTACT_ID, Phone.DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<ContentValues> table = match == PHONE ? phones : contacts;
        int id = Integer.parseInt(uri.getPathSegments().get(match == PHONE ? 2 : 1));
        if (id < 1 || id > table.size())
            return cursor;
        ContentValues row = new ContentValues(table.get(id - 1));
        if (match == PHONE)
            row.put(Phone.DISPLAY_NAME, contacts.get(row.getAsInteger(Phone.CONTACT_ID) - 1).getAsString(Contacts.DISPLAY_NAME));
        // a contact without a photo has no photo row
        if (match != PHOTO || row.containsKey(Photo.PHOTO)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    /**
     * Always gives null, whereas the real contacts provider returns a MIME type for a known URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Delete and update change nothing and report zero rows, unlike the real provider.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
