/*
 * Robolectric tests of opening documents that do not come from the home list. The cases are a file
 * picked from the open-file menu item, one sent by another app through a provider Uri, a plain
 * text file without an extension, and a Uri that no provider serves. Each reader is checked by its
 * title and by the page counter that the pages helper reads. Where it matters, the test also
 * checks whether the reader's file path is the file itself or a copy in the cache directory.
 */
package vn.edu.ez.pptxviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import vn.edu.ez.pptxviewer.model.ModelFile;

@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {

    private static String pages(Activity reader) {
        // Runs the tasks posted for now, so the counter has been filled in before it is read.
        TestApp.idle(0);
        return ((TextView) reader.findViewById(R.id.mPageCountView)).getText().toString();
    }

    @Test
    public void aFilePickedFromTheMenuOpensInTheReader() throws Exception {
        File file = TestApp.pptx("picked.pptx", 2, 1_000_000);
        MainActivity main = TestApp.start();
        // The only listed file's id, which becomes the last segment of the picked media Uri.
        int id = ((ModelFile) ((android.widget.ListView) main.findViewById(R.id.lvDoc)).getItemAtPosition(0)).id;

        shadowOf(main).clickMenuItem(R.id.openFile);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(Arrays.asList("application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", "text/plain"),
                Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        Uri picked = Uri.parse("content://media/external/file/" + id);
        // Delivers the pick as if the picker had returned it with RESULT_OK.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        Open2ReadActivity reader = TestApp.next(Open2ReadActivity.class);
        assertEquals(picked, reader.getIntent().getParcelableExtra("furix"));
        // The media Uri resolves to the file's own path rather than to a cache copy.
        assertEquals(file.getPath(), reader.getFilePath());
        assertEquals("picked.pptx", reader.getSupportActionBar().getTitle());
        assertEquals("1 / 2", pages(reader));

        shadowOf(reader).clearNextStartedActivities();
        shadowOf(reader).clickMenuItem(android.R.id.home);
        // The home button leaves without starting another activity; earlier starts were cleared
        // first, so they cannot be mistaken for one.
        assertNull(shadowOf(reader).getNextStartedActivity());
        shadowOf(reader).clickMenuItem(R.id.share_file);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("vn.edu.ez.pptxviewer.provider", shared.getAuthority());
    }

    @Test
    public void aPresentationSentByAnotherAppOpensAndBackLeavesForTheMainScreen() throws Exception {
        TestApp.device();
        File sent = TestApp.pptx("sent.pptx", 4, 1_000_000);
        Uri uri = FileProvider.getUriForFile(TestApp.app(), "vn.edu.ez.pptxviewer.provider", sent);
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        // Proves that a presentation VIEW intent resolves to Open2ReadActivity.
        assertEquals(Open2ReadActivity.class.getName(),
                TestApp.app().getPackageManager().resolveActivity(view, 0).activityInfo.name);

        Open2ReadActivity reader = Robolectric.buildActivity(Open2ReadActivity.class, view).setup().get();
        assertEquals("sent.pptx", reader.getSupportActionBar().getTitle());
        // A provider Uri has no direct path, so the reader works on a copy in the cache directory.
        assertTrue(reader.getFilePath().startsWith(reader.getCacheDir().getPath()));
        assertEquals("1 / 4", pages(reader));

        reader.onBackPressed();
        // Back from a reader opened by another app starts the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSentFileWithoutAnExtensionOpensAsOnePage() throws Exception {
        TestApp.device();
        // A file with no extension, sent as text/plain, still opens as a single page and is titled
        // by its bare name.
        File notes = new File(Environment.getExternalStorageDirectory(), "notes");
        Files.write(notes.toPath(), "minutes".getBytes());
        Open2ReadActivity reader = Robolectric.buildActivity(Open2ReadActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(notes), "text/plain")).setup().get();
        assertEquals("notes", reader.getSupportActionBar().getTitle());
        assertEquals("1 / 1", pages(reader));
    }

    @Test
    public void aUriThatCannotBeReadShowsAnError() {
        TestApp.device();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://no.such.provider/deck.pptx"));
        Robolectric.buildActivity(Open2ReadActivity.class, view).setup();
        // The provider does not exist, so the content cannot be read and the reader shows this
        // toast.
        assertEquals("Error while opening the file", ShadowToast.getTextOfLatestToast());
    }
}
