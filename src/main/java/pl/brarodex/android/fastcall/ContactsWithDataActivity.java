/*
 * Shows contacts under one index letter as an expandable list, with each contact a group and its
 * phone numbers as its children, and lets the user call, text, view or edit them. onCreate applies
 * the stored theme, reads the "letter" extra and picks a layout. initData then widens that letter
 * into a set of matching letters, sets the title and installs an adapter built by
 * ContactsAccessor. Taps and context menu choices read back through that adapter's cursors or
 * through phonesUnderGroupMenu, which generatePhonesMenu fills when a group's menu opens and
 * onContextItemSelected reads afterwards. The options menu toggles the stored sort preference and
 * rebuilds the list.
 */
package pl.brarodex.android.fastcall;

import android.app.ExpandableListActivity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleCursorTreeAdapter;

import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.Locale;

import pl.brarodex.android.fastcall.data.PhoneWrapper;

public class ContactsWithDataActivity extends ExpandableListActivity implements
		ExpandableListView.OnGroupClickListener {
	private static final String TAG = "ContactsWithDataActivity";
	/**
	 * PreferenceManager for managing SharePreferences values
	 */
	private SharedPreferences prefs;
	/**
	 * Contact list's Cursor
	 */
	private Cursor cursor;
	/**
	 * ContentResolver of this activity
	 */
	private ContentResolver cr;

	/**
	 * SimpleCursorTreeAdapter for showing contacts and their phone numbers
	 */
	private SimpleCursorTreeAdapter adapter;

	/**
	 * Current letter passed in the intent extras
	 */
	private String letter;
	/**
	 * Letters the list is built for, as returned by initLetters for the current letter; letters[0]
	 * is always the letter itself, which initTitle relies on.
	 */
	private String[] letters;

	/**
	 * Sort contact methods constants
	 */
	private static final int MENU_SORT_CONTACTS = 0;
	/**
	 * Context menu options constants
	 */
	public static final int MENU_CONTEXT_CALL = 0, MENU_CONTEXT_SMS = 1,
			MENU_CONTEXT_VIEW = 2, MENU_CONTEXT_CALL1 = 3,
			MENU_CONTEXT_CALL2 = 4, MENU_CONTEXT_CALL3 = 5,
			MENU_CONTEXT_CALL4 = 6, MENU_CONTEXT_CALL5 = 7,
			MENU_CONTEXT_SMS1 = 8, MENU_CONTEXT_SMS2 = 9, MENU_CONTEXT_SMS3 = 10,
			MENU_CONTEXT_SMS4 = 11, MENU_CONTEXT_SMS5 = 12,
			MENU_CONTEXT_EDIT = 13;

	/**
	 * Contact sort method: alphabetically or most contacted
	 */
	private String sortMethod;

	/**
	 * Custom theme settings
	 */
	private int customThemeBackgroundColor;
	private String customThemeBackgroundGradient;
	private boolean customThemeBackgroundGradientOnOff;

	/**
	 * Phones of the contact whose group context menu was last built; filled in generatePhonesMenu
	 * and indexed by onContextItemSelected, so the list must stay unchanged between building the
	 * menu and handling its choice.
	 */
	private List<PhoneWrapper> phonesUnderGroupMenu;

	/**
	 * The same three-flag condition chooses the ad layout and later the ad setup in onCreate, so
	 * both always agree.
	 */
	private boolean enableAds = true;
	private boolean disableAds = false;
	private boolean enableAdmob = true;
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each session opened here is closed in onStop, keeping analytics sessions paired with the
		// visible lifetime of the activity.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setCaptureUncaughtExceptions(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// FLURRY
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Thread CPU time rather than wall-clock time, so the logged durations leave out time
		// spent waiting.
		long time = SystemClock.currentThreadTimeMillis();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int selectedTheme = prefs.getInt("selected_theme",
				R.style.Theme_Default);
		// The theme must be set before setContentView so that the inflated views pick up its
		// styles.
		setTheme(selectedTheme);

		cr = this.getContentResolver();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.getString("letter") != null) {
				letter = extras.getString("letter");
			}
			if (enableAds && !disableAds && enableAdmob) {
				setContentView(R.layout.contacts_with_ads_admob);
			} else {
				setContentView(R.layout.contacts);
			}

			Log.d(TAG, "setContentView: " + (SystemClock.currentThreadTimeMillis() - time));

			// Runs only after setContentView, because setCustomThemeBackground looks up the
			// layout's root view by id.
			if (selectedTheme == R.style.Theme_Custom) {
				setCustomThemeBackground();
			}

			if (enableAds && !disableAds && enableAdmob) {
				AdsHelper.initAdmobAds(this);
			}

			// Shows the empty view instead of the list when the adapter has no groups.
			getExpandableListView().setEmptyView(findViewById(R.id.emptyview));
			// Long presses on the list now reach onCreateContextMenu with
			// ExpandableListContextMenuInfo, which both context menu methods cast to.
			registerForContextMenu(getExpandableListView());
			getExpandableListView().setOnGroupClickListener(this);
			initData();
			Log.d(TAG, "running time: " + (SystemClock.currentThreadTimeMillis() - time));

		}
	}

	/**
	 * Builds the custom theme background from three stored preferences and applies it to the root
	 * layout. The gradient direction is stored as an enum constant name, so valueOf throws
	 * IllegalArgumentException for any other string.
	 */
	private void setCustomThemeBackground() {
		customThemeBackgroundColor = prefs.getInt(
				"customtheme_backgroundcolor",
				this.getResources().getColor(R.color.custom_background_color));
		customThemeBackgroundGradient = prefs.getString(
				"customtheme_backgroundgradient",
				GradientDrawable.Orientation.BL_TR.name());
		customThemeBackgroundGradientOnOff = prefs.getBoolean(
				"customtheme_backgroundgradient_onoff", true);
		Drawable background;
		if (customThemeBackgroundGradientOnOff) {
			GradientDrawable gradientDrawable = new GradientDrawable(
					GradientDrawable.Orientation.valueOf(customThemeBackgroundGradient),
					new int[] { Color.WHITE, Color.GRAY, Color.BLACK });
			// MULTIPLY tints the fixed white-gray-black gradient with the chosen color: white
			// keeps the color, gray roughly halves each channel and black stays black. For color
			// 0xFF4080C0, the gray stop 0x88 gives about 0x22, 0x44, 0x66.
			gradientDrawable.setColorFilter(customThemeBackgroundColor,
					PorterDuff.Mode.MULTIPLY);
			background = gradientDrawable;
		} else {
			// Without the gradient the whole background is one flat color.
			background = new ColorDrawable(customThemeBackgroundColor);
		}
		background.setDither(true);
		this.findViewById(R.id.contacts_layout).setBackgroundDrawable(background);
	}

	
	/**
	 * Initialize contacts data and read the contact sort method
	 * 
	 */
	private void initData() {
		// "*" letter -> favourite contacts
		sortMethod = prefs.getString("sort_contacts_method", "sort_alphabetical");
		// Also rerun after a sort change, which rereads sortMethod from prefs; the letter field
		// itself does not change.
		letters = initLetters(letter);
		
		initTitle();
		
		// A new adapter replaces the old one each time, so the context menu and click handlers
		// always read cursors from the current list.
		adapter = ContactsAccessor.getInstance().createContactsListAdapterForLetter(this, letters, null);
		setListAdapter(adapter);
	}

	private void initTitle() {
		if (!letters[0].equals("*")) {
			StringBuilder sb = new StringBuilder();
			for (String l : letters) {
				sb.append(" " + l);
			}
			setTitle(getResources().getString(R.string.contacts_prefix)
					+ sb.toString());
		} else {
			setTitle(R.string.favourite_contacts_title);
		}
	}

	/**
	 * Expands one letter into every letter the list should match, always with the given letter
	 * first. Under a default locale whose language is "ru", a listed letter becomes a two-element
	 * array pairing it with a Latin letter. Otherwise a listed base letter gets its accented
	 * variants, for example "l" gives a two-element array starting with "l". Any other letter,
	 * including "*", comes back alone in a one-element array.
	 */
	private String[] initLetters(String letter2) {
		Locale locale = Locale.getDefault();
		String[] letters;
		if (locale.getLanguage().equals("ru")) {
			// cyrillic letters with their latin counterparts
			if (letter2.equals("\u0431")) {
				letters = new String[] { "\u0431", "b" };
			} else if (letter2.equals("\u0432")) {
				letters = new String[] { "\u0432", "v" };
			} else if (letter2.equals("\u0434")) {
				letters = new String[] { "\u0434", "d" };
			} else if (letter2.equals("\u0437")) {
				letters = new String[] { "\u0437", "z" };
			} else if (letter2.equals("\u0438")) {
				letters = new String[] { "\u0438", "i" };
			} else if (letter2.equals("\u0439")) {
				letters = new String[] { "\u0439", "j" };
			} else if (letter2.equals("\u043a")) {
				letters = new String[] { "\u043a", "k" };
			} else if (letter2.equals("\u043b")) {
				letters = new String[] { "\u043b", "l" };
			} else if (letter2.equals("\u043c")) {
				letters = new String[] { "\u043c", "m" };
			} else if (letter2.equals("\u043d")) {
				letters = new String[] { "\u043d", "n" };
			} else if (letter2.equals("\u043f")) {
				letters = new String[] { "\u043f", "p" };
			} else if (letter2.equals("\u0440")) {
				letters = new String[] { "\u0440", "r" };
			} else if (letter2.equals("\u0441")) {
				letters = new String[] { "\u0441", "s" };
			} else if (letter2.equals("\u0442")) {
				letters = new String[] { "\u0442", "t" };
			} else if (letter2.equals("\u0443")) {
				letters = new String[] { "\u0443", "u" };
			} else if (letter2.equals("\u0444")) {
				letters = new String[] { "\u0444", "f" };
			} else if (letter2.equals("\u0446")) {
				letters = new String[] { "\u0446", "c" };
			} else if (letter2.equals("\u044b")) {
				letters = new String[] { "\u044b", "y" };
			} else if (letter2.equals("\u0430")) {
				letters = new String[] { "\u0430", "a" };
			} else if (letter2.equals("\u0435")) {
				letters = new String[] { "\u0435", "e" };
			} else if (letter2.equals("\u043e")) {
				letters = new String[] { "\u043e", "o" };
			} else if (letter2.equals("\u0445")) {
				letters = new String[] { "\u0445", "x" };
			} else {
				// Unlisted letters, including "*", keep just themselves.
				letters = new String[] { letter2 };
			}

		} else {
			// polish and special letters
			if (letter2.equals("a")) {
				letters = new String[] { "a", "\u0105", "\u00e0", "\u00e1",
						"\u00e2", "\u00e3", "\u00e4", "\u00e5", "\u00e6" };
			} else if (letter2.equals("c")) {
				letters = new String[] { "c", "\u0107", "\u00e7" };
			} else if (letter2.equals("e")) {
				letters = new String[] { "e", "\u0119" , "\u00e8",
						"\u00e9", "\u00ea", "\u00eb" };
			} else if (letter2.equals("i")) {
				letters = new String[] { "i", "\u00ec", "\u00ed",
						"\u00ee", "\u00ef" };
			} else if (letter2.equals("n")) {
				letters = new String[] { "n", "\u0144", "\u00f1" };
			} else if (letter2.equals("l")) {
				letters = new String[] { "l", "\u0142" };
			} else if (letter2.equals("o")) {
				letters = new String[] { "o", "\u00f2",
						"\u00f3", "\u00f4", "\u00f5", "\u00f6", "\u0153",
						"\u00f8" };
			} else if (letter2.equals("s")) {
				letters = new String[] { "s", "\u015b" };
			} else if (letter2.equals("u")) {
				letters = new String[] { "u", "\u00f9", "\u00fa",
						"\u00fb", "\u00fc" };
			} else if (letter2.equals("y")) {
				letters = new String[] { "y", "\u00fd", "\u00ff" };
			} else if (letter2.equals("z")) {
				letters = new String[] { "z", "\u017a", "\u017c" };
			} else {
				// Same single-letter fallback as in the "ru" branch.
				letters = new String[] { letter2 };
			}
		}
		return letters;
	}

	/**
	 * Contacts list item click action
	 */
	@Override
	public boolean onChildClick(ExpandableListView l, View v, int groupPosition,
			int childPosition, long id) {
		// The child cursor is positioned on the tapped phone row, so the number column is read
		// from that row.
		Cursor phoneToCall = adapter
				.getChild(groupPosition, childPosition);
		
		String number = ContactsAccessor.getInstance().getPhonesNumberColumn(phoneToCall);

		ContactsAccessor.callContactByTel(this, number);
		
		// True marks the tap as handled.
		return true;

	
	}

	/**
	 * Dynamic menu changer
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared on every call so the menu never keeps an item from an earlier sort method; the
		// single item offers the opposite of the current method.
		menu.clear();
		if (sortMethod.equals("sort_alphabetical")) {
			menu.add(Menu.NONE, MENU_SORT_CONTACTS, Menu.NONE,
					R.string.prefs_sort_contacts_method_mostcontacted).setIcon(
					android.R.drawable.ic_menu_sort_by_size);
		} else if (sortMethod.equals("sort_mostcontacted")) {
			menu.add(Menu.NONE, MENU_SORT_CONTACTS, Menu.NONE,
					R.string.prefs_sort_contacts_method_alphabetically)
					.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
		}

		// If sortMethod holds neither known value, the menu stays empty.
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Menu action
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SORT_CONTACTS:
			// Flips the stored preference between the two known values. commit writes it
			// synchronously, so the initData call below already reads the new value into
			// sortMethod.
			if (sortMethod.equals("sort_alphabetical")) {
				prefs.edit()
						.putString("sort_contacts_method", "sort_mostcontacted")
						.commit();
			} else if (sortMethod.equals("sort_mostcontacted")) {
				prefs.edit()
						.putString("sort_contacts_method", "sort_alphabetical")
						.commit();
			}
			initData();

			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Context menu's
	 * 
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
	 *      android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Child rows get call and SMS items for that one number; group rows get view and edit
		// items plus per-phone items. The packed position encodes both the row type and its
		// indexes.
		if (menuInfo != null) {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				menu.add(Menu.NONE, MENU_CONTEXT_CALL, Menu.NONE,
						getString(R.string.menu_item_call));
				menu.add(Menu.NONE, MENU_CONTEXT_SMS, Menu.NONE,
						getString(R.string.menu_item_sms));
			} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
				menu.add(Menu.NONE, MENU_CONTEXT_VIEW, Menu.NONE,
					getString(R.string.menu_item_viewcontact));
				menu.add(Menu.NONE, MENU_CONTEXT_EDIT, Menu.NONE,
					getString(R.string.menu_item_editcontact));
				// info.id is the group's row id, passed on as the contact id for the phone lookup.
				generatePhonesMenu(menu, info.id);
			}
		}
	}

	
	/**
	 * Loads the contact's phones into phonesUnderGroupMenu and adds a call item and an SMS item
	 * for each of the first five. Phone i gets ids MENU_CONTEXT_CALL(i+1) and
	 * MENU_CONTEXT_SMS(i+1), the index that onContextItemSelected later uses to read it back.
	 * Phones after the fifth get no items. An empty list adds nothing, leaving only view and edit.
	 */
	private void generatePhonesMenu(ContextMenu menu, long id) {
		phonesUnderGroupMenu = ContactsAccessor.getInstance().getPhonesByContactId(getApplicationContext(), id);
		// call and sms items for up to five phone numbers
		for (int i = 0; i < phonesUnderGroupMenu.size(); i++ ) {
			PhoneWrapper phone = phonesUnderGroupMenu.get(i);
			switch (i) {
			case 0:
				menu.add(Menu.NONE, MENU_CONTEXT_CALL1, Menu.NONE,
						getString(R.string.menu_item_call) + " " + phone.getPhoneNumber());
				menu.add(Menu.NONE, MENU_CONTEXT_SMS1, Menu.NONE,
						getString(R.string.menu_item_sms) + " " + phone.getPhoneNumber());
				break;
			case 1:
				menu.add(Menu.NONE, MENU_CONTEXT_CALL2, Menu.NONE,
						getString(R.string.menu_item_call)+ " " + phone.getPhoneNumber());
				menu.add(Menu.NONE, MENU_CONTEXT_SMS2, Menu.NONE,
						getString(R.string.menu_item_sms)+ " " + phone.getPhoneNumber());
				break;
			case 2:
				menu.add(Menu.NONE, MENU_CONTEXT_CALL3, Menu.NONE,
						getString(R.string.menu_item_call)+ " " + phone.getPhoneNumber());
				menu.add(Menu.NONE, MENU_CONTEXT_SMS3, Menu.NONE,
						getString(R.string.menu_item_sms)+ " " + phone.getPhoneNumber());
				break;
			case 3:
				menu.add(Menu.NONE, MENU_CONTEXT_CALL4, Menu.NONE,
						getString(R.string.menu_item_call)+ " " + phone.getPhoneNumber());
				menu.add(Menu.NONE, MENU_CONTEXT_SMS4, Menu.NONE,
						getString(R.string.menu_item_sms)+ " " + phone.getPhoneNumber());
				break;
			case 4:
				menu.add(Menu.NONE, MENU_CONTEXT_CALL5, Menu.NONE,
						getString(R.string.menu_item_call)+ " " + phone.getPhoneNumber());
				menu.add(Menu.NONE, MENU_CONTEXT_SMS5, Menu.NONE,
						getString(R.string.menu_item_sms)+ " " + phone.getPhoneNumber());
				break;
			}
		}
		
	}

	/**
	 * Context menu action
	 * 
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Handles choices from both menus. The child/group split decides which id set applies, so
		// MENU_CONTEXT_CALL and MENU_SORT_CONTACTS can share the value 0 without clashing.
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		if (menuInfo != null) {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				// Child clicked
				int childPosition = ExpandableListView
						.getPackedPositionChild(info.packedPosition);
				int groupPosition = ExpandableListView
						.getPackedPositionGroup(info.packedPosition);
				// The child cursor is positioned on the pressed phone row, so the number column is
				// read from that row.
				Cursor phone = adapter.getChild(groupPosition,
						childPosition);
				String number = ContactsAccessor.getInstance().getPhonesNumberColumn(phone);
				switch (item.getItemId()) {
				case MENU_CONTEXT_CALL:
					ContactsAccessor.callContactByTel(this, number);
					break;
				case MENU_CONTEXT_SMS:
					ContactsAccessor.sendSms(this, number);
					break;
				}
			} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
				// Group clicked
				int groupPosition = ExpandableListView
						.getPackedPositionGroup(info.packedPosition);
				// The group cursor is positioned on the pressed contact, whose id column feeds the
				// view and edit actions.
				Cursor contact = adapter.getGroup(groupPosition);
				long contactId = ContactsAccessor.getInstance().getContactIdColumn(contact);
				switch (item.getItemId()) {
				case MENU_CONTEXT_EDIT:
					ContactsAccessor.getInstance().editContact(this, contactId);
					break;
				case MENU_CONTEXT_VIEW:
					ContactsAccessor.getInstance().viewContact(this, contactId);
					break;
				case MENU_CONTEXT_CALL1:
					// Index 0 holds the phone listed first by generatePhonesMenu for this same
					// contact. CALL2 to CALL5 below and the SMS cases use indexes 1 to 4 the same
					// way.
					ContactsAccessor.callContactByTel(this, phonesUnderGroupMenu.get(0).getPhoneNumber());
					break;
				case MENU_CONTEXT_CALL2:
					ContactsAccessor.callContactByTel(this, phonesUnderGroupMenu.get(1).getPhoneNumber());
					break;
				case MENU_CONTEXT_CALL3:
					ContactsAccessor.callContactByTel(this, phonesUnderGroupMenu.get(2).getPhoneNumber());
					break;
				case MENU_CONTEXT_CALL4:
					ContactsAccessor.callContactByTel(this, phonesUnderGroupMenu.get(3).getPhoneNumber());
					break;
				case MENU_CONTEXT_CALL5:
					ContactsAccessor.callContactByTel(this, phonesUnderGroupMenu.get(4).getPhoneNumber());
					break;
				case MENU_CONTEXT_SMS1:
					ContactsAccessor.sendSms(this, phonesUnderGroupMenu.get(0).getPhoneNumber());
					break;
				case MENU_CONTEXT_SMS2:
					ContactsAccessor.sendSms(this, phonesUnderGroupMenu.get(1).getPhoneNumber());
					break;
				case MENU_CONTEXT_SMS3:
					ContactsAccessor.sendSms(this, phonesUnderGroupMenu.get(2).getPhoneNumber());
					break;
				case MENU_CONTEXT_SMS4:
					ContactsAccessor.sendSms(this, phonesUnderGroupMenu.get(3).getPhoneNumber());
					break;
				case MENU_CONTEXT_SMS5:
					ContactsAccessor.sendSms(this, phonesUnderGroupMenu.get(4).getPhoneNumber());
					break;
				}
			}
		}
		// Runs for every item, including ones handled above, so the result is whatever the
		// superclass returns.
		return super.onContextItemSelected(item);
	}

	/**
	 * Group taps are handled entirely by ContactsAccessor. If it returns true, the list treats the
	 * tap as consumed and does not expand the group itself.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return ContactsAccessor.getInstance().onGroupClick(this, parent, v, groupPosition, id);
	}

}
