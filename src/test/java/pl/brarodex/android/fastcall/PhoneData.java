/*
 * A JUnit rule that registers the stub provider class under the modern contacts, legacy contacts
 * and call log authorities before each test, and shuts each one down after the test. contact
 * writes the same person into both contacts schemas, reusing the modern row ids in the legacy
 * rows, so either accessor sees the same ids. call adds one call-log row, and load replays a
 * pipe-separated data file through both.
 */
package pl.brarodex.android.fastcall;

import android.content.*;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.nio.file.*;
import java.util.*;

import org.junit.rules.ExternalResource;
import org.robolectric.*;

import stubs.phone.PhoneProvider;

/** Registers the phone's providers (stubs.phone.PhoneProvider) and fills them; a contact goes into both contacts providers. */
public class PhoneData extends ExternalResource {
    /**
     * Kept so that after() shuts down exactly the providers that before() set up.
     */
    private final List<ContentProvider> providers = new ArrayList<ContentProvider>();

    @Override
    protected void before() {
        for (final String authority : new String[] { ContactsContract.AUTHORITY, "contacts", "call_log" }) {
            providers.add(Robolectric.setupContentProvider(PhoneProvider.class, authority));
        }
    }

    @Override
    protected void after() {
        for (final ContentProvider provider : providers) {
            provider.shutdown();
        }
    }

    /** Inserts a row of column, value pairs; returns its id. */
    private static long insert(final Uri uri, final Object... pairs) {
        final ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Every value is stored in its string form, e.g. 1 becomes "1"; pairs must alternate
            // column name and value, and an odd count fails at pairs[i + 1].
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        // The returned id is parsed from the inserted row's uri.
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values));
    }

    /** Numbers are given as "number/type/primary", e.g. "600 100/2/1". Returns the id. */
    public long contact(final String name, final boolean starred, final int timesContacted, final String... numbers) {
        final int star = starred ? 1 : 0;
        // HAS_PHONE_NUMBER is 1 only when numbers are given, so a contact without numbers can be
        // told apart.
        final long id = insert(Contacts.CONTENT_URI, Contacts.DISPLAY_NAME, name, Contacts.HAS_PHONE_NUMBER,
                numbers.length > 0 ? 1 : 0, Contacts.STARRED, star, Contacts.TIMES_CONTACTED, timesContacted);
        // The legacy person row reuses the new contact id as its _ID.
        insert(People.CONTENT_URI, People._ID, id, People.NAME, name, People.STARRED, star, People.TIMES_CONTACTED, timesContacted);
        for (final String number : numbers) {
            final String[] n = number.split("/");
            // Each number yields a modern data row and a legacy phone row that share one id, point
            // to the contact's id and repeat the contact's name.
            final long phone = insert(Phone.CONTENT_URI, Phone.CONTACT_ID, id, Phone.NUMBER, n[0], Phone.TYPE, n[1], Phone.IS_PRIMARY, n[2]);
            insert(Phones.CONTENT_URI, Phones._ID, phone, Phones.PERSON_ID, id, Phones.NUMBER, n[0], Phones.TYPE, n[1],
                    Phones.ISPRIMARY, n[2], Phones.NAME, name);
        }
        return id;
    }

    public void call(final String number, final int type, final long date) {
        insert(Calls.CONTENT_URI, Calls.NUMBER, number, Calls.TYPE, type, Calls.DATE, date);
    }

    /** Reads the rows of a data file such as stubs/contacts.txt. */
    public void load(final String file) throws Exception {
        for (final String line : Files.readAllLines(Paths.get(file))) {
            final String[] f = line.split("\\|");
            // Lines are kind|name|starred|times contacted|numbers or call|number|type|date; lines
            // of any other kind are skipped.
            if (f[0].equals("contact")) {
                // The numbers field splits at each space followed by "+", so "+48 1/2/0 +48 2/2/0"
                // gives two entries while the spaces inside one number stay.
                contact(f[1], f[2].equals("1"), Integer.parseInt(f[3]), f.length > 4 ? f[4].split(" (?=\\+)") : new String[0]);
            } else if (f[0].equals("call")) {
                call(f[1], Integer.parseInt(f[2]), Long.parseLong(f[3]));
            }
        }
    }
}
