/*
 * Defines the contact operations the app needs as abstract methods and chooses one implementation
 * for the running platform level on first use. getInstance caches that object in a static field,
 * so every later caller shares it and any state it holds. Two static helpers start a phone call or
 * open the SMS composer from an activity, and log failures instead of throwing them.
 */
package pl.brarodex.android.fastcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleCursorTreeAdapter;

import java.util.ArrayList;

import pl.brarodex.android.fastcall.data.ContactWrapper;
import pl.brarodex.android.fastcall.data.PhoneWrapper;

public abstract class ContactsAccessor
{
	protected static final String TAG = "ContactsAccessor";

	/**
	 * Get the instance of the ContactsAccessor corresponding to the current
	 * Android SDK. This method will instantiate and cache the appropriate
	 * ContactsAccessor object.
	 */
	public static ContactsAccessor getInstance()
	{

		if (instance == null)
		{
			String className;
			// Levels below 5 get the implementation built on the older contacts provider. Every
			// other level gets the Sdk5 class.
			if (Integer.parseInt(Build.VERSION.SDK) < 5)
			{
				className =
						"pl.brarodex.android.fastcall.ContactsAccessorSdk3_4";
			}
			else
			{
				className =
						"pl.brarodex.android.fastcall.ContactsAccessorSdk5";
			}

			try
			{
				// The class is looked up by name at run time, so only the chosen implementation is
				// loaded.
				Class<? extends ContactsAccessor> clazz =
						Class.forName(className).asSubclass(
								ContactsAccessor.class);
				instance = clazz.newInstance();
			}
			catch (Exception e)
			{
				// A missing class or a failed constructor surfaces as an unchecked exception. No
				// instance is cached in that case, so the next call tries again.
				throw new IllegalStateException(e);
			}
		}

		return instance;
	}

	/**
	 * Call the specified number using the supplied activity's UI.
	 * 
	 * @param activity
	 *            The activity
	 * @param number
	 *            Phone number
	 */
	public static void callContactByTel(Activity activity, String number)
	{
		try
		{
			Intent i =
					new Intent(android.content.Intent.ACTION_CALL);
			// The number is URI-encoded so that characters such as '#' stay part of the tel: data.
			i.setData(Uri.parse("tel:" + Uri.encode(number)));
			activity.startActivity(i);
			// The activity closes only after the call intent starts. If startActivity throws, the
			// catch skips finish and the activity stays open.
			activity.finish();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Failed to invoke call", e);
		}
	}
	
	public static void sendSms(Activity activity, String number) {

		try
		{
			// Opens the messaging composer with the number as recipient and an empty body. Unlike
			// callContactByTel, the activity stays open.
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.putExtra("sms_body", "");
			i.putExtra("address", number);
			i.setType("vnd.android-dir/mms-sms");
			activity.startActivity(i);
		
		}
		catch (Exception e)
		{
			Log.e(TAG, "Failed to send sms", e);
		}
	}
	
	public abstract ArrayList<PhoneWrapper> getPhonesByPhoneNumber(
			Context context, String phoneNumber);

	public abstract ArrayList<PhoneWrapper> getPhonesByContactId(
			Context context, long contactId);

	public abstract ArrayList<ContactWrapper> getContactsByPhoneId(
			Context context, long phoneId);

	public abstract Cursor getContacts(Context context,
			String[] projection, String selection,
			String[] selectionArgs, String sortOrder);

	public abstract SimpleCursorTreeAdapter
			createContactsListAdapterForLetter(Context context,
					String[] letter, View.OnClickListener listener);

	public abstract void showQuickContact(Context context,
			View viewToAttach, long contactId);

	public abstract String getContactPrimaryOrDefaultPhone(
			Context context, long contactId);

	public abstract boolean onGroupClick(Activity activity,
			ExpandableListView l, View view, int groupPosition, long id);

	public abstract String getPhonesNumberColumn(Cursor phones);

	public abstract void viewContact(Activity activity,
			long contactId);

	public abstract void editContact(Activity activity,
			long contactId);

	public abstract long getContactIdColumn(Cursor contact);
	
	/**
	 * Holds the shared instance created by getInstance. It stays null until the first call.
	 */
	private static ContactsAccessor instance;
}
