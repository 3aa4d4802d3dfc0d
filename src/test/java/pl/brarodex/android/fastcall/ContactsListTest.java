package pl.brarodex.android.fastcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.brarodex.android.fastcall.StartApp.launch;
import static pl.brarodex.android.fastcall.StartApp.layout;
import static pl.brarodex.android.fastcall.StartApp.open;
import static pl.brarodex.android.fastcall.StartApp.set;
import static pl.brarodex.android.fastcall.StartApp.tap;
import static pl.brarodex.android.fastcall.StartApp.texts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The contact list jobs, once through ContactsAccessorSdk5 and once through ContactsAccessorSdk3_4. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ContactsListTest {
    @Rule
    public final PhoneData phone = new PhoneData();

    private final String sdk;
    private String realSdk;
    private Activity list;

    @ParameterizedRobolectricTestRunner.Parameters(name = "SDK {0}")
    public static Collection<Object[]> sdks() {
        return Arrays.asList(new Object[][] { { "35" }, { "4" } });
    }

    public ContactsListTest(final String sdk) {
        this.sdk = sdk;
    }

    @Before
    public void deviceSdk() {
        realSdk = Build.VERSION.SDK;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
        ReflectionHelpers.setStaticField(ContactsAccessor.class, "instance", null);
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", realSdk);
        ReflectionHelpers.setStaticField(ContactsAccessor.class, "instance", null);
    }

    /** Taps the grid's cell and opens the contact list that it starts. */
    private ExpandableListView open(final String cell) throws Exception {
        list = StartApp.open(tap(launch(), cell));
        layout(list);
        return (ExpandableListView) list.findViewById(android.R.id.list);
    }

    /** Each row's texts, group rows and the numbers of expanded groups. */
    private String rows(final ExpandableListView view) {
        layout(list);
        final StringBuilder rows = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.append(texts(view.getChildAt(i)).trim()).append("\n");
        }
        return rows.toString();
    }

    private void tapRow(final ExpandableListView view, final int flatPosition) {
        view.performItemClick(view.getChildAt(flatPosition), flatPosition, view.getItemIdAtPosition(flatPosition));
    }

    private String calledNumber() {
        final Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent.getData().getSchemeSpecificPart();
    }

    /** Long-presses a row, then chooses the context menu item at that place. Returns the menu's items. */
    private String longPress(final ExpandableListView view, final int flatPosition, final int item) {
        view.showContextMenuForChild(view.getChildAt(flatPosition));
        final ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        final String items = StartApp.items(menu, ", ");
        menu.performItemClick(null, item, item);
        return items;
    }

    @Test
    public void letterListsContactsWithPhonesStartingWithIt() throws Exception {
        phone.contact("Anna Nowak", false, 0, "+48 600 100 200/2/0", "+48 22 123 45 67/1/0");
        phone.contact("adam", false, 0, "+48 601 222 333/3/0");
        phone.contact("Alice Nophone", false, 0);
        phone.contact("Bob", false, 0, "+48 602 000 000/2/0");
        final ExpandableListView view = open("A");
        assertEquals("Contacts: a \u0105 \u00e0 \u00e1 \u00e2 \u00e3 \u00e4 \u00e5 \u00e6", list.getTitle().toString());
        view.expandGroup(0);
        assertEquals("Anna Nowak Tap shows the numbers\n+48 600 100 200 Mobile\n+48 22 123 45 67 Home\n"
                + "adam Tap calls the only number\n", rows(view));
    }

    @Test
    public void starListsStarredContacts() throws Exception {
        phone.contact("Anna Nowak", true, 0, "+48 600 100 200/2/0");
        phone.contact("Bob", false, 0, "+48 602 000 000/2/0");
        phone.contact("Zofia", true, 0, "+48 607 654 321/1/0");
        final ExpandableListView view = open("*");
        assertEquals("Favourite contacts", list.getTitle().toString());
        assertEquals("Anna Nowak Tap calls the only number\nZofia Tap calls the only number\n", rows(view));
    }

    @Test
    public void noMatchShowsTheEmptyView() throws Exception {
        phone.contact("Bob", false, 0, "+48 602 000 000/2/0");
        final ExpandableListView view = open("Q");
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyview).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void polishAndAccentedNamesListUnderTheirBaseLetter() throws Exception {
        phone.contact("\u0141ukasz", false, 0, "+48 606 123 456/2/0");
        phone.contact("\u00e9mile", false, 0, "+33 1 23 45 67 89/2/0");
        assertEquals("\u0141ukasz Tap calls the only number\n", rows(open("L")));
        assertEquals("\u00e9mile Tap calls the only number\n", rows(open("E")));
    }

    @Test
    @Config(qualifiers = "ru")
    public void cyrillicLetterListsItsLatinTwinInRussian() throws Exception {
        phone.contact("\u0411\u043e\u0440\u0438\u0441", false, 0, "+7 495 000 00 01/2/0");
        phone.contact("Boris", false, 0, "+7 495 000 00 02/2/0");
        phone.contact("Vera", false, 0, "+7 495 000 00 03/2/0");
        final ExpandableListView view = open("\u0411");
        assertEquals("Boris Tap calls the only number\n\u0411\u043e\u0440\u0438\u0441 Tap calls the only number\n", rows(view));
    }

    @Test
    public void sortSettingAndMenuSwitchOrderTheList() throws Exception {
        phone.contact("Anna", false, 9, "+48 600 100 200/2/0");
        phone.contact("Adam", false, 2, "+48 601 222 333/2/0");
        set(FastCallPreferences.PREFERENCE_SORT_CONTACTS_METHOD, "sort_mostcontacted");
        final ExpandableListView view = open("A");
        assertEquals("Anna Tap calls the only number\nAdam Tap calls the only number\n", rows(view));
        shadowOf(list).clickMenuItem(ContactsWithDataActivity.MENU_CONTEXT_CALL);
        assertEquals("Adam Tap calls the only number\nAnna Tap calls the only number\n", rows(view));
        assertEquals("sort_alphabetical", PreferenceManager.getDefaultSharedPreferences(list).getString("sort_contacts_method", null));
    }

    @Test
    public void tapContactCallsItsOnlyNumberElseExpands() throws Exception {
        phone.contact("Adam", false, 0, "+48 601 222 333/2/0");
        phone.contact("Anna", false, 0, "+48 600 100 200/2/0", "+48 22 123 45 67/1/0");
        final ExpandableListView view = open("A");
        tapRow(view, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(view.isGroupExpanded(1));
        tapRow(view, 0);
        assertEquals("+48 601 222 333", calledNumber());
        assertTrue(list.isFinishing());
    }

    @Test
    public void tapContactWithOneNumberExpandsWhenCallIfOneIsOff() throws Exception {
        set(FastCallPreferences.PREFERENCE_CALL_IF_ONE_NUMBER, false);
        phone.contact("Adam", false, 0, "+48 601 222 333/2/0");
        for (final boolean primary : new boolean[] { false, true }) {
            set(FastCallPreferences.PREFERENCE_CALL_TO_FIRST_MOBILE_NUMBER, primary);
            final ExpandableListView view = open("A");
            assertEquals("Adam Tap shows the numbers\n", rows(view));
            tapRow(view, 0);
            assertNull(shadowOf(list).getNextStartedActivity());
            assertTrue(view.isGroupExpanded(0));
        }
    }

    @Test
    public void tapContactCallsItsPrimaryNumberWhenThatIsOn() throws Exception {
        set(FastCallPreferences.PREFERENCE_CALL_TO_FIRST_MOBILE_NUMBER, true);
        phone.contact("Adam", false, 0, "+48 601 222 333/2/0");
        phone.contact("Anna", false, 0, "+48 600 100 200/2/0", "+48 22 123 45 67/1/1");
        phone.contact("Arek", false, 0, "+48 603 000 000/2/0", "+48 604 000 000/2/0");
        final ExpandableListView view = open("A");
        assertEquals("Adam Tap calls the only number\nAnna Tap calls the primary number\nArek Tap shows the numbers\n", rows(view));
        tapRow(view, 2);
        assertNull(shadowOf(list).getNextStartedActivity());
        tapRow(view, 1);
        assertEquals("+48 22 123 45 67", calledNumber());
    }

    /** Anna, with a mobile and a home number, listed under A and expanded. */
    private ExpandableListView twoNumbersExpanded() throws Exception {
        phone.contact("Anna", false, 0, "+48 600 100 200/2/0", "+48 22 123 45 67/1/0");
        final ExpandableListView view = open("A");
        view.expandGroup(0);
        layout(list);
        return view;
    }

    @Test
    public void tapNumberCallsIt() throws Exception {
        final ExpandableListView view = twoNumbersExpanded();
        tapRow(view, 2);
        assertEquals("+48 22 123 45 67", calledNumber());
    }

    @Test
    public void longPressNumberCallsOrTextsIt() throws Exception {
        final ExpandableListView view = twoNumbersExpanded();
        assertEquals("Call, SMS", longPress(view, 2, 0));
        assertEquals("+48 22 123 45 67", calledNumber());
        longPress(view, 1, 1);
        final Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("+48 600 100 200", sms.getStringExtra("address"));
    }

    @Test
    public void longPressContactViewsEditsCallsOrTextsIt() throws Exception {
        final long id = phone.contact("Anna", false, 0, "+48 600 100 200/2/0", "+48 22 123 45 67/1/0");
        final ExpandableListView view = open("A");
        assertEquals("View contact, Edit contact, Call +48 600 100 200, SMS +48 600 100 200, Call +48 22 123 45 67, "
                + "SMS +48 22 123 45 67", longPress(view, 0, 0));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(String.valueOf(id), intent.getData().getLastPathSegment());
        longPress(view, 0, 1);
        intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals(String.valueOf(id), intent.getData().getLastPathSegment());
        longPress(view, 0, 5);
        assertEquals("+48 22 123 45 67", shadowOf(list).getNextStartedActivity().getStringExtra("address"));
        longPress(view, 0, 4);
        assertEquals("+48 22 123 45 67", calledNumber());
        assertFalse(view.isGroupExpanded(0));
    }
}
