/*
 * Shows a grid of letter buttons, optionally preceded by dial pad, call log, voicemail and starred
 * shortcuts, and sends each tap to the system dialer, the call log, a voicemail call or a contact
 * list for that letter. onCreate reads preferences and the theme, picks a layout, then builds the
 * grid through initList. Returning from the settings screen rebuilds the grid. The hardware call
 * key is consumed on key down and handled on key up, where the stored dial-button preference picks
 * a direct action or the grid's context menu of the same actions. A Flurry session opens in
 * onStart and closes in onStop, and events are logged in between.
 */
package pl.brarodex.android.fastcall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main activity for the application. Contains the grid view of the buttons which contains letters. After selecting letter it open new activity with list of
 * contacts matching first letter of it's name.
 * 
 */
public class FastCallActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String TAG = "FastCallActivity";
    private ArrayList<String> lettersList;
    private GridView grid;
    private boolean showGridDialpad;
    private boolean showGridRecent;
    private boolean showGridStarred;
    private boolean showGridVoicemail;
    /**
     * Thread CPU time from SystemClock.currentThreadTimeMillis, not wall-clock time, so the debug
     * timing logs measure work done on this thread rather than elapsed time.
     */
    private long startTime;
    /**
     * Replaced on every initList call; onItemClick reads labels from it by position, so it must be
     * the grid's current adapter.
     */
    private ArrayAdapter<Object> lettersAdapter;
    /**
     * Letter labels split from the R.string.letters resource on single spaces, kept in resource
     * order.
     */
    String[] letters;
    /**
     * Item ids for the options menu and its feedback submenu, dispatched in onOptionsItemSelected.
     */
    private static final int MENU_ABOUT = 3;
    private static final int MENU_FEEDBACK = 4;
    private static final int SUBMENU_FEEDBACK_FEATURE = 5;
    private static final int SUBMENU_FEEDBACK_BUG = 6;
    private static final int MENU_DONATE = 2;
    private static final int MENU_SETTINGS = 0;
    private static final int MENU_THEMES = 1;

    /**
     * Item ids for the dial-button context menu, created in onCreateContextMenu and dispatched in
     * onContextItemSelected.
     */
    private static final int MENU_DIALBUTTON_DIALER = 7;
    private static final int MENU_DIALBUTTON_CALLLOG = 8;
    private static final int MENU_DIALBUTTON_VOICEMAIL = 9;
    private static final int MENU_DIALBUTTON_REDIALLAST = 10;
    private static final int MENU_DIALBUTTON_REDIALLAST_INCOMING = 11;
    private static final int MENU_DIALBUTTON_REDIALLAST_OUTGOING = 12;

    private SharedPreferences prefs;

    private int selectedTheme;

    private boolean customThemeBackgroundGradientOnOff;
    private int customThemeBackgroundColor;
    private String customThemeBackgroundGradient;
    private int textCustomColor;
    private int buttonCustomColor;
    private int buttonSelectedCustomColor;

    /**
     * Together these choose the ad layout and Admob setup in onCreate: ads appear only when
     * enableAds and enableAdmob are true and disableAds is false.
     */
    private boolean enableAds = true;
    private boolean disableAds = false;
    private boolean enableAdmob = true;

    String letter = null;

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The session is opened before any event is logged here; onStop ends it.
        FlurryAgent.onStartSession(this, FlurryEvents.APP_ID);
        FlurryAgent.setCaptureUncaughtExceptions(true);
        FlurryAgent.onEvent(FlurryEvents.EVENT_SHOW_GRID);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startTime = SystemClock.currentThreadTimeMillis();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The theme must be set before setContentView inflates views, because already inflated
        // views keep the theme they were created with.
        selectedTheme = prefs.getInt("selected_theme", R.style.Theme_Default);
        setTheme(selectedTheme);

        // Preferences are loaded before the grid is built, because initList and its getView read
        // the show-grid flags and custom colours from these fields.
        reloadProperties();

        initLetters();

        if (enableAds && !disableAds && enableAdmob)
            setContentView(R.layout.letters_with_ads_admob);
        else
            setContentView(R.layout.letters);

        // Registering the grid lets performDialButtonAction open the dial-button menu on it with
        // openContextMenu, in addition to a long press.
        grid = (GridView) findViewById(android.R.id.list);
        registerForContextMenu(grid);

        Log.d(TAG, "After set content view time = " + (SystemClock.currentThreadTimeMillis() - startTime));

        // Only Theme_Custom takes its background from preferences; the other themes rely on their
        // style.
        if (selectedTheme == R.style.Theme_Custom)
            setCustomThemeBackground();

        // With DEFAULT_KEYS_DISABLE, key presses the activity does not handle are dropped instead
        // of starting a default key action.
        this.setDefaultKeyMode(DEFAULT_KEYS_DISABLE);

        // initList has to run after setContentView, because it looks up the grid by id to attach
        // the adapter and click listener.
        initList();

        if (enableAds && !disableAds && enableAdmob)
            AdsHelper.initAdmobAds(this);

    }

    /**
     * Paints the grid background from the custom-theme fields: either a flat colour, or a
     * white-gray-black gradient tinted by that colour in the stored orientation.
     */
    private void setCustomThemeBackground() {
        Drawable d;

        if (customThemeBackgroundGradientOnOff) {
            // valueOf throws IllegalArgumentException when the stored string is not an Orientation
            // constant name; the default read in reloadProperties is BL_TR.
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.valueOf(customThemeBackgroundGradient);

            d = new GradientDrawable(orientation, new int[] { android.graphics.Color.WHITE, android.graphics.Color.GRAY, android.graphics.Color.BLACK });

            // MULTIPLY keeps the gradient's shading but tints it: white times the colour gives the
            // colour itself, gray gives a darker shade and black stays black. For example, red
            // 0xFFFF0000 runs from pure red through about 0xFF880000 to black.
            d.setColorFilter(customThemeBackgroundColor, PorterDuff.Mode.MULTIPLY);
        } else {
            d = new ColorDrawable(customThemeBackgroundColor);
        }

        // Dithering reduces visible banding in the gradient on low-colour displays.
        d.setDither(true);

        findViewById(android.R.id.list).setBackgroundDrawable(d);
    }

    /**
     * Shows a dialog once per preference key. The key doubles as a flag and is written as true
     * only when Ok is pressed, so the dialog appears again on each call until then.
     */
    private void showMessage(final String property, final int titleRes, final int messageRes) {

        if (!prefs.contains(property)) {

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            alertDialog.setTitle(getResources().getString(titleRes));
            alertDialog.setMessage(getResources().getText(messageRes));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    prefs.edit().putBoolean(property, true).commit();
                    dialog.dismiss();
                }
            });

            // The dialog can't be cancelled by back or by touching outside, so Ok is the way to
            // close it, and pressing Ok records the flag.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

        }
    }

    /**
     * Caches the display preferences in fields. Unsaved keys fall back to true for the shortcut
     * and gradient switches, and to resource colours for the others. Called in onCreate and again
     * after the settings screen returns.
     */
    private void reloadProperties() {
        showGridDialpad = prefs.getBoolean(FastCallPreferences.PREFERENCE_SHOW_GRID_DIALPAD, true);
        showGridRecent = prefs.getBoolean(FastCallPreferences.PREFERENCE_SHOW_GRID_RECENT, true);
        showGridStarred = prefs.getBoolean(FastCallPreferences.PREFERENCE_SHOW_GRID_STARRED, true);
        showGridVoicemail = prefs.getBoolean(FastCallPreferences.PREFERENCE_SHOW_GRID_VOICEMAIL, true);

        customThemeBackgroundColor =
                prefs.getInt(FastCallPreferences.PREFERENCE_CUSTOMTHEME_BACKGROUNDCOLOR, getResources().getColor(R.color.custom_background_color));
        customThemeBackgroundGradient =
                prefs.getString(FastCallPreferences.PREFERENCE_CUSTOMTHEME_BACKGROUNDGRADIENT, GradientDrawable.Orientation.BL_TR.name());
        customThemeBackgroundGradientOnOff = prefs.getBoolean(FastCallPreferences.PREFERENCE_CUSTOMTHEME_BACKGROUNDGRADIENT_ONOFF, true);

        buttonCustomColor = prefs.getInt(FastCallPreferences.PREFERENCE_CUSTOMTHEME_BUTTONCOLOR, getResources().getColor(R.color.custom_button_color));
        buttonSelectedCustomColor =
                prefs.getInt(FastCallPreferences.PREFERENCE_CUSTOMTHEME_BUTTONSELECTEDCOLOR, getResources().getColor(R.color.custom_button_color_selected));

        textCustomColor = prefs.getInt(FastCallPreferences.PREFERENCE_CUSTOMTHEME_TEXTCOLOR, getResources().getColor(R.color.custom_textcolor));
    }

    private void initLetters() {
        // For example, a resource "a b c" gives a, b and c; two spaces in a row would give an
        // empty entry, shown as a blank button.
        letters = getResources().getString(R.string.letters).split(" ");
    }

    /**
     * Builds the labels in a fixed order: the enabled shortcuts DP, RC, VM and *, then each letter
     * in upper case. With only dial pad and starred enabled and letters "a b", the grid shows DP,
     * *, A, B.
     */
    private void initList() {
        lettersList = new ArrayList<String>();
        if (showGridDialpad)
            lettersList.add("DP");
        if (showGridRecent)
            lettersList.add("RC");
        if (showGridVoicemail)
            lettersList.add("VM");
        if (showGridStarred)
            lettersList.add("*");

        for (final String letter : letters) {
            lettersList.add(letter.toUpperCase());
        }

        // Custom adapter for displaying items differently
        lettersAdapter = new ArrayAdapter<Object>(this, R.layout.item_letter, R.id.text1, lettersList.toArray()) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                View tmp = convertView;
                final String letter = (String) getItem(position);
                final LayoutInflater inflater = getLayoutInflater();

                if (convertView == null) {
                    // If null create new view container and assign according container type
                    if (letter.equals("DP") || letter.equals("RC") || letter.equals("*") || letter.equals("VM")) {
                        tmp = inflater.inflate(R.layout.item_letter_icon, parent, false);
                        tmp.setTag(tmp.findViewById(R.id.text1));
                    } else {
                        tmp = inflater.inflate(R.layout.item_letter, parent, false);
                        tmp.setTag(tmp.findViewById(R.id.text1));
                    }

                    if (selectedTheme == R.style.Theme_Custom) {
                        // Custom button colours are applied only when a row is inflated; a
                        // recycled row of the same kind already carries them.
                        CustomThemeHelper.updateButtons(getContext(), tmp, buttonCustomColor, buttonSelectedCustomColor, false);
                    }

                } else {
                    // If previous item is text view but displayed items wants to be image then correct it
                    if (tmp.getTag() instanceof android.widget.TextView) {
                        // A recycled row is reused only when its tag type suits the label;
                        // otherwise a fresh row is inflated. For example, a text row recycled for
                        // DP is replaced by an icon row.
                        if (letter.equals("DP") || letter.equals("RC") || letter.equals("*") || letter.equals("VM")) {
                            tmp = inflater.inflate(R.layout.item_letter_icon, parent, false);
                            tmp.setTag(tmp.findViewById(R.id.text1));

                            if (selectedTheme == R.style.Theme_Custom) {
                                CustomThemeHelper.updateButtons(getContext(), tmp, buttonCustomColor, buttonSelectedCustomColor, false);
                            }
                        }
                        // If previous item isn't text view but image but displayed items wants to be text view then correct it
                    } else if (tmp.getTag() instanceof android.widget.ImageView) {
                        if (!(letter.equals("DP") || letter.equals("RC") || letter.equals("*") || letter.equals("VM"))) {
                            tmp = inflater.inflate(R.layout.item_letter, parent, false);
                            tmp.setTag(tmp.findViewById(R.id.text1));

                            if (selectedTheme == R.style.Theme_Custom) {
                                CustomThemeHelper.updateButtons(getContext(), tmp, buttonCustomColor, buttonSelectedCustomColor, false);
                            }

                        }
                    }
                }

                // Each shortcut label sets its fixed icon. Any other label is shown as text, with
                // the custom text colour under Theme_Custom.
                if (letter.equals("DP")) {
                    ((ImageView) tmp.getTag()).setImageResource(R.drawable.ic_dialer);
                } else if (letter.equals("RC")) {
                    ((ImageView) tmp.getTag()).setImageResource(R.drawable.ic_calllog);
                } else if (letter.equals("VM")) {
                    ((ImageView) tmp.getTag()).setImageResource(R.drawable.ic_voicemail);
                } else if (letter.equals("*")) {
                    ((ImageView) tmp.getTag()).setImageResource(R.drawable.ic_favourite);
                } else {
                    final TextView tv = (TextView) tmp.getTag();

                    tv.setText(letter);

                    if (selectedTheme == R.style.Theme_Custom) {
                        tv.setTextColor(textCustomColor);
                    }
                }

                // Debug timing: logs the thread time since onCreate when the Z button is drawn.
                if (letter.equals("Z") || letter.equals("z")) {
                    Log.d(TAG, "Time from start after Z letter = " + (SystemClock.currentThreadTimeMillis() - startTime));
                }

                return tmp;
            }
        };

        ((GridView) findViewById(android.R.id.list)).setAdapter(lettersAdapter);
        ((GridView) findViewById(android.R.id.list)).setOnItemClickListener(this);
    }

    /**
     * Acts only when the clicked view's tag equals "letters", and reads the label back from the
     * adapter by position. DP, RC and VM open the dialer, the call log or a voicemail call. Every
     * other label, including *, opens ContactsWithDataActivity with the lowercased label under the
     * key letter; for example, A is sent as a and * as *.
     */
    public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
        if (parent.getTag().equals("letters")) {
            final String letter = (String) lettersAdapter.getItem(pos);

            if (letter.equals("DP")) {
                switchViewToDialPad();
            } else if (letter.equals("RC")) {
                switchViewToRecent();
            } else if (letter.equals("VM")) {
                dialVoicemail();
            } else {
                Intent intent = new Intent(this, ContactsWithDataActivity.class);
                final Bundle b = new Bundle();
                b.putString("letter", letter.toLowerCase());
                intent.putExtras(b);

                intent.setAction(Intent.ACTION_VIEW);

                // The same lowercased label is logged to Flurry as the event parameter.
                final HashMap<String, String> flurryParams = new HashMap<String, String>();
                flurryParams.put("letter", letter.toLowerCase());

                FlurryAgent.onEvent(FlurryEvents.EVENT_LETTER_CHOOSED, flurryParams);

                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Adds settings, themes, donate and about, plus a feedback submenu with feature and bug
        // entries; their ids are matched in onOptionsItemSelected.
        MenuItem mi = menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings);
        mi.setIcon(android.R.drawable.ic_menu_preferences);

        mi = menu.add(0, MENU_THEMES, 0, R.string.menu_themes);
        mi.setIcon(android.R.drawable.ic_menu_gallery);

        mi = menu.add(0, MENU_DONATE, 0, R.string.menu_donate);
        mi.setIcon(R.drawable.icon_donate);

        mi = menu.add(0, MENU_ABOUT, 0, R.string.menu_about);
        mi.setIcon(android.R.drawable.ic_menu_info_details);

        SubMenu sub = menu.addSubMenu(0, MENU_FEEDBACK, 0, R.string.menu_feedback);
        sub.setIcon(android.R.drawable.ic_menu_send);

        mi = sub.add(0, SUBMENU_FEEDBACK_FEATURE, 0, R.string.menu_feedback_feature);
        mi = sub.add(0, SUBMENU_FEEDBACK_BUG, 0, R.string.menu_feedback_bug);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Intent intent;
        final Bundle b = new Bundle();
        Intent i;
        switch (item.getItemId()) {
        case MENU_DONATE:
            i = new Intent(Intent.ACTION_VIEW);
            // Opens the donation web page in whichever browser handles the link.
            i.setData(Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID"));
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(i);
            break;
        case MENU_ABOUT:
            // The about screen receives its title and body text as the title and content extras.
            i = new Intent(this, AboutActivity.class);
            i.setAction(Intent.ACTION_VIEW);
            b.putString("title", getString(R.string.about_title));
            b.putString("content", getString(R.string.about_content));
            i.putExtras(b);
            startActivity(i);
            break;
        case SUBMENU_FEEDBACK_FEATURE:
            sendFeedback(false);
            break;
        case SUBMENU_FEEDBACK_BUG:
            sendFeedback(true);
            break;
        case MENU_SETTINGS:
            intent = new Intent(this, FastCallPreferences.class);
            intent.setAction(Intent.ACTION_VIEW);
            // Request code 0 is the value onActivityResult checks to reload preferences and
            // rebuild the grid when settings close.
            startActivityForResult(intent, 0);
            break;
        case MENU_THEMES:
            intent = new Intent(this, ThemesActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            break;
        }

        // After handling, the item is still passed to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a prefilled email and offers it through a chooser. Bug reports carry the OS release
     * and device model plus a prompt for reproduction steps; feature requests carry one question.
     * The subject tag tells the two apart.
     */
    private void sendFeedback(final boolean bugFeedback) {
        String message = "";
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        String emails[] = { "support@app.example" };
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);

        if (bugFeedback) {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Fast Call][Bug]");

            message += "OS Version: " + android.os.Build.VERSION.RELEASE + "\n";
            message += "Device: " + android.os.Build.MODEL + "\n";
            message += "What steps will reproduce the problem?\n\n";
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        } else {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Fast Call][Feature]");

            message += "What would you like to see in our app?\n\n";
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        }

        startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the settings screen is started with request code 0. Reloading and then rebuilding
        // picks up changed shortcut flags and custom colours; the theme itself is read only in
        // onCreate.
        if (requestCode == 0) {
            reloadProperties();

            initList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void switchViewToDialPad() {
        FlurryAgent.onEvent(FlurryEvents.EVENT_OPEN_DIALPAD);

        // ACTION_DIAL opens the dialer without placing a call.
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        startActivity(intent);
    }

    private void switchViewToRecent() {
        FlurryAgent.onEvent(FlurryEvents.EVENT_OPEN_CALLLOG);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Setting the call-log directory type together with its content URI routes the intent to
        // the system call log list.
        intent.setDataAndType(CallLog.Calls.CONTENT_URI, "vnd.android.cursor.dir/calls");
        startActivity(intent);
    }

    /**
     * Calls the voicemail number from TelephonyManager through ContactsAccessor; when the number
     * is null or empty, a toast is shown instead.
     */
    private void dialVoicemail() {
        FlurryAgent.onEvent(FlurryEvents.EVENT_CALL_VOICEMAIL);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String voicemailNr = tm.getVoiceMailNumber();

        if (voicemailNr != null && !voicemailNr.equals("")) {
            ContactsAccessor.callContactByTel(this, voicemailNr);
        } else {
            Toast.makeText(getApplicationContext(), R.string.voicemail_not_present, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Redials the newest call log number. When exactly one flag is set, the query is limited to
     * that call type; when both are set, or neither, no filter is used and any type matches. For
     * example, (true, false) selects type = OUTGOING_TYPE. DEFAULT_SORT_ORDER puts the newest call
     * first, and an empty result places no call.
     */
    private void dialLastNumber(final boolean isOutYes, final boolean isInYes) {
        String[] selectionArgs = null;
        String selection = null;
        if (!isOutYes || !isInYes) {
            if (isOutYes) {
                selection = CallLog.Calls.TYPE + " = ?";
                selectionArgs = new String[] { Integer.toString(CallLog.Calls.OUTGOING_TYPE) };
            } else if (isInYes) {
                selection = CallLog.Calls.TYPE + " = ?";
                selectionArgs = new String[] { Integer.toString(CallLog.Calls.INCOMING_TYPE) };
            }
        }

        final Cursor c =
                getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER }, selection, selectionArgs,
                        CallLog.Calls.DEFAULT_SORT_ORDER);

        if (c.moveToFirst()) {
            String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));

            ContactsAccessor.callContactByTel(this, number);
        }

        c.close();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean returnValue;

        // Returning true consumes the call key here, so its action runs once, from onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_CALL) {
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean returnValue;

        if (keyCode == KeyEvent.KEYCODE_CALL) {
            performDialButtonAction();
            returnValue = true;
        } else {
            returnValue = super.onKeyUp(keyCode, event);
        }
        return returnValue;
    }

    /**
     * Maps the stored dial-button preference to an action; when unset, it defaults to the popup,
     * which opens the context menu registered on the grid in onCreate. A value matching no
     * constant does nothing.
     */
    private void performDialButtonAction() {
        String action = prefs.getString(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION, FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_POPUPALL);
        if (action != null) {
            if (action.equals(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_DIALER)) {
                this.switchViewToDialPad();
            } else if (action.equals(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_RECENTCALLS)) {
                this.switchViewToRecent();
            } else if (action.equals(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_VOICEMAIL)) {
                this.dialVoicemail();
            } else if (action.equals(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_BOTH)) {
                this.dialLastNumber(true, true);
            } else if (action.equals(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_IN)) {
                this.dialLastNumber(false, true);
            } else if (action.equals(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_REDIAL_OUT)) {
                this.dialLastNumber(true, false);
            } else if (action.equals(FastCallPreferences.PREFERENCE_DIAL_BUTTON_ACTION_POPUPALL)) {
                this.openContextMenu(grid);
            }
        }

    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Each context entry runs the same action as the matching dial-button preference value;
        // the item still goes to the superclass afterwards.
        switch (item.getItemId()) {
        case MENU_DIALBUTTON_DIALER:
            this.switchViewToDialPad();
            break;
        case MENU_DIALBUTTON_CALLLOG:
            this.switchViewToRecent();
            break;
        case MENU_DIALBUTTON_VOICEMAIL:
            this.dialVoicemail();
            break;
        case MENU_DIALBUTTON_REDIALLAST_INCOMING:
            this.dialLastNumber(false, true);
            break;
        case MENU_DIALBUTTON_REDIALLAST:
            this.dialLastNumber(true, true);
            break;
        case MENU_DIALBUTTON_REDIALLAST_OUTGOING:
            this.dialLastNumber(true, false);
            break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        // Built each time the menu opens, whether by a long press on the grid or from
        // performDialButtonAction, in this order: dialer, call log, voicemail, redial any, redial
        // incoming, redial outgoing.
        menu.add(0, MENU_DIALBUTTON_DIALER, 0, R.string.prefs_dial_button_dialer);
        menu.add(0, MENU_DIALBUTTON_CALLLOG, 0, R.string.prefs_dial_button_calllog);
        menu.add(0, MENU_DIALBUTTON_VOICEMAIL, 0, R.string.prefs_dial_button_callvoicemail);
        menu.add(0, MENU_DIALBUTTON_REDIALLAST, 0, R.string.prefs_dial_button_rediallast);
        menu.add(0, MENU_DIALBUTTON_REDIALLAST_INCOMING, 0, R.string.prefs_dial_button_rediallast_incoming);
        menu.add(0, MENU_DIALBUTTON_REDIALLAST_OUTGOING, 0, R.string.prefs_dial_button_rediallast_outgoing);

        super.onCreateContextMenu(menu, v, menuInfo);
    }
}
