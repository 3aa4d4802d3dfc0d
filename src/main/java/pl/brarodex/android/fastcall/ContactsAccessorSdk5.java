/*
 * Backs a two-level contact list with the ContactsContract provider and places calls from it.
 * createContactsListAdapterForLetter reads the preferences and queries contacts that have a phone
 * number, either by name initials or, when the first letter is "*", by starred status. It builds
 * an adapter whose groups are contacts and whose children are each contact's phone numbers,
 * queried when a group needs them. The preference values it caches in fields are read later by the
 * row views and by onGroupClick, so the adapter must be built before group clicks are handled.
 * Other methods open the quick contact, view and edit screens and list the phones of one contact.
 */
package pl.brarodex.android.fastcall;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.QuickContact;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.brarodex.android.fastcall.data.ContactWrapper;
import pl.brarodex.android.fastcall.data.PhoneWrapper;

public class ContactsAccessorSdk5 extends ContactsAccessor {

	/**
	 * Set by createContactsListAdapterForLetter and returned by getContext, which the adapter's
	 * view methods use to inflate layouts, run queries and read strings.
	 */
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Kept so onGroupClick can read the group and child cursors of the same list the user tapped.
	 */
	private SimpleCursorTreeAdapter adapter;

	/**
	 * These preference values are copied only when the adapter is built, so a changed preference
	 * has no effect until the adapter is created again.
	 */
	private boolean callIfOneNumber;
	private boolean callToFirstMobile;
	private int buttonCustomColor;
	private int buttonSelectedCustomColor;
	private int textCustomColor;
	private int selectedTheme;

	private void setContext(Context c) {
		this.context = c;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public Cursor getContacts(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public SimpleCursorTreeAdapter createContactsListAdapterForLetter(Context c, String[] letters, View.OnClickListener clickListener) {

		setContext(c);
		prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Any value other than the two handled below leaves the sort order empty.
		final String sortContactsMethod = prefs.getString("sort_contacts_method", "sort_alphabetical");
		callIfOneNumber = prefs.getBoolean("call_if_one_number", true);
		callToFirstMobile = prefs.getBoolean("call_to_first_mobile_number", false);
		buttonCustomColor = prefs.getInt("customtheme_buttoncolor", c.getResources().getColor(R.color.custom_button_color));
		buttonSelectedCustomColor = prefs.getInt("customtheme_buttonselectedcolor", c.getResources().getColor(R.color.custom_button_color_selected));
		textCustomColor = prefs.getInt("customtheme_textcolor", c.getResources().getColor(R.color.custom_textcolor));
		// Only the result of comparing this with Theme_Custom is used, to decide whether views are
		// recoloured.
		selectedTheme = prefs.getInt("selected_theme", R.style.Theme_Default);

		String[] selectionArgs;
		
		//checking if we want to list favorites
		if (letters[0].equals("*")) {
			// The single argument binds to the STARRED placeholder in the favorites selection
			// below.
			selectionArgs = new String[] { "1" };
		} else {

			// Two arguments per letter, lower and upper case, fill the two like placeholders that
			// each letter adds to the selection; letters {"a","b"} give {"a%","A%","b%","B%"}.
			selectionArgs = new String[letters.length * 2];
			int counter = 0;
			for (int i = 0; i < letters.length; i++) {
				String letter = letters[i];

				selectionArgs[counter] = letter + "%";
				counter++;
				selectionArgs[counter] = letter.toUpperCase() + "%";
				counter++;
			}

		}

		String sortOrder = "";

		if (sortContactsMethod.equals("sort_alphabetical")) {
			sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
		} else if (sortContactsMethod.equals("sort_mostcontacted")) {
			// Most contacted contacts come first.
			sortOrder = ContactsContract.Contacts.TIMES_CONTACTED + " DESC";
		}

		Cursor cursor;
		//checking if we want to list favorites
		if (!letters[0].equals("*")) {
			//query all contacts with given letters or by given strings (if we used the navigation)
			String[] projection = { BaseColumns._ID, ContactsContract.Contacts.DISPLAY_NAME };
			// The letter conditions are joined with "or" inside parentheses so that the phone
			// number condition applies to all of them; two letters give "(display_name like ? or
			// display_name like ? or display_name like ? or display_name like ? ) and
			// has_phone_number = 1".
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			boolean first = true;
			// Only the number of letters matters here, since the values themselves go in as
			// selection arguments.
			for (@SuppressWarnings("unused")
			String s : letters) {
				if (first) {
					first = false;
				} else {
					sb.append("or ");
				}
				sb.append(ContactsContract.Contacts.DISPLAY_NAME + " like ? or " + ContactsContract.Contacts.DISPLAY_NAME + " like ? ");
			}
			sb.append(")");
			sb.append(" and " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1");
			String selection = sb.toString();
			cursor = c.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		} else {
			//query only favorites contacts
			String[] projection = { BaseColumns._ID, ContactsContract.Contacts.DISPLAY_NAME };
			// Starred contacts are listed only if they have at least one phone number.
			String selection = ContactsContract.Contacts.STARRED + " = ? and " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1";
			cursor = c.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, sortOrder);

		}

		String[] groupFrom = { ContactsContract.Contacts.DISPLAY_NAME };
		int[] groupTo = { android.R.id.text1 };
		// The child type column is bound as a raw number first; getChildView then replaces it with
		// a readable label.
		String[] childFrom = { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE };
		int[] childTo = { android.R.id.text1, android.R.id.text2 };

		adapter = new SimpleCursorTreeAdapter(c, cursor, R.layout.item_contact, groupFrom, groupTo, R.layout.contact_options_item, childFrom, childTo) {

			// Holds the last children cursor, which is returned again when no group cursor is
			// given.
			private Cursor phones;

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				// Button colours are applied only when a row is inflated; recycled rows keep the
				// colours they already have.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_contact, null);
					
					//if custom theme is used set proper colours of buttons
					if(selectedTheme == R.style.Theme_Custom) {						
						CustomThemeHelper.updateButtons(getContext(), convertView, buttonCustomColor, buttonSelectedCustomColor, true);
					}
				}
				String defaultCallString ="";
				
				//if primary number indicator is turned on
				if(callToFirstMobile) {
					// Finds the group's contact id and looks for a phone flagged primary
					// (IS_PRIMARY not "0"), the same test onGroupClick uses to decide to dial.
					Cursor contact = adapter.getGroup(groupPosition);
					int contactId = contact.getInt(contact.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
					Cursor phone = getContext().getContentResolver().query(
							Phone.CONTENT_URI,
							new String[] { Phone._ID, Phone.NUMBER, Phone.TYPE, Phone.IS_PRIMARY },
							Phone.CONTACT_ID + " = ? and " + Phone.IS_PRIMARY + " != ?",
							new String[] { String.valueOf(contactId), "0" }, null);
					
					if(phone.moveToFirst()) {
						defaultCallString = getContext().getString(R.string.default_call_primary_number);
					}
					else {
						// With no primary number this falls back to the one-number rule: a contact
						// with exactly one child number is labelled as dialled directly.
						if(callIfOneNumber) {
							if(adapter.getChildrenCount(groupPosition)==1 ) {
								//Call default number
								defaultCallString = getContext().getString(R.string.default_call_if_one);
							}
							else{
								defaultCallString = getContext().getString(R.string.default_call_none);								
							}
						}
						else {
							defaultCallString = getContext().getString(R.string.default_call_none);
						}
					}
					// This query runs and is closed every time a group row is bound.
					phone.close();	
				}
				else {
					if(callIfOneNumber) {
						if(adapter.getChildrenCount(groupPosition)==1 ) {
							//Call default number
							defaultCallString = getContext().getString(R.string.default_call_if_one);
						}
						else{
							defaultCallString = getContext().getString(R.string.default_call_none);								
						}
					}
					else {
						//Popup dialog with list of phones
						defaultCallString = getContext().getString(R.string.default_call_none);
					}
				}
				// The label tells the user what tapping the row will do, following the same
				// branches as onGroupClick.
				TextView callStringTextView = ((TextView) convertView.findViewById(R.id.configDesc));
				callStringTextView.setText(defaultCallString);
				
				
				TextView contactName =  ((TextView) convertView.findViewById(android.R.id.text1));

				//if custom theme is used set proper colours of label
				if(selectedTheme == R.style.Theme_Custom) {
					callStringTextView.setTextColor(textCustomColor);
					contactName.setTextColor(textCustomColor);
				}
				
				// The superclass binds the display name into text1 of the view prepared above.
				return super.getGroupView(groupPosition, isExpanded, convertView, parent);
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				View viewToReturn = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
				Cursor child = adapter.getChild(groupPosition, childPosition);

				int phoneType = child.getInt(child.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

				// Turns the numeric type into a localized label such as mobile or home, with an
				// empty custom label.
				CharSequence phoneTypeDisplayLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getContext().getResources(), phoneType, "");
				TextView phoneTypeTextView = ((TextView) viewToReturn.findViewById(android.R.id.text2));
				phoneTypeTextView.setText(phoneTypeDisplayLabel);
				TextView phoneNumberTextView = ((TextView) viewToReturn.findViewById(android.R.id.text1));
				
				//if custom theme is used set proper colours of buttons and labels
				if (selectedTheme == R.style.Theme_Custom) {

					phoneTypeTextView.setTextColor(textCustomColor);
					phoneNumberTextView.setTextColor(textCustomColor);

					// Buttons are recoloured on every child bind, because the view may be new or
					// recycled.
					CustomThemeHelper.updateButtons(getContext(), viewToReturn, buttonCustomColor, buttonSelectedCustomColor, true);

				}
				return viewToReturn;
			}

			@Override
			protected Cursor getChildrenCursor(Cursor groupCursor) {
				if (groupCursor != null) {
					// Each group's phone numbers are queried by its contact id when the adapter
					// needs that group's children.
					int personId = groupCursor.getInt(groupCursor.getColumnIndex(BaseColumns._ID));
					phones = getContext().getContentResolver().query(
							Phone.CONTENT_URI,
							new String[] { Phone._ID, Phone.NUMBER, Phone.TYPE, Phone.IS_PRIMARY },
							Phone.CONTACT_ID + " = ?",
							new String[] { String.valueOf(personId) }, null);
				}
				return phones;
			}
		};
		return adapter;
	}

	@Override
	public void showQuickContact(Context c, View viewToAttach, long contactId) {

		Uri contactURI = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		// The lookup URI is resolved from the plain contact URI before the small quick contact
		// window is shown, anchored to the given view.
		Uri lookupUri = ContactsContract.Contacts.getLookupUri(c.getContentResolver(), contactURI);
		QuickContact.showQuickContact(c, viewToAttach, lookupUri, QuickContact.MODE_SMALL, null);

	}

	@Override
	public String getContactPrimaryOrDefaultPhone(Context c, long contactId) {
		return null;
	}

	@Override
	public ArrayList<PhoneWrapper> getPhonesByPhoneNumber(Context c, String phoneNumber) {
		return null;
	}

	@Override
	public ArrayList<PhoneWrapper> getPhonesByContactId(Context c, long contactId) {
		// Gives one PhoneWrapper per phone row of the contact, or an empty list when there are
		// none; the cursor is closed before returning.
		Cursor phones = c.getContentResolver().query(
				Phone.CONTENT_URI,
				new String[] { Phone._ID, Phone.NUMBER },
				Phone.CONTACT_ID + " = ?",
				new String[] { String.valueOf(contactId) }, null);

		ArrayList<PhoneWrapper> phonesOut = new ArrayList<PhoneWrapper>();
		if (phones.moveToFirst()) {
			do {
				
				PhoneWrapper phone = new PhoneWrapper();
				phone.setId(phones.getLong(phones.getColumnIndex(Phone._ID)));
				phone.setPhoneNumber(phones.getString(phones.getColumnIndex(Phone.NUMBER)));
				phone.setContactId(contactId);
				phonesOut.add(phone);
				
			} while (phones.moveToNext());
		}

		phones.close();
		return phonesOut;
	}

	@Override
	public ArrayList<ContactWrapper> getContactsByPhoneId(Context c, long phoneId) {
		return null;
	}

	/**
	 * Returns true when a call was started, which consumes the click; false lets the list expand
	 * so the user can pick a number.
	 */
	@Override
	public boolean onGroupClick(Activity c, ExpandableListView parent, View v, int groupPosition, long id) {
		if (callToFirstMobile) {
			//Call primary number if exist
			Cursor contact = adapter.getGroup(groupPosition);
			int contactId = contact.getInt(contact.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
			Cursor phone = c.getContentResolver().query(
					Phone.CONTENT_URI,
					new String[] { Phone._ID, Phone.NUMBER, Phone.TYPE, Phone.IS_PRIMARY },
					Phone.CONTACT_ID + " = ? and " + Phone.IS_PRIMARY + " != ?",
					new String[] { String.valueOf(contactId), "0" }, null);
			
			// A primary number exists, so it is dialled at once and the cursor is closed before
			// dialling.
			if(phone.moveToFirst()) {
				//One primary number is set - making call
				String number = phone.getString(phone.getColumnIndex(Phone.NUMBER));
				phone.close();
				callContactByTel(c, number);
				return true;
			}
			else {
				// The cursor is closed in this branch too, before any other decision.
				phone.close();
				//no primary number set
				if(callIfOneNumber) {
					//configured to call if there is only one number - making call
					if(adapter.getChildrenCount(groupPosition)==1 ) {
						//Call default number

						Cursor phoneOne = adapter.getChild(groupPosition, 0);
						// With exactly one child, position 0 holds the only number.
						String number = phoneOne.getString(phoneOne.getColumnIndex(Phone.NUMBER));
						callContactByTel(c, number);
						return true;
					}
					else{
						//it's not only one number - popup dialog
						//Do nothing so the dialog shows
					}	
				}
				else {
					//not configured to call if there is only one number - popup dialog

					//Do nothing so the dialog shows
				}
			}
		}
		else{
			// Without the primary number option, only the one-number rule can start a call.
			if (callIfOneNumber) {
				//configured to call if there is only one number
				if(adapter.getChildrenCount(groupPosition)==1 ) {
					//Call default number
					Cursor phone = adapter.getChild(groupPosition, 0);
					String number = phone.getString(phone.getColumnIndex(Phone.NUMBER));
					callContactByTel(c, number);
					return true;
				}
				else{
					// more then one phone number popup dialog
					
					//Do nothing so the dialog shows
				}
			}
			else {
				//should pop up call dialog

				//Do nothing so the dialog shows
			}
		}
		// Not consuming the click lets the ExpandableListView expand the group and show the
		// numbers.
		return false;
	}

	@Override
	public String getPhonesNumberColumn(Cursor c) {
		// Reads the number from the row the caller's phone cursor is positioned on.
		return c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	}

	@Override
	public void viewContact(Activity a, long contactId) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		// Appending the id as a path segment gives the same contact URI that
		// ContentUris.withAppendedId would.
		viewIntent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
		a.startActivity(viewIntent);
	}

	@Override
	public long getContactIdColumn(Cursor c) {
		// Reads the contact id from the row the caller's cursor is positioned on.
		return c.getLong(c.getColumnIndex(BaseColumns._ID));
	}

	@Override
	public void editContact(Activity a, long contactId) {
		Intent viewIntent = new Intent(Intent.ACTION_EDIT);
		// The same contact URI as viewContact, but with ACTION_EDIT, so the contact editor opens
		// instead.
		viewIntent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
		a.startActivity(viewIntent);
		
	}

}
