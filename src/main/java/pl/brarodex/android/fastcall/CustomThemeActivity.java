/*
 * Lets the user edit a custom theme stored in the default shared preferences: four colors, a
 * background gradient direction and a gradient on/off switch. onCreate reads each value, falling
 * back to a color resource, BL_TR or true. It writes the values back through CustomThemeHelper,
 * fills the swatches, spinner and toggle, then registers the activity itself as their listener. A
 * picker button click records which color is being edited in colorPickerMode and opens one shared
 * color dialog. colorChanged then reads that mode to pick the swatch and preference key for the
 * new color. Spinner and toggle changes are committed to preferences right away.
 */
package pl.brarodex.android.fastcall;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

public class CustomThemeActivity extends Activity implements
		ColorPickerDialog.OnColorChangedListener, View.OnClickListener,
		DialogInterface.OnDismissListener,
		CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * The ad layout and Admob setup are used only when enableAds and enableAdmob are true and
	 * disableAds is false, which holds with these initial values.
	 */
	private boolean enableAds=true;
	private boolean disableAds=false;
	private boolean enableAdmob=true;

	private TextView bgColorShow, buttonColorShow, buttonSelectedColorShow,
			textColorShow;
	private int bgCustomColor;
	private String customThemeBackgroundGradient;
	private boolean customThemeBackgroundGradientOnOff;
	private int buttonCustomColor;
	private int buttonSelectedCustomColor;
	private int textCustomColor;
	private Button bgColorPickerButton, buttonColorPickerButton,
			buttonSelectedColorPickerButton, textColorPickerButton;
	private ArrayAdapter<GradientType> adapter;

	private SharedPreferences prefs;

	/**
	 * Built on the first onCreateDialog and reused for all four color targets; the target that
	 * receives a picked color comes from colorPickerMode, not from the dialog.
	 */
	ColorPickerDialog colorPickerDialog = null;

	private static final int COLORPICKER_MODE_BACKGROUND = 0;
	private static final int COLORPICKER_MODE_BUTTON = 1;
	private static final int COLORPICKER_MODE_BUTTON_SELECTED = 2;
	private static final int COLORPICKER_MODE_TEXT = 3;
	/**
	 * Set by onClick before the dialog is shown and read by colorChanged; it starts on the
	 * background target.
	 */
	int colorPickerMode = COLORPICKER_MODE_BACKGROUND;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (enableAds && !disableAds && enableAdmob) {
			setContentView(R.layout.custom_theme_with_ads_admob);
		} else {
			setContentView(R.layout.custom_theme);
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Keys and fallback values here match those in CustomThemeHelper.saveDefaultPrefs; if they
		// drift apart, the screen and the stored theme can disagree.
		bgCustomColor = prefs.getInt("customtheme_backgroundcolor", this
				.getResources().getColor(R.color.custom_background_color));
		customThemeBackgroundGradient = prefs.getString(
				"customtheme_backgroundgradient",
				GradientDrawable.Orientation.BL_TR.name());
		customThemeBackgroundGradientOnOff = prefs.getBoolean(
				"customtheme_backgroundgradient_onoff", true);
		buttonCustomColor = prefs.getInt("customtheme_buttoncolor", this
				.getResources().getColor(R.color.custom_button_color));
		buttonSelectedCustomColor = prefs.getInt(
				"customtheme_buttonselectedcolor", this.getResources()
						.getColor(R.color.custom_button_color_selected));
		textCustomColor = prefs.getInt("customtheme_textcolor", this
				.getResources().getColor(R.color.custom_textcolor));

		// Writes every value back, so each key exists in preferences from here on even if the user
		// changes nothing.
		CustomThemeHelper.saveDefaultPrefs(this);

		bgColorShow = (TextView) findViewById(R.id.bg_color_show);
		bgColorShow.setBackgroundColor(bgCustomColor);
		buttonColorShow = (TextView) findViewById(R.id.button_color_show);
		buttonColorShow.setBackgroundColor(buttonCustomColor);
		buttonSelectedColorShow = (TextView) findViewById(R.id.button_selected_color_show);
		buttonSelectedColorShow.setBackgroundColor(buttonSelectedCustomColor);
		textColorShow = (TextView) findViewById(R.id.text_color_show);
		textColorShow.setBackgroundColor(textCustomColor);

		bgColorPickerButton = (Button) findViewById(R.id.bg_color_picker);
		bgColorPickerButton.setOnClickListener(this);
		buttonColorPickerButton = (Button) findViewById(R.id.button_color_picker);
		buttonColorPickerButton.setOnClickListener(this);
		buttonSelectedColorPickerButton = (Button) findViewById(R.id.button_selected_color_picker);
		buttonSelectedColorPickerButton.setOnClickListener(this);
		textColorPickerButton = (Button) findViewById(R.id.text_color_picker);
		textColorPickerButton.setOnClickListener(this);

		Spinner bgGradientType = (Spinner) findViewById(R.id.bg_gradient_type);
		// Entries are added in a fixed order, and both the index chosen below and the position
		// passed to onItemSelected depend on that order.
		adapter = new ArrayAdapter<GradientType>(this.getApplicationContext(),
				android.R.layout.simple_spinner_item);
		adapter.add(new GradientType(GradientDrawable.Orientation.BL_TR,
				"Bottom-left to top-right"));
		adapter.add(new GradientType(GradientDrawable.Orientation.BOTTOM_TOP,
				"Bottom to top"));
		adapter.add(new GradientType(GradientDrawable.Orientation.BR_TL,
				"Bottom-right to top-left"));
		adapter.add(new GradientType(GradientDrawable.Orientation.LEFT_RIGHT,
				"Left to right"));
		adapter.add(new GradientType(GradientDrawable.Orientation.RIGHT_LEFT,
				"Right to left"));
		adapter.add(new GradientType(GradientDrawable.Orientation.TL_BR,
				"Top-left to bottom-right"));
		adapter.add(new GradientType(GradientDrawable.Orientation.TOP_BOTTOM,
				"Top to bottom"));
		adapter.add(new GradientType(GradientDrawable.Orientation.TR_BL,
				"Top-right to bottom-left"));

		bgGradientType.setAdapter(adapter);
		// valueOf throws IllegalArgumentException if the stored string is not an Orientation
		// constant name, and onItemSelected only stores name() results. For example, a stored
		// "LEFT_RIGHT" selects index 3, shown as "Left to right".
		GradientDrawable.Orientation selected = GradientDrawable.Orientation
				.valueOf(customThemeBackgroundGradient);
		if (selected.equals(GradientDrawable.Orientation.BL_TR)) {
			bgGradientType.setSelection(0);
		} else if (selected.equals(GradientDrawable.Orientation.BOTTOM_TOP)) {
			bgGradientType.setSelection(1);
		} else if (selected.equals(GradientDrawable.Orientation.BR_TL)) {
			bgGradientType.setSelection(2);
		} else if (selected.equals(GradientDrawable.Orientation.LEFT_RIGHT)) {
			bgGradientType.setSelection(3);
		} else if (selected.equals(GradientDrawable.Orientation.RIGHT_LEFT)) {
			bgGradientType.setSelection(4);
		} else if (selected.equals(GradientDrawable.Orientation.TL_BR)) {
			bgGradientType.setSelection(5);
		} else if (selected.equals(GradientDrawable.Orientation.TOP_BOTTOM)) {
			bgGradientType.setSelection(6);
		} else if (selected.equals(GradientDrawable.Orientation.TR_BL)) {
			bgGradientType.setSelection(7);
		}
		bgGradientType.setOnItemSelectedListener(this);

		ToggleButton bgGradientOnOff = (ToggleButton) findViewById(R.id.bg_gradient_onoff);
		// The saved state is set before the listener is attached, so restoring it does not call
		// onCheckedChanged.
		bgGradientOnOff.setChecked(customThemeBackgroundGradientOnOff);
		bgGradientOnOff.setOnCheckedChangeListener(this);

		if (enableAds && !disableAds && enableAdmob) {
			AdsHelper.initAdmobAds(this);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// showDialog keeps the returned dialog, so in normal use this runs once per activity
		// instance; the null check also covers a repeated call.
		case DIALOG_COLORPICKER:
			if (colorPickerDialog == null) {
				colorPickerDialog = new ColorPickerDialog(this, this,
						R.color.custom_background_color);
			}
			colorPickerDialog.setOnDismissListener(this);
			return colorPickerDialog;
		default:
			return null;
		}
	}

	public static final int DIALOG_COLORPICKER = 0;

	@Override
	public void colorChanged(int color) {
		// Each branch updates the swatch, the cached field and its preference key together, and
		// commit writes synchronously. A mode outside the four constants changes nothing.
		switch (colorPickerMode) {
		case (COLORPICKER_MODE_BACKGROUND): {
			bgColorShow.setBackgroundColor(color);
			bgCustomColor = color;
			prefs.edit().putInt("customtheme_backgroundcolor", bgCustomColor)
					.commit();
			break;
		}
		case (COLORPICKER_MODE_BUTTON): {
			buttonColorShow.setBackgroundColor(color);
			buttonCustomColor = color;
			prefs.edit().putInt("customtheme_buttoncolor", buttonCustomColor)
					.commit();
			break;
		}
		case (COLORPICKER_MODE_BUTTON_SELECTED): {
			buttonSelectedColorShow.setBackgroundColor(color);
			buttonSelectedCustomColor = color;
			prefs.edit()
					.putInt("customtheme_buttonselectedcolor",
							buttonSelectedCustomColor).commit();
			break;
		}
		case (COLORPICKER_MODE_TEXT): {
			textColorShow.setBackgroundColor(color);
			textCustomColor = color;
			prefs.edit().putInt("customtheme_textcolor", textCustomColor)
					.commit();
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		// An id not listed here keeps the previous mode but still opens the dialog; only the four
		// picker buttons register this listener.
		switch (v.getId()) {

		case (R.id.bg_color_picker): {
			colorPickerMode = COLORPICKER_MODE_BACKGROUND;
			break;
		}
		case (R.id.button_color_picker): {
			colorPickerMode = COLORPICKER_MODE_BUTTON;
			break;
		}
		case (R.id.button_selected_color_picker): {
			colorPickerMode = COLORPICKER_MODE_BUTTON_SELECTED;
			break;
		}
		case (R.id.text_color_picker): {
			colorPickerMode = COLORPICKER_MODE_TEXT;
			break;
		}

		}
		showDialog(DIALOG_COLORPICKER);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Committed at once; the flag is read again by onCreate and saveDefaultPrefs.
		prefs.edit().putBoolean("customtheme_backgroundgradient_onoff",
				isChecked).commit();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter in insertion order, so it maps straight to a GradientType
		// added in onCreate. The stored name() is later parsed back with valueOf.
		GradientType gt = adapter.getItem(position);
		prefs.edit()
				.putString("customtheme_backgroundgradient",
						gt.orientation.name()).commit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Pairs an orientation with a label; toString returns the label, which ArrayAdapter shows as
	 * the spinner text.
	 */
	private class GradientType {
		public GradientDrawable.Orientation orientation;
		public String label;

		public GradientType(GradientDrawable.Orientation orientation,
				String label) {
			this.orientation = orientation;
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

}
