/*
 * Builds an in-memory snapshot of device contacts that have phone numbers, as four parallel lists
 * (ID, name, number, photo URI) that share each index. It also resolves numbers against that
 * snapshot. One shared instance comes from GetInstance. Init stores a context and loads on a
 * background thread, sets freeToUse when done, then calls the registered finish interface on the
 * UI thread. Number lookups return the input number or null until loading ends, and the index
 * getters return empty strings when out of range.
 */
package com.ixmetia.callerpad.helper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.ixmetia.callerpad.interfaces.ContactCacheFinishInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactCache
{
	
	private Context mContext;
	
	/**
	 * Entry i of each of the four lists describes the same phone number, because all four are
	 * appended together in one step.
	 */
	private ArrayList<String> arrayIDs=new ArrayList<String>();
	private ArrayList<String> arrayNames=new ArrayList<String>();
	private ArrayList<String> arrayNumbers=new ArrayList<String>();
	private ArrayList<String> arrayPhotos=new ArrayList<String>();
	/**
	 * Records each number already added, so each space-stripped number appears once even when
	 * several contacts share it.
	 */
	private HashMap<String,String> map;
	/**
	 * Becomes true after loading ends, whether it succeeded or threw. CheckContactName and
	 * CheckContactPhoto check it, but the index getters do not.
	 */
	private boolean freeToUse=false;
	
	private ContactCacheFinishInterface mContactCacheFinishInterface=null;

	private static ContactCache mContactCache=null;

	private ContactCache()
	{}
	
	public static ContactCache GetInstance()
	{
		if(mContactCache==null)
			mContactCache=new ContactCache();
		
		return mContactCache;
	}
	
	/**
	 * If an interface is set, the context must be an Activity, because the finish callback casts
	 * it in order to post to the UI thread.
	 */
	public void Init(Context context)
	{
		mContext=context;
		
		Thread contactThread=new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Log.e("Time","Start");
					freeToUse=false;
					getAllContactNumbersAndImages(mContext);
					freeToUse=true;
					
					// The interface is read only after loading ends, so SetInterface must be
					// called before then for the callback to fire.
					if(mContactCacheFinishInterface!=null)
					{
						
						((Activity) mContext).runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								mContactCacheFinishInterface.onContactCacheFinish();
							}
						});
						
					}

					Log.e("Time","Finish");
				}
				catch(Exception e)
				{
					Log.e("Time","Error");
					// Set even on failure, so lookups use whatever part of the lists was filled
					// before the exception.
					freeToUse=true;
					e.printStackTrace();
				}
			}
		});
		
		contactThread.start();


	}
	
	private void getAllContactNumbersAndImages(Context context)
	{

		// Fresh lists replace the old ones before filling, so a reload starts empty rather than
		// appending to earlier results.
		arrayIDs=new ArrayList<String>();
		arrayNames=new ArrayList<String>();
		arrayPhotos=new ArrayList<String>();
		arrayNumbers=new ArrayList<String>();
		map=new HashMap<String,String>();
		
		// Sorting by sort_key makes list order follow the contacts' sort order.
		Cursor phones = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,null,null, "sort_key" + " ASC");
		if((phones != null)&&(phones.moveToFirst()))
		{
			do 
			{
				String idString=phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));
				String photo_uri = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
				String contactName= phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// Only contacts whose flag is above zero get a second query for their numbers.
				int hasPhoneNumber = Integer.parseInt(phones.getString(phones.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
				
				if(hasPhoneNumber > 0)
				{
					Cursor pCur = context.getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{idString}, null);
					if(pCur != null)
					{

						while (pCur.moveToNext())
						{
							try
							{
								String phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								// Only spaces are removed; for example "+1 555 0100" becomes
								// "+15550100", while dashes or brackets stay.
								phoneNumber=phoneNumber.replace(" ", "");
								// Empty numbers are skipped, and the first contact to reach a
								// number keeps it.
								if((phoneNumber.length()>0) && (!map.containsKey(phoneNumber)))
								{
									arrayIDs.add(idString);
									arrayNames.add(contactName);
									arrayNumbers.add(phoneNumber);
									arrayPhotos.add(photo_uri);
									map.put(phoneNumber, phoneNumber);
								}
							}
							catch(Exception e)
							{
								// A failing number row is skipped and the scan goes on with the
								// next one.
								e.printStackTrace();
							}
						}
						pCur.close();
					}

				}
			} 
			while(phones.moveToNext());
		}
		if(phones != null)
			phones.close();
		
	}
	
	public void SetInterface(ContactCacheFinishInterface contactCacheFinishInterface)
	{
		mContactCacheFinishInterface=contactCacheFinishInterface;
	}
	
	public boolean IsFreeToUse()
	{
		return freeToUse;
	}
	
	/**
	 * Returns "" when index is at or past the size. A negative index throws, is caught, and also
	 * gives "".
	 */
	public String GetNameFromArray(int index)
	{
		
		try
		{
			if((arrayNames!=null) && (arrayNames.size()>index))
				return arrayNames.get(index);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return "";
	}

	public String GetNumberFromArray(int index)
	{
		
		try
		{
			if((arrayNumbers!=null) && (arrayNumbers.size()>index))
				return arrayNumbers.get(index);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return "";
	}	
	
	public String GetPhotoFromArray(int index)
	{
		
		try
		{
			if((arrayPhotos!=null) && (arrayPhotos.size()>index))
				return arrayPhotos.get(index);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		return "";
	}
	
	public String GetIDFromArray(int index)
	{
		
		try
		{
			if((arrayIDs!=null) && (arrayIDs.size()>index))
				return arrayIDs.get(index);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		return "";
	}

	
	/**
	 * The names count equals the other lists' counts, because all four grow together.
	 */
	public int GetArraySize()
	{	
	
		try
		{
			if(arrayNames!=null)
				return arrayNames.size();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}

	/**
	 * Scans numbers in order with PhoneNumberUtils.compare, which matches numbers despite
	 * formatting differences, and uses the first match. It returns the input number when nothing
	 * matches or loading has not finished.
	 */
	public String CheckContactName(String number)
	{
		try
		{
			if(freeToUse==false)
				return number;
			
			Integer pos = null;
			int counter=0;
			for(String phone:arrayNumbers)
			{
				if(PhoneNumberUtils.compare(mContext, number, phone))
				{
					pos = counter;
					break;
				}
				counter++;
			}
			return pos != null ?  arrayNames.get(pos) : number;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		

		
		return number;
	}
	
	/**
	 * Same scan as CheckContactName, but returns the photo URI string. That string can itself be
	 * null for a contact without a photo, so null does not always mean no match.
	 */
	public String CheckContactPhoto(String number)
	{
		
		try
		{
			if(freeToUse==false)
				return null;
		
			Integer pos = null;
			int counter=0;
			for(String phone:arrayNumbers)
			{
				if(PhoneNumberUtils.compare(mContext, number, phone))
				{
					pos = counter;
					break;
				}
				counter++;
			}
			return pos != null ? arrayPhotos.get(pos) : null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		 
		return null;
	}
}
