package pl.brarodex.android.fastcall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: `mvn -q test -Dtest=StartApp`. Fills the phone's providers from
 * stubs/contacts.txt, starts the launcher activity the way the launcher does, prints the grid's
 * cells and writes target/start.png. With -Dtap=A it then taps that cell, with -Dmenu=About it
 * selects that options menu item, with -Dcallkey it presses the CALL key; it prints what that
 * opens and, for a screen of the app's own, its title, its list and target/tap.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public final PhoneData phone = new PhoneData();

    @Test
    public void start() throws Exception {
        phone.load("stubs/contacts.txt");
        final Activity activity = launch();
        System.out.println(activity.getClass().getSimpleName() + " cells: " + cells(activity));
        System.out.println("screenshot: " + screenshot(activity, "start"));

        final Intent opened;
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
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            final ListView popup = ((AlertDialog) dialog).getListView();
            for (int i = 0; i < popup.getCount(); i++) {
                System.out.println("popup item: " + popup.getItemAtPosition(i));
            }
        }
        System.out.println("opens: " + opened + ", toast: " + ShadowToast.getTextOfLatestToast());
        if (opened != null && opened.getComponent() != null) {
            final Activity screen = open(opened);
            System.out.println("title: " + screen.getTitle());
            final View list = screen.findViewById(android.R.id.list);
            if (list instanceof ExpandableListView) {
                for (int i = 0; i < ((ExpandableListView) list).getExpandableListAdapter().getGroupCount(); i++) {
                    ((ExpandableListView) list).expandGroup(i);
                }
            }
            System.out.println("screenshot: " + screenshot(screen, "tap"));
            if (list instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                    System.out.println("  " + texts(((ViewGroup) list).getChildAt(i)));
                }
            } else {
                System.out.println("  " + texts(screen.findViewById(android.R.id.content)));
            }
        }
    }

    /** Starts the activity of the manifest's MAIN/LAUNCHER intent, as the launcher does. */
    static Activity launch() throws Exception {
        return open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Taps the grid's cell with that label; returns the intent that it started, if any. */
    static Intent tap(final Activity activity, final String cell) {
        final GridView grid = (GridView) activity.findViewById(android.R.id.list);
        layout(activity);
        final int position = Arrays.asList(cells(activity).split(" ")).indexOf(cell);
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses and releases the CALL key; returns the intent that it started, if any. */
    static Intent callKey(final Activity grid) {
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL));
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL));
        return shadowOf(grid).getNextStartedActivity();
    }

    /** Opens the options menu and selects the item with that title, in a submenu too. */
    static void menu(final Activity activity, final String title) {
        final RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    if (item.getSubMenu().getItem(j).getTitle().equals(title)) {
                        activity.onOptionsItemSelected(item.getSubMenu().getItem(j));
                    }
                }
            } else if (item.getTitle().equals(title)) {
                activity.onOptionsItemSelected(item);
            }
        }
    }

    /** Starts the activity that an intent names, as the system would. */
    static Activity open(final Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    static String cells(final Activity activity) {
        return items((GridView) activity.findViewById(android.R.id.list), " ");
    }

    /** The items of a list, a grid or a menu, joined by the separator. */
    static String items(final AdapterView<?> view, final String separator) {
        final StringBuilder items = new StringBuilder();
        for (int i = 0; i < view.getCount(); i++) {
            items.append(i == 0 ? "" : separator).append(view.getItemAtPosition(i));
        }
        return items.toString();
    }

    /** Stores a setting, a Boolean or a String, as the settings screen would. */
    static void set(final String key, final Object value) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value).commit();
        } else {
            editor.putString(key, (String) value).commit();
        }
    }

    /** The texts that a list row shows, one after another. */
    static String texts(final View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        final StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Lays the screen out at 480 x 800, as a phone's display would. */
    static View layout(final Activity activity) {
        final View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    static File screenshot(final Activity activity, final String name) throws Exception {
        final View root = layout(activity);
        final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
