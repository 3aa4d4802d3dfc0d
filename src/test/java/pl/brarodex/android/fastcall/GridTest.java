package pl.brarodex.android.fastcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.brarodex.android.fastcall.StartApp.callKey;
import static pl.brarodex.android.fastcall.StartApp.cells;
import static pl.brarodex.android.fastcall.StartApp.launch;
import static pl.brarodex.android.fastcall.StartApp.menu;
import static pl.brarodex.android.fastcall.StartApp.open;
import static pl.brarodex.android.fastcall.StartApp.set;
import static pl.brarodex.android.fastcall.StartApp.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
    @Rule
    public final PhoneData phone = new PhoneData();

    private static void voicemail(final String number) {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setVoiceMailNumber(number);
    }

    /** The newest call is a missed one, then an incoming one, then an outgoing one. */
    private void voicemailAndCalls() {
        voicemail("+48 600 000 123");
        phone.call("+48 111", CallLog.Calls.INCOMING_TYPE, 3000);
        phone.call("+48 222", CallLog.Calls.OUTGOING_TYPE, 2000);
        phone.call("+48 999", CallLog.Calls.MISSED_TYPE, 4000);
    }

    private static String calledNumber(final Intent intent) {
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent.getData().getSchemeSpecificPart();
    }

    @Test
    public void startShowsShortcutsThenLetters() throws Exception {
        assertEquals("DP RC VM * A B C D E F G H I J K L M N O P Q R S T U V W X Y Z", cells(launch()));
    }

    @Test
    public void shortcutWhoseSettingIsOffIsGone() throws Exception {
        set(FastCallPreferences.PREFERENCE_SHOW_GRID_VOICEMAIL, false);
        assertEquals("DP RC * A", cells(launch()).substring(0, 9));
    }

    @Test
    public void letterOpensItsContacts() throws Exception {
        final Intent intent = tap(launch(), "K");
        assertEquals(ContactsWithDataActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("k", intent.getStringExtra("letter"));
    }

    @Test
    public void dialerAndCallLogCellsOpenThem() throws Exception {
        final Activity grid = launch();
        assertEquals(Intent.ACTION_DIAL, tap(grid, "DP").getAction());
        final Intent log = tap(grid, "RC");
        assertEquals(Intent.ACTION_VIEW, log.getAction());
        assertEquals(CallLog.Calls.CONTENT_URI, log.getData());
        assertEquals("vnd.android.cursor.dir/calls", log.getType());
    }

    @Test
    public void voicemailCellCallsTheNumberOrSaysThereIsNone() throws Exception {
        final Activity grid = launch();
        assertNull(tap(grid, "VM"));
        assertEquals("No voicemail number is set on this phone.", ShadowToast.getTextOfLatestToast());
        voicemail("+48 600 000 123");
        assertEquals("+48 600 000 123", calledNumber(tap(grid, "VM")));
    }

    @Test
    public void callKeyDoesTheDialButtonSetting() throws Exception {
        voicemailAndCalls();
        set(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION, FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_DIALER);
        assertEquals(Intent.ACTION_DIAL, callKey(launch()).getAction());
        set(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION, FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_RECENTCALLS);
        assertEquals(CallLog.Calls.CONTENT_URI, callKey(launch()).getData());
        set(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION, FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_VOICEMAIL);
        assertEquals("+48 600 000 123", calledNumber(callKey(launch())));
        set(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION, FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_BOTH);
        assertEquals("+48 999", calledNumber(callKey(launch())));
        set(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION, FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_IN);
        assertEquals("+48 111", calledNumber(callKey(launch())));
        set(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION, FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_OUT);
        assertEquals("+48 222", calledNumber(callKey(launch())));
    }

    @Test
    public void redialWithAnEmptyCallLogDoesNothing() throws Exception {
        set(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION, FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_BOTH);
        final Activity grid = launch();
        assertNull(callKey(grid));
        assertFalse(grid.isFinishing());
    }

    @Test
    public void callKeyPopupItemsDoTheirActions() throws Exception {
        voicemailAndCalls();
        final String[] done = new String[6];
        for (int i = 0; i < done.length; i++) {
            final Activity grid = launch();
            assertNull(callKey(grid));
            final ListView popup = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(6, popup.getCount());
            popup.performItemClick(null, i, i);
            final Intent intent = shadowOf(grid).getNextStartedActivity();
            done[i] = popup.getItemAtPosition(i) + ": " + (intent.getData() != null ? intent.getData().getSchemeSpecificPart() : intent.getAction());
        }
        assertEquals("[Open the dialer: " + Intent.ACTION_DIAL + ", Open the call log: //call_log/calls, Call voicemail: +48 600 000 123, "
                + "Redial the last call: +48 999, Redial the last incoming call: +48 111, Redial the last outgoing call: +48 222]",
                Arrays.toString(done));
    }

    @Test
    public void settingsChangesReachTheGridOnReturn() throws Exception {
        final Activity grid = launch();
        menu(grid, "Settings");
        final Intent intent = shadowOf(grid).getNextStartedActivityForResult().intent;
        final PreferenceActivity settings = (PreferenceActivity) open(intent);
        for (final String key : new String[] { "call_to_first_mobile_number", "call_if_one_number", "show_grid_dialpad",
                "show_grid_recent", "show_grid_starred", "show_grid_voicemail" }) {
            assertTrue(key, settings.findPreference(key) instanceof CheckBoxPreference);
        }
        assertEquals(Arrays.asList(FastCallPreferences.PREFERENCE_SORT_CONTACTS_METHOD_ALPHABETICAL,
                FastCallPreferences.PREFERENCE_SORT_CONTACTS_METHOD_MOSTCONTACTED),
                Arrays.asList(((ListPreference) settings.findPreference("sort_contacts_method")).getEntryValues()));
        assertEquals(Arrays.asList(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_POPUPALL,
                FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_DIALER, FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_RECENTCALLS,
                FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_VOICEMAIL, FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_BOTH,
                FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_IN, FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_OUT),
                Arrays.asList(((ListPreference) settings.findPreference("dial_button_action")).getEntryValues()));
        ((CheckBoxPreference) settings.findPreference("show_grid_dialpad")).setChecked(false);
        ((ListPreference) settings.findPreference("dial_button_action")).setValue(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_DIALER);
        shadowOf(grid).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("RC VM * A", cells(grid).substring(0, 9));
        assertEquals(Intent.ACTION_DIAL, callKey(grid).getAction());
    }

    @Test
    public void menuOpensThemesDonateAboutAndFeedback() throws Exception {
        final Activity grid = launch();
        menu(grid, "Themes");
        assertEquals(ThemesActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        menu(grid, "Donate");
        final Intent donate = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, donate.getAction());
        assertTrue(donate.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https", donate.getData().getScheme());
        menu(grid, "About");
        final Activity about = open(shadowOf(grid).getNextStartedActivity());
        assertEquals("About Fast Call", ((TextView) about.findViewById(R.id.title)).getText().toString());
        assertEquals(grid.getString(R.string.about_content), ((TextView) about.findViewById(R.id.content)).getText().toString());
        menu(grid, "Suggest a feature");
        Intent email = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("[Fast Call][Feature]", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("What would you like to see in our app?\n\n", email.getStringExtra(Intent.EXTRA_TEXT));
        menu(grid, "Report a bug");
        email = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[Fast Call][Bug]", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("What steps will reproduce the problem?\n\n"));
    }
}
