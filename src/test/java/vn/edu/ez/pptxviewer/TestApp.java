/*
 * Sets up a Robolectric device, writes presentation files into external storage, launches whatever
 * activity the manifest names for the launcher and moves the main looper's clock, so tests never
 * name the splash class. device() has to come first: it resets all-files access, marks both
 * networks down, clears FileProvider's cache, makes AsyncTask work run in line and registers
 * MediaStoreStandIn under "media". After that, launch() starts the splash, answerAccessRequest()
 * or a granted permission lets it go on, idle() advances time and next() builds the activity it
 * started. start() chains these steps for tests that only need the main screen.
 */
package vn.edu.ez.pptxviewer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mediastore.MediaStoreStandIn;
import vn.edu.ez.pptxviewer.model.ModelFile;

/** The host's part for the tests and the start command: storage, MediaStore and the clock. */
final class TestApp {
    private TestApp() {
    }

    /**
     * Sets up the device: its storage and MediaStore, all-files access not yet granted, Wi-Fi and
     * mobile data down (there is no network here), and the scan's background work run in line.
     */
    static void device() {
        // MODE_DEFAULT leaves access to depend on whether the permission is granted, which the
        // tests control with grantPermissions.
        app().getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app().getApplicationInfo().uid, app().getPackageName(), AppOpsManager.MODE_DEFAULT);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED);
            // Sets the type name that getTypeName() reports for each of the two connections.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
        }
        ShadowEnvironment.addExternalDir("storage");
        // Each test has a storage folder of its own, and FileProvider keeps the first one's roots.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Queued background work then runs at once on the calling thread, which is why scan
        // results are stored before the call that started the scan returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** A presentation of the given slides in the external storage folder, added at the given second. */
    static File pptx(String name, int slides, long addedSeconds) throws IOException {
        // MediaStoreStandIn indexes this directory on every query, so the file needs no separate
        // scan.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // An incompressible thumbnail of 1.5 KB, so that sizes show in KB.
            zip.putNextEntry(new ZipEntry("docProps/thumbnail.jpeg"));
            byte[] thumbnail = new byte[1536];
            // Seeding with the slide count makes the thumbnail bytes the same on every run.
            new Random(slides).nextBytes(thumbnail);
            zip.write(thumbnail);
            // With 0 slides the loop writes nothing, leaving a zip that holds only the thumbnail,
            // as for notes.txt in StartTest.
            for (int i = 1; i <= slides; i++) {
                zip.putNextEntry(new ZipEntry("ppt/slides/slide" + i + ".xml"));
                // MainControl counts entries named like ppt/slides/slideN.xml, so a file made with
                // 3 slides opens as 3 pages.
                zip.write("<p:sld/>".getBytes());
            }
        }
        // MediaStoreStandIn divides the modified time by 1000 for date_added, so 2_000_000 here
        // becomes date_added 2000000 and sorts above 1000000.
        file.setLastModified(addedSeconds * 1000);
        return file;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity that the manifest names for the launcher. */
    static Activity launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Takes the first launcher match; get(0) throws if the manifest declares none.
        ResolveInfo info = app().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app(), info.activityInfo.name);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Builds the activity that the app started last, as the system would. */
    static <T extends Activity> T next(Class<T> type) {
        // Each call removes the intent it returns, so the next call sees the next start; with
        // nothing started it is null and getComponent throws.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(View view) {
        view.performClick();
        // Runs the main-looper tasks already due, so whatever the click posted has run by the time
        // this returns.
        idle(0);
    }

    /** The display names that a list shows, top to bottom. */
    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item must be a ModelFile, or the cast throws.
            names.add(((ModelFile) list.getItemAtPosition(i)).display_name);
        }
        return names;
    }

    static void idle(long seconds) {
        // Tasks posted with a delay run in order as the clock passes their time, so 11 runs
        // everything due within eleven seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Plays the user's part when the splash asks for all-files access: OK on its dialog, then on
     * the settings screen access allowed or not, and back. Returns the settings screen's intent.
     */
    static Intent answerAccessRequest(Activity splash, boolean allow) {
        // Presses the positive button of the latest dialog, taken to be the splash's access
        // dialog; the idle inside click lets it start the settings screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Null if the click started nothing for a result, and reading .intent then throws.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        if (allow) {
            shadowOf(app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
        // RESULT_CANCELED is sent in both cases, so the choice shows only in whether the
        // permission is now granted.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        return settings;
    }

    /** Starts the app with all-files access already granted, and returns the main screen after the splash. */
    static MainActivity start() throws ClassNotFoundException {
        device();
        // Granted before launch, so no access dialog has to be answered.
        shadowOf(app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        launch();
        // The same eleven seconds that StartTest waits for the splash to start MainActivity.
        idle(11);
        return next(MainActivity.class);
    }
}
