/*
 * Runs the contact-list checks twice, once with the SDK string "35" and once with "4", so that
 * ContactsAccessor builds a fresh instance for each device level. Each test fills PhoneData,
 * launches the grid and taps a letter or star cell. It then reads the ExpandableListView's visible
 * rows as text, taps or long-presses rows, and checks the intents the screen starts. The SDK field
 * is swapped before each test and restored after it. The cached accessor is cleared both times, so
 * no test sees another test's choice.
 */
package pl.brarodex.android.fastcall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.brarodex.android.fastcall.FastCallPreferences.*;
import static pl.brarodex.android.fastcall.StartApp.*;

import android.app.*;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The contact list jobs, once through ContactsAccessorSdk5 and once through ContactsAccessorSdk3_4. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ContactsListTest {
    /**
     * As a JUnit rule, the stub providers are registered before each test and shut down after it.
     */
    @Rule
    public final PhoneData phone = new PhoneData();

    /**
     * The hint a row shows when one tap calls its single number; rows() trims each row, so the
     * single leading space joins it to the name.
     */
    private static final String ONLY = " Tap calls the only number\n";

    @ParameterizedRobolectricTestRunner.Parameter
    public String sdk;
    /**
     * Holds the device's real SDK string so that restoreSdk can put it back.
     */
    private String realSdk;
    private Activity list;
    private ExpandableListView view;

    @ParameterizedRobolectricTestRunner.Parameters(name = "SDK {0}")
    public static Collection<Object[]> sdks() {
        // There is one run per value; they are strings because Build.VERSION.SDK is a String
        // field.
        return Arrays.asList(new Object[][] { { "35" }, { "4" } });
    }

    /**
     * Writes the static SDK string by reflection and clears ContactsAccessor's cached instance, so
     * the next lookup chooses its implementation again from the changed value.
     */
    private static void sdk(final String sdk) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
        ReflectionHelpers.setStaticField(ContactsAccessor.class, "instance", null);
    }

    @Before
    public void deviceSdk() {
        realSdk = Build.VERSION.SDK;
        sdk(sdk);
    }

    @After
    public void restoreSdk() {
        sdk(realSdk);
    }

    /**
     * Launches the grid, taps the named cell and opens the activity that the tap's intent names;
     * the layout pass is needed before any row exists as a child view.
     */
    private void open(final String cell) throws Exception {
        list = StartApp.open(tap(launch(), cell));
        layout(list);
        view = (ExpandableListView) list.findViewById(android.R.id.list);
    }

    /**
     * Builds one line per visible child of the list: the row's TextView texts joined by spaces and
     * trimmed, e.g. "Anna Nowak Tap shows the numbers". Only laid-out children count, so rows of a
     * newly expanded group appear only after the layout call here.
     */
    private String rows() {
        layout(list);
        String rows = "";
        for (int i = 0; i < view.getChildCount(); i++) {
            rows += texts(view.getChildAt(i)).trim() + "\n";
        }
        return rows;
    }

    /**
     * Flat positions count group and child rows together as they are shown, so after group 0 with
     * two numbers is expanded, position 2 is its second number.
     */
    private void tapRow(final int flatPosition) {
        view.performItemClick(view.getChildAt(flatPosition), flatPosition, view.getItemIdAtPosition(flatPosition));
    }

    /** The number called, or null. */
    private String called() {
        // Takes and removes the next started intent, so each call sees a new one; any started
        // intent other than a call fails the test.
        final Intent intent = shadowOf(list).getNextStartedActivity();
        assertTrue(intent == null || Intent.ACTION_CALL.equals(intent.getAction()));
        return intent == null ? null : intent.getData().getSchemeSpecificPart();
    }

    /** Long-presses a row and chooses that menu item; returns the menu's items. */
    private String longPress(final int flatPosition, final int item) {
        // The context menu shows as the latest AlertDialog, and its list view holds the items.
        view.showContextMenuForChild(view.getChildAt(flatPosition));
        final ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        final String items = StartApp.items(menu, ", ");
        // The item index is the zero-based position in the joined item list returned below.
        menu.performItemClick(null, item, item);
        return items;
    }

    @Test
    public void letterListsContactsWithPhonesStartingWithIt() throws Exception {
        // Numbers are "number/type/primary"; as the expected rows show, type 2 lists as Mobile and
        // type 1 as Home.
        phone.contact("Anna Nowak", false, 0, "600 100/2/0", "22 123/1/0");
        phone.contact("adam", false, 0, "601 222/3/0");
        phone.contact("álvaro", false, 0, "34 600/2/0");
        phone.contact("Alice Nophone", false, 0);
        phone.contact("Bob", false, 0, "602 000/2/0");
        open("A");
        // The A cell also matches the accented letters in the title, ignoring case, so "adam" and
        // "álvaro" are listed but "Alice Nophone", who has no number, is not.
        assertEquals("Contacts: a ą à á â ã ä å æ", list.getTitle().toString());
        view.expandGroup(0);
        // Only the expanded group shows its number rows; the other contacts show just the name and
        // the hint.
        assertEquals("Anna Nowak Tap shows the numbers\n600 100 Mobile\n22 123 Home\n"
                + "adam" + ONLY + "álvaro" + ONLY, rows());
    }

    @Test
    public void starListsStarredContacts() throws Exception {
        phone.contact("Anna Nowak", true, 0, "600 100/2/0");
        phone.contact("Bob", false, 0, "602 000/2/0");
        open("*");
        assertEquals("Favourite contacts", list.getTitle().toString());
        assertEquals("Anna Nowak" + ONLY, rows());
    }

    @Test
    public void noMatchShowsTheEmptyView() throws Exception {
        phone.contact("Bob", false, 0, "602 000/2/0");
        open("Q");
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyview).getVisibility());
    }

    @Test
    @Config(qualifiers = "ru")
    public void cyrillicLetterListsItsLatinTwinInRussian() throws Exception {
        phone.contact("Борис", false, 0, "495 01/2/0");
        phone.contact("Boris", false, 0, "495 02/2/0");
        // Under the Russian locale the Б cell also matches B, so the Latin and Cyrillic names are
        // listed together, with the Latin name first.
        open("Б");
        assertEquals("Boris" + ONLY + "Борис" + ONLY, rows());
    }

    @Test
    public void sortSettingAndMenuSwitchOrderTheList() throws Exception {
        phone.contact("Anna", false, 9, "600 100/2/0");
        phone.contact("Adam", false, 2, "601 222/2/0");
        set(PREFERENCE_SORT_CONTACTS_METHOD, PREFERENCE_SORT_CONTACTS_METHOD_MOSTCONTACTED);
        // Most-contacted order puts Anna (9) before Adam (2); the menu item with id
        // MENU_CONTEXT_CALL then switches the order, and Adam comes first.
        open("A");
        assertEquals("Anna" + ONLY + "Adam" + ONLY, rows());
        shadowOf(list).clickMenuItem(ContactsWithDataActivity.MENU_CONTEXT_CALL);
        assertEquals("Adam" + ONLY + "Anna" + ONLY, rows());
    }

    @Test
    public void tapContactCallsItsOnlyNumberElseExpands() throws Exception {
        phone.contact("Adam", false, 0, "601 222/2/0");
        phone.contact("Anna", false, 0, "600 100/2/0", "22 123/1/0");
        open("A");
        // Anna, at flat position 1, has two numbers, so the tap expands her group instead of
        // calling.
        tapRow(1);
        assertNull(called());
        assertTrue(view.isGroupExpanded(1));
        // Adam has one number, so the tap calls it and the list finishes.
        tapRow(0);
        assertEquals("601 222", called());
        assertTrue(list.isFinishing());
    }

    @Test
    public void tapContactWithOneNumberExpandsWhenCallIfOneIsOff() throws Exception {
        set(PREFERENCE_CALL_IF_ONE_NUMBER, false);
        phone.contact("Adam", false, 0, "601 222/2/0");
        // With calling the only number turned off, the row hint and the tap both expand, whether
        // or not primary calling is on.
        for (final boolean primary : new boolean[] { false, true }) {
            set(PREFERENCE_CALL_TO_FIRST_MOBILE_NUMBER, primary);
            open("A");
            assertEquals("Adam Tap shows the numbers\n", rows());
            tapRow(0);
            assertNull(called());
            assertTrue(view.isGroupExpanded(0));
        }
    }

    @Test
    public void tapContactCallsItsPrimaryNumberWhenThatIsOn() throws Exception {
        set(PREFERENCE_CALL_TO_FIRST_MOBILE_NUMBER, true);
        phone.contact("Adam", false, 0, "601 222/2/0");
        // Anna's second number has primary flag 1, so tapping her calls 22 123; Arek has two
        // numbers and none primary, so tapping him calls nothing.
        phone.contact("Anna", false, 0, "600 100/2/0", "22 123/1/1");
        phone.contact("Arek", false, 0, "603 000/2/0", "604 000/2/0");
        open("A");
        assertEquals("Adam" + ONLY + "Anna Tap calls the primary number\nArek Tap shows the numbers\n", rows());
        tapRow(2);
        assertNull(called());
        tapRow(1);
        assertEquals("22 123", called());
    }

    @Test
    public void longPressContactOrNumberAndTapNumberCallOrTextIt() throws Exception {
        final long id = phone.contact("Anna", false, 0, "600 100/2/0", "22 123/1/0");
        open("A");
        // The menu lists View and Edit, then a Call and an SMS item per number in number order, so
        // indices 4 and 5 act on the second number.
        assertEquals("View contact, Edit contact, Call 600 100, SMS 600 100, Call 22 123, SMS 22 123", longPress(0, 0));
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The view and edit intents end in the contact id that PhoneData returned.
        assertEquals(Intent.ACTION_VIEW + " " + id, intent.getAction() + " " + intent.getData().getLastPathSegment());
        longPress(0, 1);
        intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT + " " + id, intent.getAction() + " " + intent.getData().getLastPathSegment());
        longPress(0, 5);
        assertEquals("22 123", shadowOf(list).getNextStartedActivity().getStringExtra("address"));
        longPress(0, 4);
        assertEquals("22 123", called());
        // Calling from the context menu leaves the group collapsed, so it is expanded and laid out
        // again before its child row is tapped.
        assertFalse(view.isGroupExpanded(0));
        view.expandGroup(0);
        layout(list);
        // Once Anna's group is expanded, flat position 2 is her second number.
        tapRow(2);
        assertEquals("22 123", called());
        // A number row's menu holds only Call and SMS, acting on that row's number; flat position
        // 1 is 600 100.
        assertEquals("Call, SMS", longPress(1, 0));
        assertEquals("600 100", called());
        longPress(1, 1);
        final Intent sms = shadowOf(list).getNextStartedActivity();
        // The SMS intent carries this MIME type and the number in its "address" extra.
        assertEquals("vnd.android-dir/mms-sms 600 100", sms.getType() + " " + sms.getStringExtra("address"));
    }
}
