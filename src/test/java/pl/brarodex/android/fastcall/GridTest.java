package pl.brarodex.android.fastcall;

import static org.junit.Assert.assertEquals;
import static pl.brarodex.android.fastcall.StartApp.cells;
import static pl.brarodex.android.fastcall.StartApp.launch;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    @Test
    public void startShowsShortcutsThenLetters() throws Exception {
        assertEquals("DP RC VM * A B C D E F G H I J K L M N O P Q R S T U V W X Y Z", cells(launch()));
    }

    @Test
    public void shortcutWhoseSettingIsOffIsGone() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(FastCallPreferences.PREFERENCE_SHOW_GRID_VOICEMAIL, false).commit();
        assertEquals("DP RC * A", cells(launch()).substring(0, 9));
    }
}
