/*
 * Drives ChangeIconActivity through Robolectric: a shortcut from an app tapped in MainActivity's
 * grid, the target intent for each other kind, and a new icon from the image picker. Tests fill
 * Utils' static fields directly or through MainActivity, then start the activity and read the
 * install broadcast it sends.
 */
package com.telletor.iconchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.telletor.iconchanger.model.SelectionAppObject;
import com.telletor.iconchanger.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeIconActivityTest {

    /**
     * Passing null builds the activity without the isFromMain extra, so finishing it starts no
     * MainActivity.
     */
    static ChangeIconActivity start(Intent intent) {
        return Robolectric.buildActivity(ChangeIconActivity.class, intent).setup().get();
    }

    /** Clicks Create Shortcut and returns the install broadcast that the launcher would get. */
    static Intent createShortcut(ChangeIconActivity activity) {
        activity.findViewById(R.id.btnCreateShortcut).performClick();
        // The application shadow records every broadcast sent in the test; the last entry is the
        // one this click just sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        return install;
    }

    static int iconColor(Intent install) {
        Bitmap icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // The centre pixel is read because showIcon stretches the picture over the whole bitmap.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void appFromTheGridBecomesAShortcutWithTheEditedName() throws Exception {
        MainActivityTest.installApp("Clock", "com.example.clock");
        MainActivity main = MainActivityTest.startMain();
        // a contact's photo that an earlier selection left
        Utils.selIconImgPath = MainActivityTest.pictureFile("photo.png", Color.RED).getPath();
        ((GridView) main.findViewById(R.id.gdAppList)).getChildAt(0).performClick();
        // The tap on the first grid cell, Clock, filled Utils.selobj and started
        // ChangeIconActivity; building from that intent keeps isFromMain.
        ChangeIconActivity change = start(shadowOf(main).getNextStartedActivity());

        EditText name = (EditText) change.findViewById(R.id.edtName);
        assertEquals("Clock", name.getText().toString());
        name.setText("My Clock");
        Intent install = createShortcut(change);

        assertEquals("My Clock", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Not red: onCreate used selobj.appicon, which it does only when the grid tap has reset
        // selIconImgPath to "".
        assertNotEquals(Color.RED, iconColor(install));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.example.clock", target.getComponent().getPackageName());
        assertEquals("com.example.clock.Main", target.getComponent().getClassName());
        // isFromMain was set, so backToMain both finishes this activity and starts MainActivity
        // again.
        assertTrue(change.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachKindOpensItsOwnTarget() {
        Utils.selobj = new SelectionAppObject();
        Utils.selobj.appname = "Someone";
        Utils.selobj.appicon = new ColorDrawable(Color.BLUE);
        Utils.selIconImgPath = "";
        Utils.ContactID = "7";
        Utils.MusicPath = "/sdcard/Music/song.mp3";
        Utils.SettingAction = Utils.settingList[0];
        Utils.ContactNo = "5551234";
        // Row page - 1 holds the expected action and data for identityPage 1 to 5; the settings
        // intent has no data, and String.valueOf(null) gives "null".
        String[][] expected = {
                {Intent.ACTION_VIEW, "content://com.android.contacts/contacts/7"},
                {Intent.ACTION_VIEW, "file:///sdcard/Music/song.mp3"},
                {"android.settings.WIFI_SETTINGS", "null"},
                {Intent.ACTION_SENDTO, "smsto:5551234"},
                {Intent.ACTION_CALL, "tel:5551234"}};
        for (int page = 1; page <= 5; page++) {
            Utils.identityPage = page;
            // A new activity per page reads identityPage in shortcutTarget; the broadcasts pile
            // up, and createShortcut takes the newest.
            Intent target = createShortcut(start(null)).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(expected[page - 1][0], target.getAction());
            assertEquals(expected[page - 1][1], String.valueOf(target.getData()));
        }
    }

    @Test
    public void changeIconUsesThePickedPictureAndACancelledPickKeepsTheIcon() throws Exception {
        // Page 3 needs only SettingAction, so the test fills no contact or music field.
        Utils.identityPage = 3;
        Utils.SettingAction = Utils.settingList[0];
        Utils.selobj = new SelectionAppObject();
        Utils.selobj.appname = "Wifi Settings";
        Utils.selobj.appicon = new ColorDrawable(Color.BLUE);
        Utils.selIconImgPath = "";
        ChangeIconActivity change = start(null);
        ImageView shown = (ImageView) change.findViewById(R.id.ivIcon);

        change.findViewById(R.id.btnChangeIcon).performClick();
        Intent pick = shadowOf(change).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancelled result leaves iconBitmap as drawn from the blue ColorDrawable.
        shadowOf(change).receiveResult(pick, Activity.RESULT_CANCELED, null);
        Bitmap icon = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, icon.getPixel(0, 0));

        change.findViewById(R.id.btnChangeIcon).performClick();
        File picture = MainActivityTest.pictureFile("picked.png", Color.RED);
        // The second tap starts a new picker, which answers with a red picture file as its data.
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The broadcast carries the picked picture, so iconBitmap followed the icon that was
        // shown.
        assertEquals(Color.RED, iconColor(createShortcut(change)));
    }
}
