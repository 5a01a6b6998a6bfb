/*
 * Checks that GdocsView takes the path from its "path" extra and loads it into its WebView through
 * the embedded online viewer, as a file: url.
 */
package vn.edu.ez.pptxviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GdocsViewTest {

    @Test
    public void loadsTheOnlineViewerForThePath() {
        Intent intent = new Intent(TestApp.app(), GdocsView.class).putExtra("path", "/sdcard/deck.pptx");
        GdocsView view = Robolectric.buildActivity(GdocsView.class, intent).setup().get();
        WebView web = view.findViewById(R.id.containWebView);
        // The path is appended unencoded after url=, so its slashes appear as they are.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=file:///sdcard/deck.pptx",
                shadowOf(web).getLastLoadedUrl());
    }
}
