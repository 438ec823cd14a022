/*
 * Shows a two-page pager, switched by two buttons whose backgrounds follow the selected page, plus
 * a toolbar search bar that broadcasts each filter string under the action "SearchFilter". Pages
 * call callIntent(check, appObject), which copies the chosen app's icon and name, records the
 * target kind in Utils.identityPage, and opens a contact picker, a phone picker, an audio picker
 * or a settings dialog. The picker result or dialog choice is read into fields and copied into
 * static Utils fields. The activity then finishes and starts ChangeIconActivity with "isFromMain"
 * set to true, so those Utils fields are already set when that screen starts.
 */
package com.telletor.iconchanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telletor.iconchanger.adapter.TabsPagerAdapter;
import com.telletor.iconchanger.model.SelectionAppObject;
import com.telletor.iconchanger.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class MainActivity extends ActionBarActivity 
{    
	EditText searchEditText ;
	Button applicationButton, shortcutButton;
	ViewPager mViewPager;
	ImageView searchCloseIcon;
	LinearLayout searchBar;
	TabsPagerAdapter mAdapter;
	private MenuItem mSearchAction,Item;
	/**
	 * True while the search bar replaces the toolbar title; toggleSearch flips it and
	 * onBackPressed checks it.
	 */
	Boolean searchOpen = false;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final static int PICK_CONTACT = 2;
	private final static int PICK_CONTACT_NUMBER = 3;
	private final static int PICK_MUSIC_PLAYLIST = 4;
	View.OnClickListener applicationClickListener = new ApplicationClickListener();
	View.OnClickListener shortcutClickListener = new ShortcutClickListener();
	/**
	 * Built in callIntent and given its name in onActivityResult or the settings dialog, so a
	 * result arriving before callIntent has run on this instance finds it null.
	 */
	SelectionAppObject selectedObject = null;
	String musicId, musicName;
	/**
	 * Holds the saved contact photo's path, or "" when the contact has no photo.
	 */
	private String selectedImagePath = "";
	private String contactID,contactName,contactNumber;
	private Toolbar mToolbar;
	
	/**
	 * Looks up views that exist only after setContentView, which is why onCreate calls this last.
	 */
	private void findById()
	{
		applicationButton = (Button) findViewById(R.id.btnApplication);
		applicationButton.setOnClickListener(applicationClickListener);
		
		shortcutButton = (Button) findViewById(R.id.btnShortcut);
		shortcutButton.setOnClickListener(shortcutClickListener);
		
		// Initilization
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);

		// The listener is attached after setCurrentItem(0), so that first selection does not
		// change the button backgrounds.
		mViewPager.setOnPageChangeListener(new PageSelectionListener());
	}
	
	class ApplicationClickListener implements View.OnClickListener 
	{
		public void onClick(View v) {
			mViewPager.setCurrentItem(0);
		}
	}
	
	class ShortcutClickListener implements View.OnClickListener
	{
		public void onClick(View v) {
			mViewPager.setCurrentItem(1);
		}
	}
	
	class PageSelectionListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Page 0 is the application tab and page 1 the shortcut tab; any other position leaves
			// both backgrounds unchanged.
			switch (position) {
			case 0:
				applicationButton.setBackgroundResource(R.drawable.appllication_press);
				shortcutButton.setBackgroundResource(R.drawable.shortcut_unpress);
				break;

			case 1:
				applicationButton.setBackgroundResource(R.drawable.appllication_unpress);
				shortcutButton.setBackgroundResource(R.drawable.shortcut_press);
				break;
               
			}
		}
	}
	
	/**
	 * Turns a content URI into a file path by reading the DATA column of its first row; when the
	 * resolver gives no cursor, the URI's own path is used instead.
	 */
	private String getRealPathFromURI(Uri contentUri) 
	{
	    String result;
	    Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
	    if (cursor == null) { 
	        result = contentUri.getPath();
	    } else {
	        try {
	            cursor.moveToFirst(); 
	            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA); 
	            result = cursor.getString(idx);
	        } finally {
	            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws
	            // for a missing column.
	            cursor.close();
	        }
	    }
	    return result;
	}
	
	/**
	 * Reads _ID and DISPLAY_NAME from the first row only; with an empty result, contactID and
	 * contactName keep their earlier values.
	 */
	private void retrieveContactName(Uri contactUri){
		Cursor cursor =  getContentResolver().query(contactUri, null, null, null, null);
		 
		if (cursor.moveToFirst()) {
		    // DISPLAY_NAME = The display name for the contact.
		    contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		}
		cursor.close();
		 
	}
	
	/**
	 * Reads the contact's photo, keyed by contactId parsed as a long, and leaves the outcome in
	 * selectedImagePath.
	 */
	private void retrieveContactPhoto(String contactId){
		
		Bitmap photo = null;
		InputStream inputStream;
		try {
			inputStream =  ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId)));
			if (inputStream != null) {
			         photo = BitmapFactory.decodeStream(inputStream);
			assert (inputStream != null);  
			inputStream.close();
			}
			// A photo stream means the decoded bitmap is saved through Utils.saveBitmapImage and
			// its path kept; no stream means "".
			if (inputStream != null) {
			selectedImagePath = Utils.saveBitmapImage(photo).getPath();
			} else {
				selectedImagePath = "";
			}
		} catch (IOException e) {
			// On IOException selectedImagePath keeps whatever value it had before.
			e.printStackTrace();
		}
		 
	}
	
	/**
	 * Switches between two states on searchOpen: when open, it hides the keyboard, brings back the
	 * title and resets the icon and listener; when closed, it installs the search_bar custom view,
	 * focuses its field and shows the keyboard.
	 */
	protected void toggleSearch() {

		final ActionBar bar = getSupportActionBar();

		if (searchOpen) {
			Log.e("", "search open");
			mSearchAction.setVisible(true);
			View view = getCurrentFocus();
			if (view != null) {
				InputMethodManager inputManager = (InputMethodManager) this
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			bar.setDisplayShowCustomEnabled(false);
			bar.setDisplayShowTitleEnabled(true);
			mSearchAction.setIcon(getResources().getDrawable(
					R.drawable.btn_search_selector));

			// Installed when the search closes, so the next tap on the search item clears the
			// filter before onOptionsItemSelected opens the bar again.
			mSearchAction
					.setOnMenuItemClickListener(new SearchMenuClickListener());
			searchOpen = false;
		} else {
			Log.e("", "search close");
			mSearchAction.setVisible(false);
			bar.setDisplayShowCustomEnabled(true);
			bar.setCustomView(R.layout.search_bar);
			bar.setDisplayShowTitleEnabled(false);

			// The field is looked up again on each opening because setCustomView inflates a new
			// search_bar view.
			searchEditText = (EditText) bar.getCustomView().findViewById(
					R.id.edtSearch);
			searchEditText.requestFocus();

			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

			inputMethodManager.showSoftInput(searchEditText,
					InputMethodManager.SHOW_IMPLICIT);

			// Every edit leads to a broadcast of the current text, so the filter follows each
			// keystroke.
			searchEditText.addTextChangedListener(new SearchTextWatcher());
			mSearchAction.setIcon(getResources().getDrawable(
					R.drawable.search_close_xml));
			mSearchAction.setVisible(false);
			searchBar = (LinearLayout) bar.getCustomView();
			searchCloseIcon = (ImageView) bar.getCustomView().findViewById(
					R.id.imageView1);
			searchCloseIcon.setOnClickListener(new SearchCloseClickListener());

			searchOpen = true;
		}
	}
	
	class SearchMenuClickListener implements OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Hides the item and broadcasts an empty filter, which clears any earlier filtering.
			mSearchAction.setVisible(false);
			Intent i = new Intent();
			i.setAction("SearchFilter");
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra("Search", "");
			sendBroadcast(i);
			// Returning false lets the click go on to onOptionsItemSelected, which then calls
			// toggleSearch.
			return false;
		}

	}

	class SearchCloseClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			searchBar.setVisibility(-1);

			toggleSearch();
		}

	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// The text is lower-cased with the default locale, so typing "Cam" sends "cam".
			String data = searchEditText.getText().toString()
					.toLowerCase(Locale.getDefault());
			Intent i = new Intent();
			i.setAction("SearchFilter");
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra("Search", data);
			sendBroadcast(i);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
	
	public void callIntent()
	{
		// Finishing first means back from ChangeIconActivity does not return to this screen.
		finish();
		Intent intent = new Intent(getApplicationContext(), ChangeIconActivity.class);
		intent.putExtra("isFromMain", true);
		startActivity(intent);
		
	}
	
	/**
	 * check chooses the target: 0 a contact, 1 an audio file, 2 a setting from a dialog, 3 and 4 a
	 * phone number. Cases 3 and 4 share a request code and differ only in identityPage; any other
	 * value just copies the object.
	 */
	public void callIntent(int check,SelectionAppObject appObject)
	{
		selectedObject = new SelectionAppObject();
		selectedObject.appicon= appObject.appicon;
		selectedObject.appname = appObject.appname;
		switch (check) {
		case 0:
			Utils.identityPage = 1;
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, PICK_CONTACT);
			break;
		case 1:
			Utils.identityPage = 2;
			Intent musicPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			musicPickerIntent.setType("audio/*");
			startActivityForResult(
					Intent.createChooser(musicPickerIntent, "Select Music"),
					PICK_MUSIC_PLAYLIST);
			break;
		case 2:
			Utils.identityPage = 3;
			final CharSequence[] titles = new CharSequence[Utils.settingList.length];
			int i = 0;
			for (String findStr : Utils.settingList) {
				// Keeps the text after the last dot, or the whole string when there is none, so
				// "a.b.WIFI_SETTINGS" becomes "WIFI_SETTINGS" before title-casing and replacing
				// underscores with spaces.
				findStr = findStr.substring(findStr.lastIndexOf(".") + 1);
				titles[i++] = Utils.toTitleCase(findStr).replace("_", " ");
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Setting");

			builder.setItems(titles, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes both titles and Utils.settingList, because titles was filled
					// in the same order.
					selectedObject.appname = titles[which].toString();
					Utils.selobj = selectedObject;
					Utils.selIconImgPath = "";
					Utils.SettingAction = Utils.settingList[which].toString();
					finish();
					Intent intent = new Intent(MainActivity.this, ChangeIconActivity.class);
					intent.putExtra("isFromMain", true);
					startActivity(intent);
				}
			});

			builder.show();

			break;
		case 3:
			Utils.identityPage = 4;
			Intent contactListIntent = new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI);
			startActivityForResult(contactListIntent, PICK_CONTACT_NUMBER);
			break;
		case 4:
			Utils.identityPage = 5;
			Intent contactIntent = new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI);
			startActivityForResult(contactIntent, PICK_CONTACT_NUMBER);
			break;
		}
	}
	
	/**
	 * Returns the DATA column of the first row of the query on uri.
	 */
	public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
	
	public void lookUpMusicDetail(Uri musicUri) 
	{
		Cursor c = null;
		try {
			c = getContentResolver().query(musicUri, null, null, null, null);
			// Reads every row in turn, so the last row's _id and name are the ones kept.
			while (c.moveToNext()) {
				musicId = c.getString(c.getColumnIndex("_id"));
				musicName = c.getString(c.getColumnIndex("name"));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	public void lookupPhoneNoAndContactId(Uri contactUri) 
	{
		Cursor c = null;
		try {
			c = getContentResolver().query(contactUri, null, null, null, null);
			// The last row wins here as well; a photo lookup runs for each row using that row's
			// contact ID.
			while (c.moveToNext()) {
				contactNumber = c.getString(c
						.getColumnIndex(Phone.NUMBER));
				contactID = c.getString(c
						.getColumnIndex(Phone.CONTACT_ID));
				contactName = c.getString(c
						.getColumnIndex(Phone.DISPLAY_NAME));
				
				retrieveContactPhoto(contactID);
				
				if(selectedImagePath.equals(""))
				{
					selectedImagePath = getRealPathFromURI(Uri.parse(selectedImagePath));
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed picks are ignored and the activity stays open.
		if (resultCode == Activity.RESULT_OK)
		{
			if(requestCode == PICK_CONTACT)
			{
				// The name must be read first, because retrieveContactPhoto uses the contactID
				// that this call sets.
				retrieveContactName(data.getData());
				retrieveContactPhoto(contactID);
				selectedObject.appname = contactName;
				Utils.selIconImgPath = selectedImagePath;
				Utils.selobj = selectedObject;
				Utils.ContactID = contactID;
				finish();
				Intent intent = new Intent(getApplicationContext(), ChangeIconActivity.class);
				intent.putExtra("isFromMain", true);
				startActivity(intent);
			}
			else if(requestCode == PICK_CONTACT_NUMBER)
			{
				lookupPhoneNoAndContactId(data.getData());
				selectedObject.appname = contactName;
				Utils.selobj = selectedObject;
				Utils.selIconImgPath = selectedImagePath;
				Utils.ContactNo = contactNumber;
				Utils.selIconImgPath = selectedImagePath;
				finish();
				Intent intent2 = new Intent(MainActivity.this, ChangeIconActivity.class);
				intent2.putExtra("isFromMain", true);
				startActivity(intent2);
			}
			else if(requestCode == PICK_MUSIC_PLAYLIST)
			{
				String musicPath = getRealPathFromURI(data.getData());
				// Takes the file name up to its first dot, or all of it when it has none; for
				// example, "/sdcard/Music/song.mp3" gives "song".
				String fileName = musicPath.substring(musicPath.lastIndexOf("/") + 1);
				int dot = fileName.indexOf(".");
				selectedObject.appname = dot < 0 ? fileName : fileName.substring(0, dot);
				
				Utils.selobj = selectedObject;
				Utils.selIconImgPath = "";
				Utils.MusicPath = musicPath;
				finish();
				Intent intent2 = new Intent(MainActivity.this, ChangeIconActivity.class);
				intent2.putExtra("isFromMain", true);
				startActivity(intent2);
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// The first back press only closes an open search bar; a second one leaves the activity.
		if (searchOpen)
			toggleSearch();
		else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on while this activity runs; onBackPressed and onDestroy clear the
		// flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar becomes the support action bar that toggleSearch later fills with the search
		// view.
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		findById();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// mSearchAction stays null until the menu is created, and toggleSearch depends on it.
		mSearchAction = menu.findItem(R.id.action_search);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_search) {
			toggleSearch();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
  
}
