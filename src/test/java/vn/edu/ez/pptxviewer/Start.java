/*
 * Runs the app as a user would, from its launcher entry on a folder of real documents. It then
 * prints the main screen's title and one line per home row with its name, folder and size.
 */
package vn.edu.ez.pptxviewer;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The start command (see README), not a test: its name keeps it out of the test run. It starts the
 * app from its launcher entry on the documents of the folder named by -Ddocs, copied to the
 * device's storage, allows all-files access when the app asks, runs the clock until the splash
 * hands over, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestApp.device();
        // Defaults to the samples folder; every file in it is copied flat into external storage
        // under its own name.
        for (File doc : new File(System.getProperty("docs", "samples")).getAbsoluteFile().listFiles()) {
            Files.copy(doc.toPath(), new File(Environment.getExternalStorageDirectory(), doc.getName()).toPath());
        }
        Activity splash = TestApp.launch();
        // Grants the request the splash makes; idle then lets its timed hand-over to MainActivity
        // run.
        TestApp.answerAccessRequest(splash, true);
        TestApp.idle(11);

        MainActivity main = TestApp.next(MainActivity.class);
        System.out.println("== " + main.getSupportActionBar().getTitle());
        ListView list = main.findViewById(R.id.lvDoc);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Prints the same three text views that the home list tests check: title, folder and
            // size.
            System.out.println(text(row, R.id.title) + " | " + text(row, R.id.subtitle) + " | " + text(row, R.id.subtitle1));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
