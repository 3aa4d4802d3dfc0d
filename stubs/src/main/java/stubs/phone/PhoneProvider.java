// Stand-in for the phone's providers that the app queries: contacts (com.android.contacts), the
// old contacts provider (contacts) and the call log (call_log). One SQLite database an authority;
// each URI path names its table, and the app's projection, selection, arguments and sort order go
// to SQLite as they are. The start and the tests register it under each authority.
package stubs.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class PhoneProvider extends ContentProvider {
    private static final String[] SCHEMA = {
            // com.android.contacts: Contacts.CONTENT_URI and CommonDataKinds.Phone.CONTENT_URI
            "create table contacts (_id integer primary key, display_name text, has_phone_number integer,"
                    + " starred integer, times_contacted integer)",
            "create table data_phones (_id integer primary key, contact_id integer, data1 text, data2 integer,"
                    + " is_primary integer)",
            // contacts: People.CONTENT_URI and Phones.CONTENT_URI, named as the app's own subquery names them
            "create table people (_id integer primary key, name text, starred integer, times_contacted integer)",
            "create table phones (_id integer primary key, person integer, number text, type integer,"
                    + " isprimary integer, name text)",
            // call_log: CallLog.Calls.CONTENT_URI
            "create table calls (_id integer primary key, number text, type integer, date integer)" };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name makes an in-memory database, so rows last only until the helper closes,
        // unlike the phone's stored data.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(final SQLiteDatabase db) {
                for (final String table : SCHEMA) {
                    db.execSQL(table);
                }
            }

            @Override
            public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            }
        };
        return true;
    }

    /** content://com.android.contacts/data/phones is the table data_phones. */
    private static String table(final Uri uri) {
        // A path ending in a row id, such as people/5, gives the missing table people_5, while the
        // real providers return that row.
        return TextUtils.join("_", uri.getPathSegments());
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table(uri), null, values));
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(final Uri uri) {
        // Null for every URI, whereas the platform's providers return a MIME type.
        return null;
    }

    @Override
    public void shutdown() {
        helper.close();
    }
}
