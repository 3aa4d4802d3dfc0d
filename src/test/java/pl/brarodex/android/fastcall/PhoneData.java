package pl.brarodex.android.fastcall;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.phone.PhoneProvider;

/**
 * Registers the phone's providers (stubs.phone.PhoneProvider) for a test and fills them. A
 * contact goes into both the contacts provider and the old one, under the same id.
 */
public class PhoneData extends ExternalResource {
    private final List<ContentProvider> providers = new ArrayList<ContentProvider>();

    @Override
    protected void before() {
        for (final String authority : new String[] { ContactsContract.AUTHORITY, "contacts", CallLog.AUTHORITY }) {
            providers.add(Robolectric.setupContentProvider(PhoneProvider.class, authority));
        }
    }

    @Override
    protected void after() {
        for (final ContentProvider provider : providers) {
            provider.shutdown();
        }
    }

    /** Numbers are given as "number/type/primary", e.g. "+48 600 100 200/2/1". Returns the id. */
    public long contact(final String name, final boolean starred, final int timesContacted, final String... numbers) {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, numbers.length > 0 ? 1 : 0);
        contact.put(ContactsContract.Contacts.STARRED, starred ? 1 : 0);
        contact.put(ContactsContract.Contacts.TIMES_CONTACTED, timesContacted);
        final long id = Long.parseLong(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact).getLastPathSegment());
        final ContentValues person = new ContentValues();
        person.put(Contacts.People._ID, id);
        person.put(Contacts.People.NAME, name);
        person.put(Contacts.People.STARRED, starred ? 1 : 0);
        person.put(Contacts.People.TIMES_CONTACTED, timesContacted);
        resolver.insert(Contacts.People.CONTENT_URI, person);
        for (final String number : numbers) {
            final String[] parts = number.split("/");
            final ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            phone.put(Phone.NUMBER, parts[0]);
            phone.put(Phone.TYPE, Integer.parseInt(parts[1]));
            phone.put(Phone.IS_PRIMARY, Integer.parseInt(parts[2]));
            final Uri inserted = resolver.insert(Phone.CONTENT_URI, phone);
            final ContentValues oldPhone = new ContentValues();
            oldPhone.put(Contacts.Phones._ID, Long.parseLong(inserted.getLastPathSegment()));
            oldPhone.put(Contacts.Phones.PERSON_ID, id);
            oldPhone.put(Contacts.Phones.NUMBER, parts[0]);
            oldPhone.put(Contacts.Phones.TYPE, Integer.parseInt(parts[1]));
            oldPhone.put(Contacts.Phones.ISPRIMARY, Integer.parseInt(parts[2]));
            oldPhone.put(Contacts.Phones.NAME, name);
            resolver.insert(Contacts.Phones.CONTENT_URI, oldPhone);
        }
        return id;
    }

    public void call(final String number, final int type, final long date) {
        final ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.DATE, date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    /** Reads the rows of a data file such as stubs/contacts.txt. */
    public void load(final String file) throws Exception {
        for (final String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            final String[] f = line.split("\\|");
            if (f[0].equals("contact")) {
                contact(f[1], f[2].equals("1"), Integer.parseInt(f[3]), f.length > 4 ? f[4].split(" (?=\\+)") : new String[0]);
            } else if (f[0].equals("call")) {
                call(f[1], Integer.parseInt(f[2]), Long.parseLong(f[3]));
            }
        }
    }
}
