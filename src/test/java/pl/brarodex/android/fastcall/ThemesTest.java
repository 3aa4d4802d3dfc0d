/*
 * Checks the theme chooser: picking a built-in theme, building a user-defined theme with the
 * colour pickers, and drawing with the custom theme when it has no stored choices. A choice is
 * stored in the default preferences under "selected_theme", the chooser finishes, and an alarm is
 * set to start the grid again. restarted() takes that alarm's intent, cancels the alarm and opens
 * the grid, whose colours the tests then read. Every test starts with one contact, Anna, so the A
 * list has a row to inspect.
 */
package pl.brarodex.android.fastcall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.brarodex.android.fastcall.StartApp.*;

import android.app.*;
import android.content.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    @Rule
    public final PhoneData phone = new PhoneData();

    private Activity contacts;
    /**
     * The same default preferences the app writes, read here to check what each choice stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void anna() {
        phone.contact("Anna", false, 0, "600 100/2/0");
    }

    /**
     * Opens the Themes screen from the grid's menu and lays it out so that its rows exist as
     * children.
     */
    private static ListView themes() throws Exception {
        final Activity grid = launch();
        menu(grid, "Themes");
        final Activity themes = open(shadowOf(grid).getNextStartedActivity());
        layout(themes);
        return (ListView) themes.findViewById(android.R.id.list);
    }

    private static Activity choose(final ListView themes, final int position) {
        themes.performItemClick(themes.getChildAt(position), position, position);
        // The list's context is the themes activity itself, so the caller can check whether the
        // choice finished it.
        return (Activity) themes.getContext();
    }

    /** The screen that the AlarmManager is set to start, as it fires. */
    private static Activity restarted() throws Exception {
        final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Takes the next scheduled alarm and the intent saved in it, then cancels the alarm so
        // that a later call finds the next one.
        final PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        final Intent intent = shadowOf(alarm).getSavedIntent();
        alarms.cancel(alarm);
        assertEquals(FastCallActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private static int windowBackground(final Activity activity) {
        final TypedValue value = new TypedValue();
        // With resolveRefs false, value.data holds the raw reference, so a colour resource
        // compares as its id, e.g. R.color.blue_gridcolor, and not as its colour value.
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, false);
        return value.data;
    }

    private static int color(final View view) {
        // Throws ClassCastException unless the background is a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The text colours of the grid's letter A and of the first name in the A list, which it opens. */
    private String textColours(final Activity grid) throws Exception {
        // The opened list is kept in contacts for later checks.
        contacts = open(tap(grid, "A"));
        final View row = ((ExpandableListView) contacts.findViewById(android.R.id.list)).getChildAt(0);
        // Child 4 is the A cell, after DP, RC, VM and the star cell.
        return ((TextView) ((GridView) grid.findViewById(android.R.id.list)).getChildAt(4)).getCurrentTextColor() + " "
                + ((TextView) row.findViewById(android.R.id.text1)).getCurrentTextColor();
    }

    @Test
    public void choosingAThemeStoresItAndRestartsTheGridInIt() throws Exception {
        final ListView themes = themes();
        // The active theme is marked in its label.
        assertEquals("Default (active), Blue, Wall, Paper, User Defined Beta", items(themes, ", "));
        assertTrue(choose(themes, 1).isFinishing());
        // The stored value is the theme's style resource id.
        assertEquals(R.style.Theme_Blue, prefs.getInt("selected_theme", 0));
        final Activity grid = restarted();
        assertEquals(R.color.blue_gridcolor, windowBackground(grid));
    }

    @Test
    public void userDefinedThemeStoresEachChoiceAndDrawsWithIt() throws Exception {
        final Activity themes = choose(themes(), 4);
        final Intent intent = shadowOf(themes).getNextStartedActivityForResult().intent;
        final Activity custom = open(intent);
        final int[] picked = new int[4];
        // Each entry is a picker button id, then the row and column of a swatch in that picker's
        // palette; keys holds the preference each picker writes, in the same order.
        final int[][] pickers = { { R.id.bg_color_picker, 2, 0 }, { R.id.button_color_picker, 1, 3 },
                { R.id.button_selected_color_picker, 1, 2 }, { R.id.text_color_picker, 3, 2 } };
        final String[] keys = { "backgroundcolor", "buttoncolor", "buttonselectedcolor", "textcolor" };
        for (int i = 0; i < 4; i++) {
            custom.findViewById(pickers[i][0]).performClick();
            final Dialog dialog = ShadowDialog.getLatestDialog();
            // The first child of the dialog's content frame is the vertical layout of swatch rows.
            final ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            final View swatch = ((ViewGroup) rows.getChildAt(pickers[i][1])).getChildAt(pickers[i][2]);
            swatch.performClick();
            assertFalse(dialog.isShowing());
            // The expected colour is read from the swatch's own background, so no palette value is
            // written out here.
            picked[i] = color(swatch);
            assertEquals(picked[i], prefs.getInt("customtheme_" + keys[i], 0));
        }
        ((Spinner) custom.findViewById(R.id.bg_gradient_type)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TL_BR", prefs.getString("customtheme_backgroundgradient", null));
        ((ToggleButton) custom.findViewById(R.id.bg_gradient_onoff)).performClick();
        // The toggle starts on, so one click stores false; the default of true makes an unset
        // value fail the check.
        assertFalse(prefs.getBoolean("customtheme_backgroundgradient_onoff", true));

        // Even a cancelled result from the editor stores the custom theme and finishes the
        // chooser.
        shadowOf(themes).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.style.Theme_Custom, prefs.getInt("selected_theme", 0));
        assertTrue(themes.isFinishing());
        final Activity grid = restarted();
        final GridView cells = (GridView) grid.findViewById(android.R.id.list);
        assertEquals(picked[0], color(cells));
        // Cells draw with a state list, so the pressed colour can differ from the normal one.
        assertTrue(cells.getChildAt(0).getBackground() instanceof StateListDrawable);
        // The grid letter and the contact name both use the picked text colour.
        assertEquals(picked[3] + " " + picked[3], textColours(grid));
        assertEquals(picked[0], color(contacts.findViewById(R.id.contacts_layout)));
        assertTrue(((ExpandableListView) contacts.findViewById(android.R.id.list)).getChildAt(0).getBackground() instanceof StateListDrawable);
    }

    @Test
    public void userDefinedThemeWithNoStoredChoicesDrawsTheDefaults() throws Exception {
        // Selects the custom theme while no customtheme_ keys are stored.
        prefs.edit().putInt("selected_theme", R.style.Theme_Custom).commit();
        final int text = RuntimeEnvironment.getApplication().getResources().getColor(R.color.custom_textcolor);
        final Activity grid = launch();
        // Without a stored gradient direction, the grid's background is a gradient running from
        // bottom left to top right.
        assertEquals(GradientDrawable.Orientation.BL_TR, ((GradientDrawable) grid.findViewById(android.R.id.list).getBackground()).getOrientation());
        assertEquals(text + " " + text, textColours(grid));
    }
}
