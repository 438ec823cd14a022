/*
 * Static state shared between the activities, plus two helpers: title-casing a label and saving a
 * bitmap as a PNG file.
 */
package com.telletor.iconchanger.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;

import com.telletor.iconchanger.model.SelectionAppObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The selection that MainActivity hands to ChangeIconActivity, and helpers for both.
 */
public class Utils {
    /**
     * 0 an app, 1 a contact, 2 music, 3 a settings screen, 4 a direct message, 5 a direct dial.
     */
    public static int identityPage;
    /**
     * ChangeIconActivity.onCreate reads selobj's icon and name, so it must be set before that
     * activity starts.
     */
    public static SelectionAppObject selobj;
    /**
     * A picture file to use as the icon, or "" to use selobj.appicon.
     */
    public static String selIconImgPath = "";
    /**
     * Each is read for one kind: ContactID for 1, MusicPath for 2, SettingAction for 3, ContactNo
     * for 4 and 5.
     */
    public static String SettingAction, ContactID, ContactNo, MusicPath;

    /**
     * The settings screens that the Settings shortcut offers, as their intent actions.
     */
    public static String[] settingList = {
            Settings.ACTION_WIFI_SETTINGS,
            Settings.ACTION_BLUETOOTH_SETTINGS,
            Settings.ACTION_DISPLAY_SETTINGS,
            Settings.ACTION_SOUND_SETTINGS,
            Settings.ACTION_LOCATION_SOURCE_SETTINGS,
            Settings.ACTION_DATE_SETTINGS,
            Settings.ACTION_WIRELESS_SETTINGS
    };

    /**
     * Upper-cases the first character of each word (a run of letters and digits) and lower-cases
     * the rest: "WIFI_SETTINGS" gives "Wifi_Settings".
     */
    public static String toTitleCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Any character that is not a letter or digit, such as a space or underscore, starts a
            // new word: in "dIRECT dial 2GO" the spaces make d and 2 word starts, giving "Direct
            // Dial 2go".
            wordStart = !Character.isLetterOrDigit(c);
        }
        return result.toString();
    }

    /**
     * Writes the bitmap as a PNG file under the external storage's IconChanger folder.
     */
    public static File saveBitmapImage(Bitmap bitmap) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "IconChanger");
        dir.mkdirs();
        // The millisecond timestamp keeps the file names of separate saves apart.
        File file = new File(dir, "icon_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
        return file;
    }
}
