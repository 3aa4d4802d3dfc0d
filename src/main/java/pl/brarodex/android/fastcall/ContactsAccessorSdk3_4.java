/*
 * Implements the contact operations on the older People and Phones tables of
 * android.provider.Contacts. createContactsListAdapterForLetter loads the user's preferences into
 * instance fields, then queries the people who match and have at least one phone. It builds an
 * expandable adapter with people as groups and their phones as children. Both the anonymous
 * adapter and onGroupClick read those fields and the stored adapter, so that method must run
 * before onGroupClick. Because getInstance caches a single object, every list built overwrites
 * this state. The remaining methods run one-off queries and close each cursor before returning.
 */
package pl.brarodex.android.fastcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.brarodex.android.fastcall.data.ContactWrapper;
import pl.brarodex.android.fastcall.data.PhoneWrapper;

public class ContactsAccessorSdk3_4 extends ContactsAccessor
{
	@Override
	public String getPhonesNumberColumn(Cursor phones)
	{
		// The caller must position the cursor on a row and include the NUMBER column.
		return phones.getString(phones.getColumnIndex(Contacts.Phones.NUMBER));
	}

	@Override
	public void viewContact(Activity activity, long contactId)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Appends the numeric id as the last path segment of the People URI, so id 42 gives a URI
		// ending in /42.
		i.setData(Uri.withAppendedPath(Contacts.People.CONTENT_URI, "" + contactId));
		activity.startActivity(i);

	}

	@Override
	public long getContactIdColumn(Cursor contact)
	{
		return contact.getLong(contact.getColumnIndex(android.provider.BaseColumns._ID));
	}

	@Override
	public void editContact(Activity activity, long contactId)
	{
		Intent i = new Intent(Intent.ACTION_EDIT);
		i.setData(Uri.withAppendedPath(Contacts.People.CONTENT_URI, "" + contactId));
		activity.startActivity(i);
	}

	@Override
	public Cursor getContacts(Context context,
			String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		// Passes the query straight to the resolver on People.CONTENT_URI, leaving all filtering
		// and sorting to the caller.
		return context.getContentResolver().query(Contacts.People.CONTENT_URI, projection, selection,
				selectionArgs, sortOrder);
	}

	@Override
	public SimpleCursorTreeAdapter createContactsListAdapterForLetter(
			Context context, String[] letter, View.OnClickListener listener)
	{
		long startTime = System.currentTimeMillis();
		Log.d("ContactsAccessor",
				"createContactsListAdapterForLetter start time = "
						+ System.currentTimeMillis());
		// Context and preferences are kept in fields because the adapter's overridden methods and
		// onGroupClick read them later, after this method has returned.
		setContext(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// The defaults are: alphabetical sort, call-if-one on, call-to-first-mobile off, colours
		// from resources, and the default theme.
		String sortContactsMethod = prefs.getString("sort_contacts_method", "sort_alphabetical");
		callIfOneNumber = prefs.getBoolean("call_if_one_number", true);
		callToFirstMobile = prefs.getBoolean("call_to_first_mobile_number", false);
		buttonCustomColor = prefs.getInt("customtheme_buttoncolor", context.getResources().getColor(R.color.custom_button_color));
		buttonSelectedCustomColor = prefs.getInt("customtheme_buttonselectedcolor", context.getResources().getColor(R.color.custom_button_color_selected));
		textCustomColor = prefs.getInt("customtheme_textcolor", context.getResources().getColor(R.color.custom_textcolor));
		selectedTheme = prefs.getInt("selected_theme", R.style.Theme_Default);
		
		final String[] selectionArgs;
		// A "*" first entry selects starred contacts with the single argument "1". Otherwise each
		// letter yields a lower-case and an upper-case LIKE prefix, so {"a","b"} gives
		// {"a%","A%","b%","B%"}.
		if (letter[0].equals("*"))
		{
			selectionArgs = new String[]
				{ "1" };
		}
		else
		{
			selectionArgs = new String[2 * letter.length];
			int counter = 0;
			for (int i = 0; i < letter.length; i++)
			{
				String myLetter = letter[i];
				selectionArgs[counter] = myLetter + "%";
				counter++;
				selectionArgs[counter] = myLetter.toUpperCase() + "%";
				counter++;
			}
		}
		// Any other preference value leaves the sort order empty.
		String sortOrder = "";
		if (sortContactsMethod.equals("sort_alphabetical"))
		{
			sortOrder = Contacts.People.DEFAULT_SORT_ORDER;
		}
		else if (sortContactsMethod.equals("sort_mostcontacted"))
		{
			sortOrder = Contacts.People.TIMES_CONTACTED + " DESC";
		}

		Cursor cursor;

		if (!letter[0].equals("*"))
		{

			String[] projection = new String[]
				{
						"_id",
						"name" };

			// Build your selection string
			StringBuilder selection = new StringBuilder();
			selection.append("(");
			boolean first = true;

			for (String myLetter : letter)
			{
				if (first)
				{
					first = false;
				}
				else
				{
					selection.append("or ");
				}
				selection.append(Contacts.People.NAME + " like ? ");
				selection.append("or ");
				selection.append(Contacts.People.NAME + " like ? ");

			}

			selection.append(")");

			// The subquery keeps only people with at least one row in the phones table, so every
			// group has at least one child.
			selection.append("and (select count(*) from phones where phones."
					+ Contacts.Phones.PERSON_ID + " = people."
					+ android.provider.BaseColumns._ID + ") > 0");

			cursor = context.getContentResolver().query(
					Contacts.People.CONTENT_URI, projection, selection.toString(),
					selectionArgs, sortOrder);
		}
		else
		{

			String[] projection = new String[]
				{
						"_id",
						"name" };

			// One placeholder matches the single "1" argument built for the "*" case.
			String selection = "starred = ? "
					+ "and (select count(*) from phones where phones."
					+ Contacts.Phones.PERSON_ID + " = people."
					+ android.provider.BaseColumns._ID + ") > 0";
			cursor = context.getContentResolver().query(
					Contacts.People.CONTENT_URI, projection, selection,
					selectionArgs, sortOrder);
		}

		// Groups bind NAME to text1, and children bind NUMBER to text1 and TYPE to text2.
		// getChildView then replaces the raw TYPE text with a label.
		String[] groupFrom = new String[]
			{
					Contacts.People.NAME };
		int[] groupTo = new int[]
			{
					android.R.id.text1 };
		String[] childFrom = new String[]
			{
					Contacts.Phones.NUMBER,
					Contacts.Phones.TYPE
			};

		int[] childTo = new int[]
			{
					android.R.id.text1,
					android.R.id.text2
			};

		adapter =
				new SimpleCursorTreeAdapter(context, cursor,
						R.layout.item_contact, groupFrom, groupTo,
						R.layout.contact_options_item, childFrom, childTo)
				{

					@Override
					public View getGroupView(int groupPosition,
							boolean isExpanded, View convertView,
							ViewGroup parent)
					{
						if (convertView == null)
						{
							// Custom button colours are applied only when a view is first
							// inflated. Recycled views keep the colours they already have.
							convertView =
									LayoutInflater.from(getContext()).inflate(
											R.layout.item_contact, null);
							if (selectedTheme == R.style.Theme_Custom) {
								CustomThemeHelper.updateButtons(getContext(), convertView, buttonCustomColor, buttonSelectedCustomColor, true);
							}
						}

						String defaultCallString = "";

						// The label is chosen in the same order onGroupClick acts. A phone with
						// ISPRIMARY not 0 gives the primary label when first-mobile is on.
						// Otherwise exactly one child gives the if-one label when call-if-one is
						// on. Any other case gives the none label.
						if (callToFirstMobile)
						{
							Cursor contact = adapter.getGroup(groupPosition);
							int contactId =
									contact.getInt(contact
											.getColumnIndex(android.provider.BaseColumns._ID));
							// This query runs again each time a group view is drawn, and its
							// cursor is closed below.
							Cursor phone =
									getContext().getContentResolver().query(
											Contacts.Phones.CONTENT_URI,
											new String[]
												{
														Contacts.Phones._ID,
														Contacts.Phones.NUMBER,
														Contacts.Phones.TYPE,
														Contacts.Phones.ISPRIMARY
												},
											Contacts.Phones.PERSON_ID
													+ " = ? and "
													+ Contacts.Phones.ISPRIMARY
													+ " != ?",
											new String[]
												{
														contactId + "",
														"0"
												}, null);

							if (phone.moveToFirst())
							{
								defaultCallString = getContext().getString(R.string.default_call_primary_number);
							}
							else
							{
								if (callIfOneNumber)
								{
									if (adapter.getChildrenCount(groupPosition) == 1)
									{
										defaultCallString = getContext().getString(R.string.default_call_if_one);
									}
									else
									{
										defaultCallString = getContext().getString(R.string.default_call_none);
									}
								}
								else
								{
									defaultCallString = getContext().getString(R.string.default_call_none);
								}
							}
							phone.close();
						}
						else
						{
							if (callIfOneNumber)
							{
								if (adapter.getChildrenCount(groupPosition) == 1)
								{
									defaultCallString = getContext().getString(R.string.default_call_if_one);
								}
								else
								{
									defaultCallString = getContext().getString(R.string.default_call_none);
								}
							}
							else
							{
								defaultCallString = getContext().getString(R.string.default_call_none);
							}
						}
						
						TextView callStringTextView = (TextView) convertView.findViewById(R.id.configDesc);
						callStringTextView.setText(defaultCallString);
						
						TextView contactName = (TextView) convertView.findViewById(android.R.id.text1);
						
						if (selectedTheme == R.style.Theme_Custom) {
							callStringTextView.setTextColor(textCustomColor);
							contactName.setTextColor(textCustomColor);
						}
						
						// Super binds the contact name into the inflated or recycled view prepared
						// above.
						return super.getGroupView(groupPosition, isExpanded, convertView, parent);
					};

					@Override
					public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
					{
						// Super binds the number and raw type first, so the label set below
						// overwrites text2.
						View viewToReturn = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
						
						Cursor child = adapter.getChild(groupPosition, childPosition);
						int phoneType = child.getInt(child
								.getColumnIndex(Contacts.Phones.TYPE));

						// Converts the numeric TYPE into a localized label, falling back to an
						// empty custom label.
						CharSequence phoneTypeDisplayLabel =
								Contacts.Phones.getDisplayLabel(getContext(),
										phoneType, "");
						TextView phoneTypeTextView = (TextView) viewToReturn.findViewById(android.R.id.text2);
						phoneTypeTextView.setText(phoneTypeDisplayLabel);
						
						TextView phoneNumberTextView = (TextView) viewToReturn.findViewById(android.R.id.text1);
						
						if (selectedTheme == R.style.Theme_Custom) {
							phoneTypeTextView.setTextColor(textCustomColor);
							phoneNumberTextView.setTextColor(textCustomColor);
							
							CustomThemeHelper.updateButtons(getContext(), viewToReturn, buttonCustomColor, buttonSelectedCustomColor, true);
						}
						
						return viewToReturn;
					}
					
					private Cursor phones;

					// The adapter calls this once per group to get that person's phones. The
					// result is kept in the phones field.
					@Override
					protected Cursor getChildrenCursor(Cursor groupCursor)
					{
						if (groupCursor != null)
						{
							// Given the group, we return a cursor for all the
							// children within that group

							int personId =
									groupCursor.getInt(groupCursor
											.getColumnIndex(android.provider.BaseColumns._ID));
							phones =
									getContext().getContentResolver().query(
											Contacts.Phones.CONTENT_URI,
											new String[]
												{
														Contacts.Phones._ID,
														Contacts.Phones.NUMBER,
														Contacts.Phones.TYPE,
														Contacts.Phones.ISPRIMARY
												},
											Contacts.Phones.PERSON_ID
													+ " = ?",
											new String[]
												{
													personId+""
												}, null);
						}
						return phones;
					}

				};

		Log.d("ContactsAccessor",
				"createContactsListAdapterForLetter end time = "
						+ System.currentTimeMillis());
		Log.d("ContactsAccessor",
				"createContactsListAdapterForLetter end time - start time = "
						+ (System.currentTimeMillis() - startTime));
		return adapter;
	}

	@Override
	public boolean onGroupClick(Activity activity,
			ExpandableListView l, View view, int groupPosition, long id)
	{
		// Uses the preferences and the adapter stored by createContactsListAdapterForLetter. The
		// branch order matches the label logic in getGroupView, so the label shown describes what
		// a click does.
		if (callToFirstMobile)
		{
			Cursor contact = adapter.getGroup(groupPosition);
			int contactId =
					contact.getInt(contact.getColumnIndex(android.provider.BaseColumns._ID));
			Cursor phone =
					activity.getContentResolver().query(
							Contacts.Phones.CONTENT_URI,
							new String[]
								{
										Contacts.Phones._ID,
										Contacts.Phones.NUMBER,
										Contacts.Phones.TYPE,
										Contacts.Phones.ISPRIMARY
								},
							Contacts.Phones.PERSON_ID
									+ " = ? and " + Contacts.Phones.ISPRIMARY + " != ?",
							new String[]
								{
										contactId + "",
										"0"
								}, null);

			// A phone marked primary is called first, and the method reports the click as handled.
			if (phone.moveToFirst())
			{
				String number =
						phone.getString(phone.getColumnIndex(Contacts.Phones.NUMBER));
				phone.close();
				callContactByTel(activity, number);
				return true;
			}
			else
			{
				// The cursor is closed before the one-number fallback reads the child cursor.
				phone.close();
				if (callIfOneNumber)
				{
					if (adapter.getChildrenCount(groupPosition) == 1)
					{

						// With exactly one child, child 0 is that contact's only phone.
						Cursor phoneOne = adapter.getChild(groupPosition, 0);
						String number =
								phoneOne.getString(phoneOne
										.getColumnIndex(Contacts.Phones.NUMBER));
						callContactByTel(activity, number);
						return true;

					}
				}
			}
		}
		else
		{
			if (callIfOneNumber)
			{
				if (adapter.getChildrenCount(groupPosition) == 1)
				{

					Cursor phone = adapter.getChild(groupPosition, 0);
					String number =
							phone.getString(phone.getColumnIndex(Contacts.Phones.NUMBER));
					callContactByTel(activity, number);
					return true;
				}
			}
		}
		// False whenever no call starts, for example when a contact has several phones and none is
		// primary.
		return false;
	}

	@Override
	public String getContactPrimaryOrDefaultPhone(Context context,
			long contactId)
	{
		// Only rows with ISPRIMARY = 1 match. The number from the first row is returned, or null
		// when the contact has no primary phone.
		Cursor phones =
				context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
						new String[]
							{
									Contacts.Phones._ID,
									Contacts.Phones.NUMBER },
						Contacts.Phones.PERSON_ID + " = ? and "
								+ Contacts.Phones.ISPRIMARY + " = 1",
						new String[]
							{
								contactId+""
							}, null);
		String usedNumber = null;
		if (phones.moveToFirst())
		{
			usedNumber = phones.getString(phones.getColumnIndex(Contacts.Phones.NUMBER));
		}
		phones.close();
		return usedNumber;
	}

	@Override
	public void showQuickContact(Context context, View viewToAttach,
			long contactId)
	{
		// This provider level has no quick-contact view, so the attached view's context menu opens
		// instead. The context and id are unused.
		viewToAttach.showContextMenu();
	}

	@Override
	public ArrayList<ContactWrapper> getContactsByPhoneId(
			Context context, long phoneId)
	{
		return null;
	}

	@Override
	public ArrayList<PhoneWrapper> getPhonesByContactId(
			Context context, long contactId)
	{
		// Collects every phone of the contact into wrappers that carry the given contactId. The
		// list is empty when the contact has none.
		Cursor phones =
				context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
						new String[]
							{
									Contacts.Phones._ID,
									Contacts.Phones.NUMBER },
						Contacts.Phones.PERSON_ID + " = ?",
						new String[]
							{
								contactId+""
							}, "name ASC");
		ArrayList<PhoneWrapper> phonesOut = new ArrayList<PhoneWrapper>();
		if (phones.moveToFirst())
		{
			do
			{
				PhoneWrapper phone = new PhoneWrapper();
				phone.setId(phones.getLong(phones.getColumnIndex(Contacts.Phones._ID)));
				phone.setPhoneNumber(phones.getString(phones.getColumnIndex(Contacts.Phones.NUMBER)));
				phone.setContactId(contactId);
				phonesOut.add(phone);
			} while (phones.moveToNext());
		}
		phones.close();
		return phonesOut;
	}

	@Override
	public ArrayList<PhoneWrapper> getPhonesByPhoneNumber(
			Context context, String phoneNumber)
	{
		// Matching is exact string equality on NUMBER, so the same number stored with different
		// formatting does not match.
		Cursor phones =
				context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
						new String[]
							{
									Contacts.Phones._ID,
									Contacts.Phones.NUMBER,
									Contacts.Phones.PERSON_ID },
						Contacts.Phones.NUMBER + " = ?",
						new String[]
							{
								phoneNumber
							}, null);
		// Each wrapper takes its contact id from PERSON_ID, so matches can belong to different
		// people.
		ArrayList<PhoneWrapper> phonesOut = new ArrayList<PhoneWrapper>();
		if (phones.moveToFirst())
		{
			do
			{
				PhoneWrapper phone = new PhoneWrapper();
				phone.setId(phones.getLong(phones.getColumnIndex(Contacts.Phones._ID)));
				phone.setPhoneNumber(phones.getString(phones.getColumnIndex(Contacts.Phones.NUMBER)));
				phone.setContactId(phones.getLong(phones.getColumnIndex(Contacts.Phones.PERSON_ID)));
				phonesOut.add(phone);
			} while (phones.moveToNext());
		}
		phones.close();
		return phonesOut;
	}
	
	private void setContext(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return context;
	}
	
	private SharedPreferences prefs;

	private Context context;
	/**
	 * The adapter most recently built here. onGroupClick and the adapter's own overrides read it
	 * through this field.
	 */
	private SimpleCursorTreeAdapter adapter;
	
	/**
	 * Loaded from preferences on every list build. Both the group labels and onGroupClick read it.
	 */
	private boolean callIfOneNumber;
	private boolean callToFirstMobile;
	
	private int buttonCustomColor;
	private int buttonSelectedCustomColor;
	private int textCustomColor;
	
	/**
	 * When this equals Theme_Custom, the three custom colours are applied to rows and buttons.
	 */
	private int selectedTheme;

}
