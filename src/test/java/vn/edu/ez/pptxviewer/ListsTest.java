/*
 * Robolectric tests of the home, recent and bookmark lists, driven by taps on ListView rows. Every
 * tap goes through open, which checks that the started ReadDocActivity got the tapped row's id in
 * its "fid" extra, so each test also proves the tap reached the reader. The pptx helper's third
 * argument orders the home list, largest first, so with three files rows 0, 1 and 2 hold c, b and
 * a.
 */
package vn.edu.ez.pptxviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import vn.edu.ez.pptxviewer.model.ModelFile;
import vn.edu.ez.pptxviewer.utils.AppConstants;
import vn.edu.ez.pptxviewer.utils.MyDB;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /** Taps a row, as the user does, and opens the reader that the tap starts. */
    static ReadDocActivity open(ListView list, int row) {
        // The row index serves as both position and id for the click listener.
        list.performItemClick(null, row, row);
        ReadDocActivity reader = TestApp.next(ReadDocActivity.class);
        assertEquals(((ModelFile) list.getItemAtPosition(row)).id, reader.getIntent().getIntExtra("fid", -1));
        return reader;
    }

    @Test
    public void everyTapOnTheHomeListOpensTheReaderTheThirdWithoutAnAdIncluded() throws Exception {
        TestApp.pptx("a.pptx", 1, 1_000_000);
        TestApp.pptx("b.pptx", 1, 2_000_000);
        ListView list = TestApp.start().findViewById(R.id.lvDoc);
        // tap % 2 alternates rows 0 and 1, so the third tap lands on row 0 again and must still
        // open the reader.
        for (int tap = 0; tap < 4; tap++) {
            open(list, tap % 2);
        }
    }

    /** The main screen on a.pptx, b.pptx and c.pptx, added in that order. */
    private static MainActivity startOnThreeFiles() throws Exception {
        TestApp.pptx("a.pptx", 1, 1_000_000);
        TestApp.pptx("b.pptx", 1, 2_000_000);
        TestApp.pptx("c.pptx", 1, 3_000_000);
        return TestApp.start();
    }

    @Test
    public void recentTabListsOpenedFilesLatestFirst() throws Exception {
        MainActivity main = startOnThreeFiles();
        ListView home = main.findViewById(R.id.lvDoc);
        // Row 2 is a.pptx and row 0 is c.pptx, so c is viewed later.
        open(home, 2);
        TestApp.idle(1);
        open(home, 0);

        TestApp.click(main.findViewById(R.id.btRecent));
        ListView recent = main.findViewById(R.id.lvRecent);
        assertEquals(Arrays.asList("c.pptx", "a.pptx"), TestApp.rows(recent));
        long viewedC = ((ModelFile) recent.getItemAtPosition(0)).date_view;
        long viewedA = ((ModelFile) recent.getItemAtPosition(1)).date_view;
        assertTrue(viewedC >= viewedA && viewedA > 0);
        // Sorted by date_added descending, index 2 is a.pptx, so the recent row and the table hold
        // the same view time.
        assertEquals(viewedA, new MyDB(main).getRecords("MyAllFiles", "date_added desc").get(2).date_view);
        open(recent, 1);
    }

    @Test
    public void bookmarksTabListsBookmarkedFilesLatestViewedFirst() throws Exception {
        MainActivity main = startOnThreeFiles();
        ListView home = main.findViewById(R.id.lvDoc);
        // Bookmarks a and then b from inside their readers; c is opened but not bookmarked, so it
        // must stay out of the tab.
        shadowOf(open(home, 2)).clickMenuItem(R.id.bookmark_file);
        TestApp.idle(1);
        shadowOf(open(home, 1)).clickMenuItem(R.id.bookmark_file);
        open(home, 0);

        TestApp.click(main.findViewById(R.id.btBookmarks));
        ListView bookmarks = main.findViewById(R.id.lvBookmark);
        assertEquals(Arrays.asList("b.pptx", "a.pptx"), TestApp.rows(bookmarks));
        open(bookmarks, 0);

        // The third tap's ad is loaded but can't be shown: the tapped file opens all the same.
        Object tab = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Swaps the fragment's interstitial for a stub whose show reports a show failure at once,
        // through the callback the fragment set.
        ReflectionHelpers.setField(tab, "mInterstitialAd", new InterstitialAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            }
        });
        // Sets the shared static counter so that the next tap is the one that tries the ad.
        AppConstants.countToShowInteAds = 2;
        open(bookmarks, 1);
    }
}
