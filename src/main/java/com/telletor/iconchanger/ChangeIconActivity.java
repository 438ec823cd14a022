/*
 * Edits the name and icon of the current selection and sends the launcher's install-shortcut
 * broadcast for it. onCreate fills the icon and name from Utils.selobj and Utils.selIconImgPath.
 * showIcon keeps the drawn icon in iconBitmap, and a picture picked through onActivityResult
 * replaces it. On Create Shortcut the broadcast carries the edited name, iconBitmap and the intent
 * from shortcutTarget, which reads Utils.identityPage and the matching Utils field, so Utils must
 * be filled before this activity starts. Both the create button and Back leave through backToMain.
 */
package com.telletor.iconchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telletor.iconchanger.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the selection that MainActivity left in Utils, lets its name and icon be changed, and asks
 * the launcher to install a shortcut to it. identityPage tells what the shortcut opens.
 */
public class ChangeIconActivity extends Activity
{
	/**
	 * Request code for the image picker; onActivityResult ignores results that carry any other
	 * code.
	 */
	private final static int PICK_IMAGE = 1;
	ImageView iconImageView;
	EditText nameEditText;
	/**
	 * Last icon drawn by showIcon; the view shows it and the broadcast sends it, so the shortcut
	 * gets what the user sees.
	 */
	Bitmap iconBitmap;

	/**
	 * Draws the icon at the launcher's icon size, so that a large picture still fits in the
	 * install broadcast.
	 */
	private void showIcon(Drawable icon)
	{
		// The drawable is stretched to a size by size square whatever its own shape, so an 8 by 8
		// picture and a wide one both fill the whole bitmap.
		int size = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		iconBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, size, size);
		icon.draw(new Canvas(iconBitmap));
		iconImageView.setImageBitmap(iconBitmap);
	}

	/**
	 * What the shortcut opens, for each identityPage.
	 */
	private Intent shortcutTarget()
	{
		switch (Utils.identityPage) {
		case 0:
			// An app opens its launcher activity by the explicit package and class names from
			// selobj.
			return new Intent(Intent.ACTION_MAIN).setClassName(Utils.selobj.packname, Utils.selobj.classname);
		case 1:
			return new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Utils.ContactID));
		case 2:
			return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(Utils.MusicPath)), "audio/*");
		case 3:
			return new Intent(Utils.SettingAction);
		case 4:
			return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Utils.ContactNo));
		// Page 5, and any value outside 0 to 4, gives a direct call.
		default:
			return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Utils.ContactNo));
		}
	}

	/**
	 * MainActivity finished itself when it started this one, so it is started again.
	 */
	private void backToMain()
	{
		finish();
		// MainActivity sets this extra when it starts this activity; started without it, this
		// activity just closes.
		if (getIntent().getBooleanExtra("isFromMain", false))
			startActivity(new Intent(this, MainActivity.class));
	}

	class ChangeIconClickListener implements View.OnClickListener
	{
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
		}
	}

	class CreateShortcutClickListener implements View.OnClickListener
	{
		public void onClick(View v) {
			Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			install.putExtra(Intent.EXTRA_SHORTCUT_NAME, nameEditText.getText().toString());
			install.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
			install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutTarget());
			sendBroadcast(install);
			Toast.makeText(ChangeIconActivity.this, "Shortcut created", Toast.LENGTH_SHORT).show();
			backToMain();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick keeps the icon shown.
		if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
			try {
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				showIcon(Drawable.createFromStream(inputStream, null));
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		backToMain();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_icon);
		iconImageView = (ImageView) findViewById(R.id.ivIcon);
		nameEditText = (EditText) findViewById(R.id.edtName);
		// An empty path means no picture was chosen, so the selection's own icon is used.
		showIcon(Utils.selIconImgPath.equals("") ? Utils.selobj.appicon : Drawable.createFromPath(Utils.selIconImgPath));
		nameEditText.setText(Utils.selobj.appname);
		findViewById(R.id.btnChangeIcon).setOnClickListener(new ChangeIconClickListener());
		findViewById(R.id.btnCreateShortcut).setOnClickListener(new CreateShortcutClickListener());
	}
}
