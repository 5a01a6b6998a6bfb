/*
 * Robolectric tests of MainActivity as the user sees it: the home rows and their filtering, the
 * three tab buttons, the options menu intents, the back-press prompts and the floating button.
 * Each test starts the activity on files made by TestApp.pptx, whose second argument is the slide
 * count and whose third orders the home list, largest first. Intents are checked through what the
 * shadow activity recorded as started. The install helper adds a fake activity to the shadow
 * package manager so an intent for a given scheme can resolve.
 */
package vn.edu.ez.pptxviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import vn.edu.ez.pptxviewer.ui.gallery.RecentFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeListsFilesNewestFirstWithNameFolderSizeAndIcon() throws Exception {
        File deck = TestApp.pptx("quarterly-results-presentation-2026.pptx", 2, 2_000_000);
        TestApp.pptx("intro.pptx", 1, 1_000_000);
        MainActivity main = TestApp.start();

        ListView list = main.findViewById(R.id.lvDoc);
        // The deck with the larger third argument is listed first, although it was created first.
        assertEquals(Arrays.asList("quarterly-results-presentation-2026.pptx", "intro.pptx"), TestApp.rows(list));
        View row = list.getAdapter().getView(0, null, list);
        // The long name is cut to its first 18 and last 9 characters around an ellipsis, so the
        // extension stays visible.
        assertEquals("quarterly-results-...2026.pptx", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Folder: " + deck.getParent(), ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        // The pattern allows optional decimals, so the row must show a kilobyte size whose integer
        // part is 1.
        assertTrue(((TextView) row.findViewById(R.id.subtitle1)).getText().toString().matches("Size: 1(\\.\\d+)? KB"));
        ImageView icon = row.findViewById(R.id.icon);
        // getCreatedFromResId gives the drawable resource the icon was loaded from, here the pptx
        // one.
        assertEquals(R.drawable.pptx, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchKeepsOnlyNamesContainingTheQueryInAnyCase() throws Exception {
        TestApp.pptx("Budget.pptx", 1, 1_000_000);
        TestApp.pptx("roadmap.pptx", 1, 2_000_000);
        MainActivity main = TestApp.start();

        Toolbar bar = main.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem search = bar.getMenu().findItem(R.id.action_search);
        // The query is set without submitting it, so the list has to filter on the text change
        // alone.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("bUDG", false);
        // bUDG matches Budget.pptx whatever the case, while roadmap.pptx drops out.
        assertEquals(Arrays.asList("Budget.pptx"), TestApp.rows(main.findViewById(R.id.lvDoc)));
    }

    @Test
    public void tabsColourTheSelectedButtonAndSetTheTitle() throws Exception {
        MainActivity main = TestApp.start();
        View all = main.findViewById(R.id.btAll);
        View recent = main.findViewById(R.id.btRecent);
        View bookmarks = main.findViewById(R.id.btBookmarks);
        // The selected tab button's background colour; the other two buttons use the lighter
        // colour below.
        int selected = Color.rgb(15, 90, 165);
        int other = Color.rgb(48, 122, 240);

        TestApp.click(recent);
        assertEquals(selected, ((ColorDrawable) recent.getBackground()).getColor());
        assertEquals(other, ((ColorDrawable) all.getBackground()).getColor());
        assertEquals(main.getString(R.string.menu_recent), main.getSupportActionBar().getTitle());
        // The recent tab also swaps the fragment shown in the navigation host.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof RecentFragment);

        TestApp.click(bookmarks);
        assertEquals(selected, ((ColorDrawable) bookmarks.getBackground()).getColor());
        assertEquals(other, ((ColorDrawable) recent.getBackground()).getColor());
        assertEquals(main.getString(R.string.menu_bookmark), main.getSupportActionBar().getTitle());

        TestApp.click(all);
        assertEquals(selected, ((ColorDrawable) all.getBackground()).getColor());
        assertEquals(main.getString(R.string.menu_home), main.getSupportActionBar().getTitle());
    }

    /** Installs an app with an activity that handles action on Uris of scheme. */
    private static void install(String action, String scheme) {
        // The component name only has to be unique; the filter carries the default category, which
        // implicit startActivity intents need in order to match.
        ComponentName app = new ComponentName(scheme + ".app", scheme + ".app.Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(TestApp.app().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(TestApp.app().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void menuStartsStoreShareDeveloperAndMailIntents() throws Exception {
        MainActivity main = TestApp.start();
        String id = "id=" + main.getPackageName();

        // Rating uses the store's market scheme, with the package id as the query.
        shadowOf(main).clickMenuItem(R.id.rateApp);
        assertEquals("market://details?" + id, shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(main).clickMenuItem(R.id.shareApp);
        // Sharing starts a chooser, and the ACTION_SEND it wraps sits in its EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_app_text)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?" + id));

        shadowOf(main).clickMenuItem(R.id.our_apps);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));

        // No mail app: nothing starts.
        shadowOf(main).clickMenuItem(R.id.feedback);
        // With no activity able to take a mailto SENDTO, the feedback item starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        install(Intent.ACTION_SENDTO, "mailto");
        shadowOf(main).clickMenuItem(R.id.feedback);
        // Once a mail handler is installed, feedback starts a chooser wrapping a mailto: intent
        // whose text includes the device line.
        Intent feedback = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", feedback.getDataString());
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("Feedback From Device: "));
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStore() throws Exception {
        MainActivity main = TestApp.start();
        install(Intent.ACTION_VIEW, "https");
        // checkActivities makes any start with no matching activity throw, so the market intent
        // fails and the app must fall back to the web page, which the installed https handler can
        // take.
        shadowOf(TestApp.app()).checkActivities(true);

        shadowOf(main).clickMenuItem(R.id.rateApp);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backPromptCyclesReviewShareAndWrapsAtFifty() throws Exception {
        MainActivity main = TestApp.start();
        SharedPreferences sp = main.getPreferences(Context.MODE_PRIVATE);
        // The rated counter decides which prompt comes up; starting at 1 gives the review prompt.
        sp.edit().putInt("rated", 1).apply();

        main.onBackPressed();
        AlertDialog review = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to review app now?", message(review));
        TestApp.click(review.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details"));
        // Accepting the review jumps the counter to 12.
        assertEquals(12, sp.getInt("rated", 0));

        main.onBackPressed();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to share app with friends?", message(share));
        // The share prompt raises the counter by one before it is answered, and declining it
        // finishes the activity.
        assertEquals(13, sp.getInt("rated", 0));
        TestApp.click(share.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());

        sp.edit().putInt("rated", 49).apply();
        main.onBackPressed();
        assertEquals("Do you want to review app now?", message((AlertDialog) ShadowDialog.getLatestDialog()));
        // At 49 the next back press wraps the counter to 0 and asks for a review again.
        assertEquals(0, sp.getInt("rated", -1));
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void floatingButtonShowsItsSnackbar() throws Exception {
        MainActivity main = TestApp.start();
        // The snackbar's text view is found by the material library's id once it is attached to
        // the activity's views.
        TestApp.click(main.findViewById(R.id.fab));
        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Replace with your own action", text.getText().toString());
    }
}
