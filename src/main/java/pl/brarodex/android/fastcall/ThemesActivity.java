/*
 * Lets the user pick the app's look from a fixed list of styles, saving the chosen style resource
 * id under "selected_theme" in the default shared preferences. onCreate builds one list row per
 * entry in themes and marks the row whose id matches the stored value. Tapping a built-in theme
 * saves it and restarts the app. Tapping the custom entry opens CustomThemeActivity first, and its
 * return saves the custom style and restarts the same way. Each restart sets a one-shot alarm that
 * relaunches FastCallActivity 500 ms later, then finishes this screen.
 */
package pl.brarodex.android.fastcall;

import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemesActivity extends ListActivity {

	private SharedPreferences prefs;

	private boolean enableAds = false;

	private boolean disableAds = true;

	private boolean enableAdmob = true;

	/**
	 * Array order is the order of the list rows. The values are style resource ids, the same ids
	 * that are compared against and written to the preference.
	 */
	int[] themes = new int[] { R.style.Theme_Default, R.style.Theme_Blue, R.style.Theme_Wall, R.style.Theme_Paper, R.style.Theme_Custom };

	/**
	 * One list row. The ArrayAdapter shows toString, so the row text comes from name and selected.
	 */
	public class ThemeEntry {
		String name;
		int id;
		boolean selected;

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ThemeEntry(String name, int id, boolean selected) {
			super();
			this.name = name;
			this.id = id;
			this.selected = selected;
		}

		@Override
		public String toString() {
			// For example, a selected Blue entry displays as "Blue (active)".
			return name + (selected ? " (active)" : "");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop, so each visible period of this
		// screen is one session.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		FlurryAgent.setCaptureUncaughtExceptions(true);
		FlurryAgent.onEvent(FlurryEvents.EVENT_SHOW_THEMES);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The admob layout is used, and ads are initialised below, only when enableAds and
		// enableAdmob are true and disableAds is false.
		if (enableAds && !disableAds && enableAdmob) {
			setContentView(R.layout.themeslist_with_ads_admob);
		} else {
			setContentView(R.layout.themeslist);
		}

		if (enableAds && !disableAds && enableAdmob) {
			AdsHelper.initAdmobAds(this);
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to Theme_Default when nothing is stored yet, so on first run the Default row
		// is marked active.
		int selectedTheme = prefs.getInt("selected_theme", R.style.Theme_Default);

		ArrayList<ThemeEntry> data = new ArrayList<ThemesActivity.ThemeEntry>();

		for (int theme : themes) {
			// An id matching none of the branches below keeps an empty name and a style of -1.
			String name = "";
			int style = -1;
			boolean selected = false;
			if (theme == R.style.Theme_Default) {
				name = "Default";
				style = R.style.Theme_Default;
			} else if (theme == R.style.Theme_Blue) {
				name = "Blue";
				style = R.style.Theme_Blue;
			} else if (theme == R.style.Theme_Wall) {
				name = "Wall";
				style = R.style.Theme_Wall;
			} else if (theme == R.style.Theme_Paper) {
				name = "Paper";
				style = R.style.Theme_Paper;
			} else if (theme == R.style.Theme_Custom) {
				name = "User Defined Beta";
				style = R.style.Theme_Custom;
			}
			// Only the row whose id equals the stored preference is marked active.
			if (theme == selectedTheme)
				selected = true;
			data.add(new ThemeEntry(name, style, selected));
		}

		ArrayAdapter<ThemeEntry> adapter = new ArrayAdapter<ThemeEntry>(getApplicationContext(), android.R.layout.simple_list_item_1, android.R.id.text1,
				data);

		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ThemeEntry themeEntry = (ThemeEntry) getListAdapter().getItem(position);

		// The custom theme is not saved here. It is saved in onActivityResult after
		// CustomThemeActivity returns.
		if (themeEntry.getId() == R.style.Theme_Custom) {
			Intent i = new Intent(getApplicationContext(), CustomThemeActivity.class);
			startActivityForResult(i, 0);
		} else {
			// commit() writes synchronously, so the new value is on disk before the restart is
			// scheduled and this activity finishes.
			prefs.edit().putInt("selected_theme", themeEntry.getId()).commit();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("theme", themeEntry.getName());
			FlurryAgent.onEvent(FlurryEvents.EVENT_CHANGE_THEME, params);

			// Create an intent to restart the app
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			Intent mainActivityIntent = new Intent(getApplicationContext(), FastCallActivity.class);

			mainActivityIntent.setAction(Intent.ACTION_MAIN);
			mainActivityIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, mainActivityIntent, PendingIntent.FLAG_ONE_SHOT);

			// Fires 500 ms from now, after this activity has finished. The relaunched
			// FastCallActivity then starts with the newly stored theme, and
			// FLAG_ACTIVITY_CLEAR_TOP clears activities above it.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pi);

			finish();

		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stores Theme_Custom whatever requestCode and resultCode are, then restarts the app
		// exactly as a built-in theme choice does.
		prefs.edit().putInt("selected_theme", R.style.Theme_Custom).commit();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("theme", "Custom theme");
		FlurryAgent.onEvent(FlurryEvents.EVENT_CHANGE_THEME, params);

		// Create an intent to restart the app
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Intent mainActivityIntent = new Intent(getApplicationContext(), FastCallActivity.class);

		mainActivityIntent.setAction(Intent.ACTION_MAIN);
		mainActivityIntent.addCategory(Intent.CATEGORY_DEFAULT);
		mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, mainActivityIntent, PendingIntent.FLAG_ONE_SHOT);

		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pi);

		finish();

		super.onActivityResult(requestCode, resultCode, data);
	}
}
