/*
 * Robolectric tests of MainActivity's two tabs, its search and its background app loading, plus
 * helpers that the other test classes use: installing fake apps, writing one-colour pictures,
 * starting MainActivity and waiting for its grid, and reading the labels of visible rows. The
 * helpers go through Robolectric's shadows of the package manager and main looper, so they work
 * only inside a Robolectric test.
 */
package com.telletor.iconchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telletor.iconchanger.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Has the device report one more launcher activity, as another installed app. */
    static void installApp(String label, String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity's class is always the package name plus ".Main", which the tests later
        // expect as selobj.classname.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component);
        // A filter with the MAIN action and LAUNCHER category makes the activity show up wherever
        // launcher activities are queried.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        PackageInfo info = pm.getInternalMutablePackageInfo(packageName);
        info.applicationInfo.nonLocalizedLabel = label;
    }

    /** Writes a small picture of one colour, as a picker or a contact's photo would give it. */
    public static File pictureFile(String name, int color) throws IOException {
        // The file goes in the application's cache directory, overwriting any earlier file of the
        // same name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static MainActivity startMain() throws InterruptedException {
        return awaitApps(Robolectric.setupActivity(MainActivity.class));
    }

    /** Waits until the Applications grid, which loads in the background, shows its apps. */
    static MainActivity awaitApps(MainActivity main) throws InterruptedException {
        GridView grid = (GridView) main.findViewById(R.id.gdAppList);
        // The grid fills in the background, so this polls every 20 ms for at most 250 rounds,
        // about 5 s, idling the main looper each time; it returns even if the grid is still empty,
        // and the caller's assertions then fail.
        for (int i = 0; i < 250 && (grid.getAdapter() == null || grid.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    /**
     * Only children already laid out are read, so the result lists visible rows, not every adapter
     * item.
     */
    static List<String> labels(AdapterView<?> view, int textId) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++)
            labels.add(((TextView) view.getChildAt(i).findViewById(textId)).getText().toString());
        return labels;
    }

    @Test
    public void applicationsGridListsLauncherActivitiesAndOpensTheTappedOne() throws Exception {
        installApp("Camera", "com.example.camera");
        installApp("Clock", "com.example.clock");
        MainActivity main = startMain();
        GridView grid = (GridView) main.findViewById(R.id.gdAppList);
        // Labels come in alphabetical order and include this app itself, named Icon Changer.
        assertEquals(List.of("Camera", "Clock", "Icon Changer"), labels(grid, R.id.tvNewName));

        grid.getChildAt(1).performClick();

        assertEquals(0, Utils.identityPage);
        assertEquals("Clock", Utils.selobj.appname);
        assertEquals("com.example.clock", Utils.selobj.packname);
        assertEquals("com.example.clock.Main", Utils.selobj.classname);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeIconActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromMain", false));
        // MainActivity finishes itself after starting ChangeIconActivity, which is why
        // ChangeIconActivity starts it again.
        assertTrue(main.isFinishing());
    }

    @Test
    public void shortcutsListShowsTheFiveKindsInAlternatingRows() throws Exception {
        MainActivity main = startMain();
        ListView list = (ListView) main.findViewById(R.id.lvShortcutList);
        assertEquals(List.of("People", "Music", "Settings", "Direct Messages", "Direct Dial"),
                labels(list, R.id.tvlistAppName));
        // Row 1 is Music, whose icon comes from R.drawable.music.
        assertEquals(R.drawable.music, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.ivlistAppIcon))
                .getDrawable()).getCreatedFromResId());
        // Rows alternate backgrounds: row 0 plain white, row 1 the list_patti drawable.
        assertEquals(Color.WHITE, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(R.drawable.list_patti, shadowOf(list.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void tabButtonsSwitchPagesAndTheirBackgroundsFollow() throws Exception {
        MainActivity main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

        // The Shortcut button moves the pager to page 1 and swaps the pressed and unpressed
        // backgrounds of both buttons.
        main.findViewById(R.id.btnShortcut).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertBackgrounds(main, R.drawable.appllication_unpress, R.drawable.shortcut_press);

        main.findViewById(R.id.btnApplication).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertBackgrounds(main, R.drawable.appllication_press, R.drawable.shortcut_unpress);
    }

    /** Taps the toolbar's search action and returns the search field. */
    static EditText openSearch(MainActivity main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // performIdentifierAction returns true when the search action was performed.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        // The search field lives in the action bar's custom view, shown after the search action.
        return (EditText) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
    }

    static void type(EditText field, String text) {
        field.setText(text);
        // Advancing the main looper by one second runs the work the text change posted, even if
        // delayed, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static boolean searchOpen(MainActivity main) {
        // The search action item is hidden while search is open, so search counts as open when the
        // item is not visible.
        return !((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).isVisible();
    }

    @Test
    public void searchNarrowsBothTabs() throws Exception {
        installApp("Dialer", "com.example.dialer");
        installApp("Camera", "com.example.camera");
        MainActivity main = startMain();
        // Upper-case "DIAL" still matches "Dialer" and "Direct Dial", so the filter ignores case,
        // and one query narrows the grid and the shortcuts list together.
        type(openSearch(main), "DIAL");
        assertEquals(List.of("Dialer"), labels((GridView) main.findViewById(R.id.gdAppList), R.id.tvNewName));
        assertEquals(List.of("Direct Dial"), labels((ListView) main.findViewById(R.id.lvShortcutList), R.id.tvlistAppName));
    }

    @Test
    public void closeIconAndBackCloseTheSearch() throws Exception {
        MainActivity main = startMain();
        EditText field = openSearch(main);
        assertTrue(searchOpen(main));
        // imageView1, found beside the field, is the close icon tapped next.
        type(field, "music");
        ((View) field.getParent()).findViewById(R.id.imageView1).performClick();
        assertFalse(searchOpen(main));

        // Reopening with empty text must show all five shortcut rows again after the earlier music
        // filter.
        type(openSearch(main), "");
        ListView shortcuts = (ListView) main.findViewById(R.id.lvShortcutList);
        assertEquals(5, labels(shortcuts, R.id.tvlistAppName).size());

        // The first Back only closes the open search; the second finishes the activity.
        main.onBackPressed();
        assertFalse(searchOpen(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void narrowedShortcutsListStartsTheTappedKind() throws Exception {
        MainActivity main = startMain();
        type(openSearch(main), "music");
        ListView shortcuts = (ListView) main.findViewById(R.id.lvShortcutList);
        assertEquals(List.of("Music"), labels(shortcuts, R.id.tvlistAppName));

        // Row 0 of the narrowed list is Music, so the tap uses the filtered item, not position 0
        // of the full list (People).
        shortcuts.getChildAt(0).performClick();
        assertEquals(2, Utils.identityPage);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", picker.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void closingMainWhileAppsLoadLeavesNoDialogOrReceiverBehind() throws Exception {
        // PausedExecutorService holds AsyncTask background work until runAll, so the activity is
        // destroyed while its app load is pending.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Destroy must have unregistered every receiver the activity registered.
        assertTrue(app.getRegisteredReceivers().isEmpty());

        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // After the late load finishes, the latest dialog must not be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void assertBackgrounds(MainActivity main, int application, int shortcut) {
        assertEquals(application, shadowOf(main.findViewById(R.id.btnApplication).getBackground()).getCreatedFromResId());
        assertEquals(shortcut, shadowOf(main.findViewById(R.id.btnShortcut).getBackground()).getCreatedFromResId());
    }
}
