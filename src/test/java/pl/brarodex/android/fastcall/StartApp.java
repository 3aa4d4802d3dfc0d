package pl.brarodex.android.fastcall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: `mvn -q test -Dtest=StartApp`. Starts the launcher activity the way the
 * launcher does, prints the grid's cells and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        final Activity activity = launch();
        System.out.println(activity.getClass().getSimpleName() + " cells: " + cells(activity));
        System.out.println("screenshot: " + screenshot(activity, "start"));
    }

    /** Starts the activity of the manifest's MAIN/LAUNCHER intent, as the launcher does. */
    static Activity launch() throws Exception {
        final Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static String cells(final Activity activity) {
        final GridView grid = (GridView) activity.findViewById(android.R.id.list);
        final StringBuilder cells = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            cells.append(i == 0 ? "" : " ").append(grid.getAdapter().getItem(i));
        }
        return cells.toString();
    }

    static File screenshot(final Activity activity, final String name) throws Exception {
        final View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
