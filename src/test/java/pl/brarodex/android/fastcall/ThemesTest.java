package pl.brarodex.android.fastcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.brarodex.android.fastcall.StartApp.launch;
import static pl.brarodex.android.fastcall.StartApp.layout;
import static pl.brarodex.android.fastcall.StartApp.open;
import static pl.brarodex.android.fastcall.StartApp.tap;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    @Rule
    public final PhoneData phone = new PhoneData();

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Opens Themes from the grid's options menu. */
    private static ThemesScreen themes() throws Exception {
        final Activity grid = launch();
        StartApp.menu(grid, "Themes");
        return new ThemesScreen(open(shadowOf(grid).getNextStartedActivity()));
    }

    /** The themes screen and its rows. */
    private static final class ThemesScreen {
        final Activity activity;
        final ListView list;

        ThemesScreen(final Activity activity) {
            this.activity = activity;
            this.list = (ListView) activity.findViewById(android.R.id.list);
            layout(activity);
        }

        String rows() {
            return StartApp.items(list, ", ");
        }

        void choose(final int position) {
            list.performItemClick(list.getChildAt(position), position, position);
        }
    }

    /** The screen that the AlarmManager is set to start, started as it fires. */
    private static Activity restarted() throws Exception {
        final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        final PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        final Intent intent = shadowOf(alarm).getSavedIntent();
        alarms.cancel(alarm);
        assertEquals(FastCallActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private static int windowBackground(final Activity activity) {
        final TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, false);
        return value.data;
    }

    /** Opens a colour picker, touches the swatch in that row and column; returns its colour. */
    private static int pick(final Activity custom, final int picker, final int row, final int column) {
        custom.findViewById(picker).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        final View swatch = ((ViewGroup) rows.getChildAt(row)).getChildAt(column);
        swatch.performClick();
        assertFalse(dialog.isShowing());
        return ((ColorDrawable) swatch.getBackground()).getColor();
    }

    private static int shown(final Activity custom, final int id) {
        return ((ColorDrawable) custom.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void choosingAThemeStoresItAndRestartsTheGridInIt() throws Exception {
        phone.contact("Anna", false, 0, "+48 600 100 200/2/0");
        ThemesScreen themes = themes();
        assertEquals("Default (active), Blue, Wall, Paper, User Defined Beta", themes.rows());
        themes.choose(1);
        assertEquals(R.style.Theme_Blue, prefs.getInt("selected_theme", 0));
        assertTrue(themes.activity.isFinishing());
        final Activity grid = restarted();
        assertEquals(R.color.blue_gridcolor, windowBackground(grid));
        assertEquals(R.color.blue_gridcolor, windowBackground(open(tap(grid, "A"))));
        themes = themes();
        assertEquals("Default, Blue (active), Wall, Paper, User Defined Beta", themes.rows());
        themes.choose(3);
        assertEquals(R.color.paper_gridcolor, windowBackground(restarted()));
    }

    @Test
    public void userDefinedThemeStoresEachChoiceAndDrawsWithIt() throws Exception {
        phone.contact("Anna", false, 0, "+48 600 100 200/2/0");
        final ThemesScreen themes = themes();
        themes.choose(4);
        final Intent intent = shadowOf(themes.activity).getNextStartedActivityForResult().intent;
        final Activity custom = open(intent);
        final int background = pick(custom, R.id.bg_color_picker, 2, 0);
        final int button = pick(custom, R.id.button_color_picker, 1, 3);
        final int pressed = pick(custom, R.id.button_selected_color_picker, 1, 2);
        final int text = pick(custom, R.id.text_color_picker, 3, 2);
        assertEquals(background, prefs.getInt("customtheme_backgroundcolor", 0));
        assertEquals(button, prefs.getInt("customtheme_buttoncolor", 0));
        assertEquals(pressed, prefs.getInt("customtheme_buttonselectedcolor", 0));
        assertEquals(text, prefs.getInt("customtheme_textcolor", 0));
        assertEquals(background, shown(custom, R.id.bg_color_show));
        assertEquals(button, shown(custom, R.id.button_color_show));
        assertEquals(pressed, shown(custom, R.id.button_selected_color_show));
        assertEquals(text, shown(custom, R.id.text_color_show));
        ((Spinner) custom.findViewById(R.id.bg_gradient_type)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TL_BR", prefs.getString("customtheme_backgroundgradient", null));
        ((ToggleButton) custom.findViewById(R.id.bg_gradient_onoff)).performClick();
        assertFalse(prefs.getBoolean("customtheme_backgroundgradient_onoff", true));

        shadowOf(themes.activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.style.Theme_Custom, prefs.getInt("selected_theme", 0));
        assertTrue(themes.activity.isFinishing());
        final Activity grid = restarted();
        final GridView cells = (GridView) grid.findViewById(android.R.id.list);
        assertEquals(background, ((ColorDrawable) cells.getBackground()).getColor());
        assertEquals(text, ((TextView) cells.getChildAt(4)).getCurrentTextColor());
        assertTrue(cells.getChildAt(0).getBackground() instanceof StateListDrawable);

        final Activity contacts = open(tap(grid, "A"));
        assertEquals(background, ((ColorDrawable) contacts.findViewById(R.id.contacts_layout).getBackground()).getColor());
        final View row = ((ExpandableListView) contacts.findViewById(android.R.id.list)).getChildAt(0);
        assertEquals(text, ((TextView) row.findViewById(android.R.id.text1)).getCurrentTextColor());
        assertTrue(row.getBackground() instanceof StateListDrawable);
    }

    @Test
    public void userDefinedThemeWithNoStoredColoursDrawsTheDefaultColours() throws Exception {
        phone.contact("Anna", false, 0, "+48 600 100 200/2/0");
        prefs.edit().putInt("selected_theme", R.style.Theme_Custom).commit();
        final int text = RuntimeEnvironment.getApplication().getResources().getColor(R.color.custom_textcolor);
        final Activity grid = launch();
        assertEquals(text, ((TextView) ((GridView) grid.findViewById(android.R.id.list)).getChildAt(4)).getCurrentTextColor());
        final View row = ((ExpandableListView) open(tap(grid, "A")).findViewById(android.R.id.list)).getChildAt(0);
        assertEquals(text, ((TextView) row.findViewById(android.R.id.text1)).getCurrentTextColor());
    }

    @Test
    public void gradientOnDrawsTheGridBackgroundAsAGradient() throws Exception {
        final ThemesScreen themes = themes();
        themes.choose(4);
        final Intent intent = shadowOf(themes.activity).getNextStartedActivityForResult().intent;
        final ToggleButton gradient = (ToggleButton) open(intent).findViewById(R.id.bg_gradient_onoff);
        assertTrue(gradient.isChecked());
        gradient.performClick();
        gradient.performClick();
        assertTrue(prefs.getBoolean("customtheme_backgroundgradient_onoff", false));
        shadowOf(themes.activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(R.style.Theme_Custom, prefs.getInt("selected_theme", 0));
        final GradientDrawable background = (GradientDrawable) restarted().findViewById(android.R.id.list).getBackground();
        assertEquals(GradientDrawable.Orientation.BL_TR, background.getOrientation());
    }
}
