/*
 * Checks that both list adapters show a row's label and load its icon with Glide from the given
 * file path.
 */
package com.telletor.iconchanger.Adpter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.telletor.iconchanger.MainActivityTest;
import com.telletor.iconchanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListAdapterTest {

    @Test
    public void bothAdaptersShowTheLabelAndLoadTheIconPath() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File icon = MainActivityTest.pictureFile("icon.png", Color.RED);
        // items, paths and labels are parallel lists with one entry each, for position 0.
        ArrayList<String> items = new ArrayList<>(List.of("camera")), paths = new ArrayList<>(List.of(icon.getPath())),
                labels = new ArrayList<>(List.of("Camera"));

        for (BaseAdapter adapter : new BaseAdapter[]{new AppList_Adapter(activity, items, paths, labels),
                new AppList_Adapter_back(activity, items, paths, labels)}) {
            // Passing null as convertView asks the adapter for a new row.
            View row = adapter.getView(0, null, new ListView(activity));
            assertEquals("Camera", ((TextView) row.findViewById(R.id.txtname)).getText().toString());
            ImageView logo = (ImageView) row.findViewById(R.id.imglogo);
            Drawable shown = null;
            // Glide loads off the main thread, so the loop polls every 20 ms for up to 250 rounds,
            // about 5 s, idling the main looper so that its delivery callback runs.
            for (int i = 0; i < 250 && !(shown instanceof GlideBitmapDrawable); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                shown = logo.getDrawable();
                // Glide cross-fades from the placeholder unless the picture comes from its memory cache
                if (shown instanceof TransitionDrawable)
                    shown = ((TransitionDrawable) shown).getDrawable(1);
            }
            // A red pixel shows that the icon file itself was loaded, not a placeholder; if the
            // loop timed out, the cast fails instead.
            assertEquals(Color.RED, ((GlideBitmapDrawable) shown).getBitmap().getPixel(0, 0));
        }
    }
}
