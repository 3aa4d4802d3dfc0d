/*
 * Checks the launcher grid: which cells it shows, what its shortcut cells and the CALL key start,
 * how changes made on the settings screen reach it, and what its options menu opens. Tests drive
 * the grid through StartApp's helpers and read the next started intent from the activity's shadow.
 * The call log comes from PhoneData and the voicemail number from the TelephonyManager shadow.
 * Settings are written to the default preferences before each launch, because the grid reads them
 * when it starts.
 */
package pl.brarodex.android.fastcall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.brarodex.android.fastcall.FastCallPreferences.*;
import static pl.brarodex.android.fastcall.StartApp.*;

import android.app.*;
import android.content.*;
import android.preference.*;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
    @Rule
    public final PhoneData phone = new PhoneData();

    /** In the order of the popup's items. */
    private static final String[] ACTIONS = { PREFERENCE_DIAL_BUTTON_ACTION_DIALER, PREFERENCE_DIAL_BUTTON_ACTION_RECENTCALLS,
            PREFERENCE_DIAL_BUTTON_ACTION_VOICEMAIL, PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_BOTH, PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_IN,
            PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_OUT };

    /**
     * Sets the number that the telephony service reports as voicemail; with none set, the VM cell
     * shows a toast and starts nothing.
     */
    private static void voicemail(final String number) {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setVoiceMailNumber(number);
    }

    /** The newest call is a missed one, then an incoming one, then an outgoing one. */
    private void voicemailAndCalls() {
        voicemail("+48 600 000 123");
        // With these dates, redial-both picks +48 999 (4000), redial-in picks +48 111 (3000) and
        // redial-out picks +48 222 (2000).
        phone.call("+48 111", CallLog.Calls.INCOMING_TYPE, 3000);
        phone.call("+48 222", CallLog.Calls.OUTGOING_TYPE, 2000);
        phone.call("+48 999", CallLog.Calls.MISSED_TYPE, 4000);
    }

    /** The number that a call intent calls, else the intent's action. */
    private static String done(final Intent intent) {
        return Intent.ACTION_CALL.equals(intent.getAction()) ? intent.getData().getSchemeSpecificPart() : intent.getAction();
    }

    @Test
    public void startShowsShortcutsThenLetters() throws Exception {
        // Shortcut cells come first, then the star cell and A to Z, joined by single spaces.
        assertEquals("DP RC VM * A B C D E F G H I J K L M N O P Q R S T U V W X Y Z", cells(launch()));
    }

    @Test
    public void shortcutCellsOpenTheDialerTheCallLogAndTheVoicemail() throws Exception {
        final Activity grid = launch();
        assertEquals(Intent.ACTION_DIAL, tap(grid, "DP").getAction());
        assertEquals(CallLog.Calls.CONTENT_URI, tap(grid, "RC").getData());
        // With no voicemail number, the VM cell starts nothing and shows a toast instead.
        assertNull(tap(grid, "VM"));
        assertEquals("No voicemail number is set on this phone.", ShadowToast.getTextOfLatestToast());
        voicemail("+48 600 000 123");
        assertEquals("+48 600 000 123", done(tap(grid, "VM")));
    }

    @Test
    public void callKeyDoesTheDialButtonSettingOrThePopupItem() throws Exception {
        set(PREFERENCE_DIAL_BUTTON_ACTION, PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_BOTH);
        final Activity empty = launch();
        // With an empty call log, redial finds no call, so the key starts nothing and the grid
        // stays open.
        assertNull(callKey(empty));
        assertFalse(empty.isFinishing());
        voicemailAndCalls();
        String done = "";
        // Each setting is stored before its own launch, and the expected list holds one result per
        // ACTIONS entry, in order.
        for (final String action : ACTIONS) {
            set(PREFERENCE_DIAL_BUTTON_ACTION, action);
            done += done(callKey(launch())) + ", ";
        }
        assertEquals(Intent.ACTION_DIAL + ", " + Intent.ACTION_VIEW + ", +48 600 000 123, +48 999, +48 111, +48 222, ", done);
        set(PREFERENCE_DIAL_BUTTON_ACTION, PREFERENCE_DIAL_BUTTON_ACTION_POPUPALL);
        String popupDone = "";
        for (int i = 0; i < ACTIONS.length; i++) {
            final Activity grid = launch();
            assertNull(callKey(grid));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
            popupDone += done(shadowOf(grid).getNextStartedActivity()) + ", ";
        }
        assertEquals(done, popupDone);
        assertEquals("Open the dialer, Open the call log, Call voicemail, Redial the last call, Redial the last incoming call, "
                + "Redial the last outgoing call", items(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), ", "));
    }

    @Test
    public void settingsChangesReachTheGridOnReturn() throws Exception {
        final Activity grid = launch();
        menu(grid, "Settings");
        // The settings screen is started for a result, so the grid's result handling is what
        // reapplies the stored settings.
        final Intent intent = shadowOf(grid).getNextStartedActivityForResult().intent;
        final PreferenceActivity settings = (PreferenceActivity) open(intent);
        for (final String key : new String[] { PREFERENCE_CALL_TO_FIRST_MOBILE_NUMBER, PREFERENCE_CALL_IF_ONE_NUMBER,
                PREFERENCE_SHOW_GRID_DIALPAD, PREFERENCE_SHOW_GRID_RECENT, PREFERENCE_SHOW_GRID_STARRED, PREFERENCE_SHOW_GRID_VOICEMAIL }) {
            assertTrue(key, settings.findPreference(key) instanceof CheckBoxPreference);
        }
        // The sort list offers alphabetical, then most-contacted; the dial-button list starts with
        // the popup, then the ACTIONS in popup order.
        assertEquals(PREFERENCE_SORT_CONTACTS_METHOD_ALPHABETICAL + ", " + PREFERENCE_SORT_CONTACTS_METHOD_MOSTCONTACTED,
                String.join(", ", ((ListPreference) settings.findPreference(PREFERENCE_SORT_CONTACTS_METHOD)).getEntryValues()));
        assertEquals(PREFERENCE_DIAL_BUTTON_ACTION_POPUPALL + ", " + String.join(", ", ACTIONS),
                String.join(", ", ((ListPreference) settings.findPreference(PREFERENCE_DIAL_BUTTON_ACTION)).getEntryValues()));
        ((CheckBoxPreference) settings.findPreference(PREFERENCE_SHOW_GRID_DIALPAD)).setChecked(false);
        ((ListPreference) settings.findPreference(PREFERENCE_DIAL_BUTTON_ACTION)).setValue(PREFERENCE_DIAL_BUTTON_ACTION_DIALER);
        // The result is cancelled and carries no data, so the missing dial pad cell and the dialer
        // action checked below come from the stored preferences.
        shadowOf(grid).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // The first nine characters show that DP is gone and RC now leads.
        assertEquals("RC VM * A", cells(grid).substring(0, 9));
        assertEquals(Intent.ACTION_DIAL, callKey(grid).getAction());
    }

    @Test
    public void menuOpensDonateAboutAndFeedback() throws Exception {
        final Activity grid = launch();
        menu(grid, "Donate");
        final Intent donate = shadowOf(grid).getNextStartedActivity();
        assertTrue(donate.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Donate opens a browsable https link.
        assertEquals(Intent.ACTION_VIEW + " https", donate.getAction() + " " + donate.getData().getScheme());
        menu(grid, "About");
        final Activity about = open(shadowOf(grid).getNextStartedActivity());
        assertEquals("About Fast Call", texts(about.findViewById(R.id.title)).trim());
        assertTrue(texts(about.findViewById(R.id.content)).startsWith(grid.getString(R.string.about_content)));
        menu(grid, "Suggest a feature");
        // Each feedback item starts a wrapping intent whose EXTRA_INTENT holds the e-mail; the
        // subject tags the kind of feedback.
        Intent email = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[Fast Call][Feature]", email.getStringExtra(Intent.EXTRA_SUBJECT));
        menu(grid, "Report a bug");
        email = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[Fast Call][Bug]", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("What steps will reproduce the problem?\n\n"));
    }
}
