/*
 * Serves as a runnable start that prints what the app shows, and as the set of helpers the other
 * tests import statically. start loads stubs/contacts.txt, launches the launcher activity and
 * performs the one action chosen by a system property. It then prints any popup, the started
 * intent and the latest toast, and opens and prints the started screen when the intent names a
 * component. The helpers all work on one started activity: launch or open builds it, and layout
 * sizes it so list children exist. tap, callKey and menu then act on it, returning the next
 * started intent or leaving it for the caller.
 */
package pl.brarodex.android.fastcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

/**
 * The app's start (README): fills the phone from stubs/contacts.txt, starts the launcher activity,
 * then taps a cell (-Dtap), picks a menu item (-Dmenu) or presses CALL (-Dcallkey), and prints
 * what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final PhoneData phone = new PhoneData();

    @Test
    public void start() throws Exception {
        phone.load("stubs/contacts.txt");
        final Activity activity = launch();
        System.out.println(activity.getClass().getSimpleName() + " cells: " + cells(activity));
        Intent opened = null;
        // Only the first property that is set counts, in the order tap, menu, callkey; with none
        // set, only the cells are printed.
        if (System.getProperty("tap") != null) {
            opened = tap(activity, System.getProperty("tap"));
        } else if (System.getProperty("menu") != null) {
            menu(activity, System.getProperty("menu"));
            opened = shadowOf(activity).getNextStartedActivity();
        } else if (System.getProperty("callkey") != null) {
            opened = callKey(activity);
        } else {
            return;
        }
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an AlertDialog that is still showing counts as a popup, so one already dismissed is
        // not printed.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("popup: " + items(((AlertDialog) dialog).getListView(), ", "));
        }
        System.out.println("opens: " + opened + ", toast: " + ShadowToast.getTextOfLatestToast());
        // Intents without a component, such as a dial or call action, are printed but not opened.
        if (opened != null && opened.getComponent() != null) {
            final Activity screen = open(opened);
            System.out.println("title: " + screen.getTitle());
            final View list = screen.findViewById(android.R.id.list);
            // Every group is expanded before layout, so the number rows appear among the printed
            // rows.
            for (int i = 0; list instanceof ExpandableListView && i < ((ExpandableListView) list).getExpandableListAdapter().getGroupCount(); i++) {
                ((ExpandableListView) list).expandGroup(i);
            }
            layout(screen);
            // Screens without a list print the children of the content frame instead.
            final ViewGroup rows = list instanceof ViewGroup ? (ViewGroup) list : (ViewGroup) screen.findViewById(android.R.id.content);
            for (int i = 0; i < rows.getChildCount(); i++) {
                System.out.println("  " + texts(rows.getChildAt(i)));
            }
        }
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does. */
    static Activity launch() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Taps the grid's cell with that label; returns the intent that it started, if any. */
    static Intent tap(final Activity activity, final String cell) {
        final GridView grid = (GridView) activity.findViewById(android.R.id.list);
        // The grid is laid out first; otherwise it has no child views to click.
        layout(activity);
        // A label's index among the space-separated cell labels is its grid position, e.g. "A"
        // after "DP RC VM *" is position 4; an unknown label gives -1.
        final int position = Arrays.asList(cells(activity).split(" ")).indexOf(cell);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent callKey(final Activity grid) {
        // Both key down and key up are sent, as in a real press, so the activity can act on either
        // one.
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL));
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL));
        return shadowOf(grid).getNextStartedActivity();
    }

    /** Opens the options menu and selects the item with that title, in a submenu too. */
    static void menu(final Activity activity, final String title) {
        // onCreateOptionsMenu fills a fake menu, and matching items go straight to
        // onOptionsItemSelected without the menu being shown.
        final RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            final Menu sub = menu.getItem(i).hasSubMenu() ? menu.getItem(i).getSubMenu() : null;
            // Items inside a submenu are matched by title; a top-level item that holds a submenu
            // is never selected itself.
            for (int j = 0; sub != null && j < sub.size(); j++) {
                if (sub.getItem(j).getTitle().equals(title)) {
                    // Every item whose title matches is selected, not only the first.
                    activity.onOptionsItemSelected(sub.getItem(j));
                }
            }
            if (sub == null && menu.getItem(i).getTitle().equals(title)) {
                activity.onOptionsItemSelected(menu.getItem(i));
            }
        }
    }

    static Activity open(final Intent intent) throws Exception {
        // The class the intent names must be an Activity, or asSubclass throws; setup() takes it
        // through creation to the resumed, visible state.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    static String cells(final Activity activity) {
        // The grid's adapter items, in their string form, are the cell labels.
        return items((GridView) activity.findViewById(android.R.id.list), " ");
    }

    /** The items of a list, a grid or a menu, joined by the separator. */
    static String items(final AdapterView<?> view, final String separator) {
        final StringBuilder items = new StringBuilder();
        for (int i = 0; i < view.getCount(); i++) {
            // Items are read through the adapter, so rows that are not laid out count too; each
            // item's string form is its label.
            items.append(i == 0 ? "" : separator).append(view.getItemAtPosition(i));
        }
        return items.toString();
    }

    /** Stores a setting, a Boolean or a String, as the settings screen would. */
    static void set(final String key, final Object value) {
        final android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        (value instanceof Boolean ? editor.putBoolean(key, (Boolean) value) : editor.putString(key, (String) value)).commit();
    }

    static String texts(final View view) {
        // A TextView gives its text plus a trailing space; a group joins its children's texts
        // depth first, and any other view adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** Lays the screen out at 480 x 800, as a phone's display would. */
    static void layout(final Activity activity) {
        final View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 480 by 800 before layout places the children,
        // which makes adapter views create their visible rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
