/*
 * Robolectric tests of ReadDocActivity opened from the home list on a three-slide deck. They cover
 * the title, page counter and loading overlay, the database flags that opening and bookmarking
 * set, sharing through the app's provider, and a file deleted after it was listed. The row helper
 * reads MyAllFiles directly through the app's database helper, so the flags are checked where they
 * are stored rather than through the UI.
 */
package vn.edu.ez.pptxviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import vn.edu.ez.pptxviewer.utils.MyDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** Opens a listed presentation of three slides from the home list. */
    private static ReadDocActivity openDeck() throws Exception {
        TestApp.pptx("deck.pptx", 3, 1_000_000);
        return ListsTest.open(TestApp.start().findViewById(R.id.lvDoc), 0);
    }

    private static Cursor row(String columns) {
        Cursor cursor = new MyDatabaseHelper(TestApp.app()).getReadableDatabase()
                .rawQuery("select " + columns + " from MyAllFiles", null);
        // Moves to the first row, which is the deck, since each test lists only one file.
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void openingAListedFileMarksItRecentAndShowsItsNameAndPages() throws Exception {
        long before = System.currentTimeMillis();
        ReadDocActivity reader = openDeck();
        TestApp.idle(0);

        assertEquals("deck.pptx", reader.getSupportActionBar().getTitle());
        assertEquals("1 / 3", ((TextView) reader.findViewById(R.id.mPageCountView)).getText().toString());
        assertEquals(View.GONE, reader.findViewById(R.id.RRloading).getVisibility());
        Cursor row = row("recent, date_view");
        // The recent flag is stored as the text "true", and the view time is taken during the
        // open, so it is no earlier than before.
        assertEquals("true", row.getString(0));
        assertTrue(row.getLong(1) >= before);
    }

    @Test
    public void bookmarkMenuItemStoresTheBookmark() throws Exception {
        ReadDocActivity reader = openDeck();
        shadowOf(reader).clickMenuItem(R.id.bookmark_file);
        assertEquals("Reading file has added to bookmark!", ShadowToast.getTextOfLatestToast());
        assertEquals("true", row("bmark").getString(0));
    }

    @Test
    public void shareMenuItemOffersTheFileThroughTheAppsProvider() throws Exception {
        ReadDocActivity reader = openDeck();
        shadowOf(reader).clickMenuItem(R.id.share_file);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("vn.edu.ez.pptxviewer.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/deck.pptx"));
    }

    @Test
    public void aMissingFileHidesThePageCounterAndTheLoadingOverlay() throws Exception {
        File deck = TestApp.pptx("deck.pptx", 3, 1_000_000);
        ListView list = TestApp.start().findViewById(R.id.lvDoc);
        // The file is deleted after the list was built, so its row is still there to tap but the
        // reader has nothing to load.
        deck.delete();
        ReadDocActivity reader = ListsTest.open(list, 0);
        TestApp.idle(0);
        assertEquals(View.GONE, reader.findViewById(R.id.mPageCountView).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.RRloading).getVisibility());
        // Nothing is added to the main frame, the counter is hidden and the overlay is removed
        // instead of being left up.
        assertEquals(0, ((android.view.ViewGroup) reader.findViewById(R.id.llmainframe)).getChildCount());
    }
}
