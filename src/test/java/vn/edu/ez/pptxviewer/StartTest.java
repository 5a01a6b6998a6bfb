/*
 * Runs the app from its launcher activity through the all-files access request and the scan into
 * the MyAllFiles table, then on to MainActivity, with TestApp supplying the device, the files and
 * the main-looper clock. Every test calls TestApp.device() first, which makes AsyncTask work run
 * in line, so a scan has finished by the time answerAccessRequest returns. The third test swaps
 * that executor for a list to hold the scan back until the app-open ad has closed.
 */
package vn.edu.ez.pptxviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.edu.ez.pptxviewer.model.ModelFile;
import vn.edu.ez.pptxviewer.utils.MyDB;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void grantedAccessScansPresentationsAndOpensMainScreen() throws Exception {
        TestApp.device();
        // Modified times of 1,000,000 and 2,000,000 seconds become the rows' date_added, so the
        // "date_added desc" query below lists recent before old.
        File old = TestApp.pptx("old.pptx", 2, 1_000_000);
        File recent = TestApp.pptx("recent.pptx", 3, 2_000_000);
        // The count of 2 below requires the scan to leave this file out.
        TestApp.pptx("notes.txt", 0, 3_000_000);
        Activity splash = TestApp.launch();

        // Access is granted before the settings screen returns, so the scan has already stored its
        // rows by this point.
        Intent settings = TestApp.answerAccessRequest(splash, true);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());

        List<ModelFile> stored = new MyDB(splash).getRecords("MyAllFiles", "date_added desc");
        assertEquals(2, stored.size());
        assertEquals(recent.getPath(), stored.get(0).path);
        assertEquals("recent.pptx", stored.get(0).display_name);
        assertEquals("recent", stored.get(0).title);
        assertEquals(recent.length(), stored.get(0).size);
        // The extension field is expected to hold the MIME type, not the suffix.
        assertEquals("application/vnd.openxmlformats-officedocument.presentationml.presentation", stored.get(0).extension);
        assertEquals(old.getPath(), stored.get(1).path);
        // The stored id must equal MediaStore's _id for the same path, looked up here by its _data
        // column.
        Cursor media = splash.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_id"}, "_data = ?", new String[]{recent.getPath()}, null);
        media.moveToFirst();
        assertEquals(media.getInt(0), stored.get(0).id);

        // Eleven seconds of main-looper time is enough for the splash to start MainActivity.
        TestApp.idle(11);
        MainActivity main = TestApp.next(MainActivity.class);
        ListView list = main.findViewById(R.id.lvDoc);
        assertEquals(2, list.getCount());
        assertEquals("recent.pptx", ((ModelFile) list.getItemAtPosition(0)).display_name);
    }

    @Test
    public void deniedAccessShowsToastAndStoresNothing() throws Exception {
        TestApp.device();
        TestApp.pptx("deck.pptx", 1, 1_000_000);
        Activity splash = TestApp.launch();
        TestApp.answerAccessRequest(splash, false);

        assertEquals(splash.getString(R.string.allow_permission_sum), ShadowToast.getTextOfLatestToast());
        assertTrue(new MyDB(splash).getRecords("MyAllFiles").isEmpty());
        TestApp.idle(11);
        // Without access the app stays on the splash, even after the same eleven seconds.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void anAdDismissedBeforeTheScanEndsStillLeadsToTheMainScreen() throws Exception {
        TestApp.device();
        List<Runnable> scan = new ArrayList<>();
        // Queues the scan's work instead of running it, so it waits for scan.get(0).run() below.
        ShadowPausedAsyncTask.overrideExecutor(scan::add);
        // AppOpenAd.load never delivers an ad here, so a ready one is put on the manager by
        // reflection; its show() reports shown and dismissed at once.
        ReflectionHelpers.setField(((MyApp) TestApp.app()).getAppOpenAdManager(), "appOpenAd", new AppOpenAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        TestApp.launch();
        TestApp.idle(1);
        // The scan runs only after the ad has closed; next() then throws unless MainActivity was
        // started.
        scan.get(0).run();
        TestApp.idle(11);
        TestApp.next(MainActivity.class);
    }
}
