/*
 * Shows the settings screen inflated from R.xml.preferences and holds the preference keys and
 * stored values that the activities share. FastCallActivity reads the show-grid, custom-theme and
 * dial-button keys under these names and compares the dial-button value against the dialbutton_
 * constants. Each string must therefore match the keys and entry values in the preference XML, or
 * reads fall back to their defaults. A Flurry session opens in onStart and closes in onStop.
 */
package pl.brarodex.android.fastcall;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.flurry.android.FlurryAgent;

/**
 * Class to load and creates instance of preferences separate screen.
 * 
 */
public class FastCallPreferences extends PreferenceActivity {
    public static final String PREFERENCE_CALL_TO_FIRST_MOBILE_NUMBER = "call_to_first_mobile_number";
    public static final String PREFERENCE_CALL_IF_ONE_NUMBER = "call_if_one_number";
    public static final String PREFERENCE_SORT_CONTACTS_METHOD = "sort_contacts_method";
    /**
     * Stores one of the dialbutton_ values below; FastCallActivity uses
     * PREFERENCE_DIAL_BUTTON_ACTION_POPUPALL when nothing is saved.
     */
    public static final String PREFERENCE_DIAL_BUTTON_ACTION = "dial_button_action";
    public static final String PREFERENCE_DIAL_BUTTON_ACTION_RECENTCALLS = "dialbutton_recent";
    public static final String PREFERENCE_DIAL_BUTTON_ACTION_VOICEMAIL = "dialbutton_voicemail";
    public static final String PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_BOTH = "dialbutton_redial_both";
    public static final String PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_IN = "dialbutton_redial_incoming";
    public static final String PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_OUT = "dialbutton_redial_outgoing";
    public static final String PREFERENCE_DIAL_BUTTON_ACTION_DIALER = "dialbutton_dialer";
    public static final String PREFERENCE_DIAL_BUTTON_ACTION_POPUPALL = "dialbutton_popupall";
    public static final String PREFERENCE_SORT_CONTACTS_METHOD_ALPHABETICAL = "sort_alphabetical";
    public static final String PREFERENCE_SORT_CONTACTS_METHOD_MOSTCONTACTED = "sort_mostcontacted";
    public static final String PREFERENCE_ONLY_CALL_ON_CLICK = "only_call_on_click";
    /**
     * Each flag shows one shortcut button ahead of the letters; FastCallActivity treats an unsaved
     * flag as true.
     */
    public static final String PREFERENCE_SHOW_GRID_DIALPAD = "show_grid_dialpad";
    public static final String PREFERENCE_SHOW_GRID_RECENT = "show_grid_recent";
    public static final String PREFERENCE_SHOW_GRID_STARRED = "show_grid_starred";
    public static final String PREFERENCE_SHOW_GRID_VOICEMAIL = "show_grid_voicemail";
    public static final String PREFERENCE_CUSTOMTHEME_BACKGROUNDCOLOR = "customtheme_backgroundcolor";
    /**
     * Stores the name of a GradientDrawable.Orientation constant, which FastCallActivity turns
     * back into the enum with valueOf.
     */
    public static final String PREFERENCE_CUSTOMTHEME_BACKGROUNDGRADIENT = "customtheme_backgroundgradient";
    public static final String PREFERENCE_CUSTOMTHEME_BACKGROUNDGRADIENT_ONOFF = "customtheme_backgroundgradient_onoff";
    public static final String PREFERENCE_CUSTOMTHEME_BUTTONCOLOR = "customtheme_buttoncolor";
    public static final String PREFERENCE_CUSTOMTHEME_BUTTONSELECTEDCOLOR = "customtheme_buttonselectedcolor";
    public static final String PREFERENCE_CUSTOMTHEME_TEXTCOLOR = "customtheme_textcolor";

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The session is opened before the screen-shown event is logged; onStop ends it.
        FlurryAgent.onStartSession(this, FlurryEvents.APP_ID);
        FlurryAgent.setCaptureUncaughtExceptions(true);
        FlurryAgent.onEvent(FlurryEvents.EVENT_SHOW_PREFS);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PreferenceActivity saves these values to the default SharedPreferences, the same store
        // FastCallActivity reads.
        addPreferencesFromResource(R.xml.preferences);
    }
}
