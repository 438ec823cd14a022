/*
 * Runs every Shortcuts row against a fake contacts provider and Robolectric's activity results,
 * checking what each row leaves in Utils and that ChangeIconActivity starts next. Each test calls
 * pick, which starts a fresh MainActivity, taps one row and feeds the picker an answer;
 * assertChangeIconOpens then checks the shared Utils state and the next started activity.
 */
package com.telletor.iconchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;

import com.telletor.iconchanger.stubs.ContactsProvider;
import com.telletor.iconchanger.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.util.Arrays;

/**
 * Each row of the Shortcuts tab, from its tap through the picker's answer to ChangeIconActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutKindsTest {
    MainActivity main;
    Intent picker;
    /**
     * Content URIs returned by the inserts in addContacts, used as picker answers.
     */
    Uri ada, bob, bobsPhone;

    @Before
    public void addContacts() throws Exception {
        // ContactsProvider answers for the contacts authority, so the app's contact queries reach
        // it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, "Ada");
        // Ada carries a red photo and Bob, below, has none, which covers both icon cases.
        values.put(Photo.PHOTO, Files.readAllBytes(MainActivityTest.pictureFile("ada.png", Color.RED).toPath()));
        ada = RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, values);
        values.clear();
        values.put(Contacts.DISPLAY_NAME, "Bob");
        bob = RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, values);
        values.clear();
        values.put(Phone.NUMBER, "5551234");
        // The phone row is tied to Bob through the id at the end of his contact URI.
        values.put(Phone.CONTACT_ID, bob.getLastPathSegment());
        bobsPhone = RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** Taps a row of the Shortcuts list; the picker that it starts answers with resultCode and answer. */
    void pick(int row, int resultCode, Uri answer) throws Exception {
        // A new MainActivity for each pick, since the previous one finished when it started
        // ChangeIconActivity.
        main = MainActivityTest.startMain();
        ((ListView) main.findViewById(R.id.lvShortcutList)).getChildAt(row).performClick();
        picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // The answer Intent is sent even for a cancelled result, with null data in that case.
        shadowOf(main).receiveResult(picker, resultCode, new Intent().setData(answer));
    }

    void assertChangeIconOpens(int identityPage, String name) {
        assertEquals(identityPage, Utils.identityPage);
        assertEquals(name, Utils.selobj.appname);
        assertTrue(main.isFinishing());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeIconActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromMain", false));
    }

    @Test
    public void peopleGivesTheContactsNameAndPhoto() throws Exception {
        pick(0, Activity.RESULT_OK, ada);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(Contacts.CONTENT_URI, picker.getData());
        assertChangeIconOpens(1, "Ada");
        // Ada was the first contact inserted, and the test expects her id to be "1".
        assertEquals("1", Utils.ContactID);
        // The contact's photo was written to a file, and its path now stands for the icon.
        assertEquals(Color.RED, BitmapFactory.decodeFile(Utils.selIconImgPath).getPixel(0, 0));

        pick(0, Activity.RESULT_OK, bob);
        assertChangeIconOpens(1, "Bob");
        // A contact without a photo resets the path to "", so Ada's earlier file is not reused.
        assertEquals("", Utils.selIconImgPath);
    }

    @Test
    public void musicIsNamedAfterTheFile() throws Exception {
        pick(1, Activity.RESULT_OK, Uri.parse("file:///sdcard/Music/song.mp3"));
        assertEquals("audio/*", picker.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        // The name is the file name without its extension.
        assertChangeIconOpens(2, "song");
        assertEquals("/sdcard/Music/song.mp3", Utils.MusicPath);

        // A dot in a directory name is not taken as the extension.
        pick(1, Activity.RESULT_OK, Uri.parse("file:///sdcard/My.Music/song.mp3"));
        assertChangeIconOpens(2, "song");
        // With no extension, the whole file name is kept.
        pick(1, Activity.RESULT_OK, Uri.parse("file:///sdcard/Music/track"));
        assertChangeIconOpens(2, "track");
    }

    @Test
    public void settingsDialogListsTheSettingScreens() throws Exception {
        // Row 2, Settings, opens a dialog instead of a picker, so main is started here without
        // pick.
        main = MainActivityTest.startMain();
        ((ListView) main.findViewById(R.id.lvShortcutList)).getChildAt(2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Setting", shadowOf(dialog).getTitle().toString());
        CharSequence[] items = shadowOf(dialog).getItems();
        assertEquals(Utils.settingList.length, items.length);
        // Items follow settingList's order; the first, the Wi-Fi screen, is shown as "Wifi
        // Settings".
        assertEquals("Wifi Settings", items[0].toString());

        shadowOf(dialog).clickOnItem(1);
        // Tapping item 1 picks the Bluetooth screen and names the selection after it.
        assertChangeIconOpens(3, "Bluetooth Settings");
        assertEquals(Utils.settingList[1], Utils.SettingAction);
    }

    @Test
    public void directMessagesAndDirectDialTakeThePickedNumber() throws Exception {
        for (int row : new int[]{3, 4}) {
            // Clearing ContactNo first proves that each row's pick sets it anew.
            Utils.ContactNo = null;
            pick(row, Activity.RESULT_OK, bobsPhone);
            assertEquals(Phone.CONTENT_URI, picker.getData());
            // Rows 3 and 4 map to identityPage 4 and 5.
            assertChangeIconOpens(row + 1, "Bob");
            assertEquals("5551234", Utils.ContactNo);
        }
    }

    @Test
    public void cancelledPickLeavesMainActivityOpen() throws Exception {
        // Starting from null shows that a cancelled pick sets no selection.
        Utils.selobj = null;
        pick(0, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        // the picker is the last activity started
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(Utils.selobj);
    }

    @Test
    public void toTitleCaseCapitalisesEachWord() {
        // An underscore counts as a word break, like a space.
        assertEquals("Wifi_Settings", Utils.toTitleCase("WIFI_SETTINGS"));
        assertEquals("Direct Dial 2go", Utils.toTitleCase("dIRECT dial 2GO"));
    }
}
