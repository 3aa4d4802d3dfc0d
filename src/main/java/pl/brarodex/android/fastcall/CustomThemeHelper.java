/*
 * Static helpers for the custom theme. updateButtons builds a view background whose pressed,
 * selected and focused states use one tint and whose default state uses another, made by tinting a
 * single drawable resource twice with multiply color filters. saveDefaultPrefs reads every custom
 * theme key with its default and writes all of them back in one commit.
 */
package pl.brarodex.android.fastcall;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.view.View;

public class CustomThemeHelper {
	public static void updateButtons(Context context, View view,int buttonColor, int buttonSelectedColor, boolean isList) {

		Resources res = context.getResources();

		StateListDrawable drawable = new StateListDrawable();
		drawable.clearColorFilter();

		// /// update button
		Paint paint = new Paint();

		// button
		Bitmap buttonBitmap = BitmapFactory.decodeResource(res,
				isList ? R.drawable.custom_listitem : R.drawable.custom_button);
		// An empty bitmap of the same size and config takes the tinted copy. MULTIPLY scales each
		// source channel by the color's channel, so white areas take the full color and dark areas
		// stay dark. For example, a grey channel of 0x80 under pure red keeps 0x80 in red and
		// drops to 0 in green and blue.
		Bitmap buttonBitmapWithColor = Bitmap
				.createBitmap(buttonBitmap.getWidth(),
						buttonBitmap.getHeight(), buttonBitmap.getConfig());
		Canvas canvas = new Canvas(buttonBitmapWithColor);
		paint.setColorFilter(new PorterDuffColorFilter(buttonColor,
				PorterDuff.Mode.MULTIPLY));
		canvas.drawBitmap(buttonBitmap, 0, 0, paint);

		// button selected
		Bitmap buttonSelectedBitmap = BitmapFactory.decodeResource(res,
				isList ? R.drawable.custom_listitem : R.drawable.custom_button);
		Bitmap buttonSelectedBitmapWithColor = Bitmap
				.createBitmap(buttonSelectedBitmap.getWidth(),
						buttonSelectedBitmap.getHeight(),
						buttonSelectedBitmap.getConfig());
		Canvas canvas2 = new Canvas(buttonSelectedBitmapWithColor);
		paint.setColorFilter(new PorterDuffColorFilter(buttonSelectedColor,
				PorterDuff.Mode.MULTIPLY));
		canvas2.drawBitmap(buttonSelectedBitmap, 0, 0, paint);

		BitmapDrawable button = new BitmapDrawable(res,
				buttonBitmapWithColor);
		BitmapDrawable buttonSelected = new BitmapDrawable(res,
				buttonSelectedBitmapWithColor);

		// StateListDrawable uses the first state set that matches, so the empty catch-all set must
		// stay last or it would hide the highlighted states.
		drawable.addState(new int[] { android.R.attr.state_pressed },
				buttonSelected);
		drawable.addState(new int[] { android.R.attr.state_selected },
				buttonSelected);
		drawable.addState(new int[] { android.R.attr.state_focused },
				buttonSelected);
		drawable.addState(new int[] {}, button);

		view.setBackgroundDrawable(drawable);
	}
	
	/**
	 * Each key is read with the same default as in CustomThemeActivity.onCreate and written back,
	 * so missing keys get their defaults while stored values stay as they are; commit writes
	 * synchronously.
	 */
	public static void saveDefaultPrefs(Context c){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c);

		int bgCustomColor = prefs.getInt("customtheme_backgroundcolor", c
				.getResources().getColor(R.color.custom_background_color));
		String customThemeBackgroundGradient = prefs.getString(
				"customtheme_backgroundgradient",
				GradientDrawable.Orientation.BL_TR.name());
		boolean customThemeBackgroundGradientOnOff = prefs.getBoolean(
				"customtheme_backgroundgradient_onoff", true);
		int buttonCustomColor = prefs.getInt("customtheme_buttoncolor", c
				.getResources().getColor(R.color.custom_button_color));
		int buttonSelectedCustomColor = prefs.getInt(
				"customtheme_buttonselectedcolor", c.getResources().getColor(
						R.color.custom_button_color_selected));
		int textCustomColor = prefs.getInt("customtheme_textcolor", c
				.getResources().getColor(R.color.custom_textcolor));
		
		prefs.edit()
				.putInt("customtheme_backgroundcolor", bgCustomColor)
				.putString("customtheme_backgroundgradient",
						customThemeBackgroundGradient)
				.putBoolean("customtheme_backgroundgradient_onoff",
						customThemeBackgroundGradientOnOff)
				.putInt("customtheme_buttoncolor", buttonCustomColor)
				.putInt("customtheme_buttonselectedcolor",
						buttonSelectedCustomColor)
				.putInt("customtheme_textcolor", textCustomColor).commit();
	}
}
