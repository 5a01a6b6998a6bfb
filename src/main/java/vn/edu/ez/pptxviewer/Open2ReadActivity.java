/*
 * Hosts the office reader. It turns the incoming document into a file path, hands that path to
 * MainControl to open, and serves as the IMainFrame the reader calls back for page changes,
 * errors, completion and settings. onCreate shows the loading overlay, loads a banner ad, starts
 * preloading an interstitial and then opens the file; openFileFinish later attaches the reader's
 * view and sets the page counter and menu visibility. Leaving goes from onBackPressed through
 * showInterstitial to back2Main, which clears the task and starts MainActivity. The activity and
 * an anonymous IOfficeToPicture each keep their own reusable bitmap for page images.
 */
package vn.edu.ez.pptxviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.wxiwei.office.common.IOfficeToPicture;
import com.wxiwei.office.officereader.beans.AToolsbar;
import com.wxiwei.office.officereader.beans.PGToolsbar;
import com.wxiwei.office.officereader.beans.SSToolsbar;
import com.wxiwei.office.officereader.beans.WPToolsbar;
import com.wxiwei.office.res.ResKit;
import com.wxiwei.office.system.IControl;
import com.wxiwei.office.system.IMainFrame;
import com.wxiwei.office.system.MainControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import vn.edu.ez.pptxviewer.utils.FileUtils2;
import vn.edu.ez.pptxviewer.utils.UriPathUtils;

public class Open2ReadActivity extends AppCompatActivity implements IMainFrame, IOfficeToPicture {
    private static final String TAG = "ReadDocActivity";

    public View addView;
    private FrameLayout adsContainer;
    public Bitmap bitmap;
    public ActionBar actionBar;
    public LinearLayout llMainFrame;

    /**
     * Created in onCreate and used throughout: getAppControl returns it, and openFileFinish places
     * its view in llMainFrame.
     */
    public MainControl mainControl;
    public AToolsbar aToolsbar;
    /**
     * Directory for exported page images; saveBitmapToFile returns without writing while this is
     * null or empty.
     */
    public String tempFilePath;

    /**
     * When true, changePage no longer calls GoToLastView.
     */
    public boolean skipLastView = false;

    public RelativeLayout layout;
    public TextView textView;
    private TextView txtMessageAds;
    public LinearLayout layoutads;

    public Intent intent;
    public String filePath;
    public String filePath1;
    public String pendingText = "";
    /**
     * Stays -1 until setToolBar sets it: 0 for word-processing and unrecognised files, 1 for
     * spreadsheets, 2 for presentations.
     */
    public int toolbarType = -1;
    public boolean writeLog = true;
    public boolean isThumbnail;

    public MenuItem go_to_page;
    public MenuItem share_file;
    public MenuItem bookmark_file;

    /**
     * When this equals "read_intermidiate", openFileFinish hides the share item; it starts as an
     * empty string, so equals is never called on null.
     */
    String _from = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_read);
        Log.d("docx-docready", "onCreate");
        this.textView = findViewById(R.id.mPageCountView);
        this.layout = findViewById(R.id.RRloading);
        // The loading overlay stays up until openFileFinish, error or isPopUpErrorDlg hides it.
        this.layout.setVisibility(View.VISIBLE);

        this.layoutads = findViewById(R.id.layoutads);
        this.intent = getIntent();
        this.llMainFrame = findViewById(R.id.llmainframe);
        this.mainControl = new MainControl(this);
        // The picture hook has its own bitmap, separate from the activity's bitmap field, and
        // passes each finished image to saveBitmapToFile.
        this.mainControl.setOffictToPicture(new IOfficeToPicture() {
            private Bitmap bitmap;

            public Bitmap getBitmap(int width, int height) {
                // A zero width or height gets null instead of a bitmap, because a zero-sized
                // bitmap cannot be created.
                if ((width == 0) || (height == 0)) {
                    return null;
                }
                // The bitmap is reused while the size matches. For example, two calls with 800 x
                // 600 return the same object, and a later call with 1024 x 768 recycles it and
                // allocates a new one.
                if ((this.bitmap == null) || (this.bitmap.getWidth() != width)
                        || (this.bitmap.getHeight() != height)) {
                    if (this.bitmap != null) {
                        // Recycling frees the old pixels, so a caller must not keep drawing an
                        // earlier bitmap after a size change.
                        this.bitmap.recycle();
                    }
                    this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                return this.bitmap;
            }

            @Override
            public void callBack(Bitmap bitmap) {
                Open2ReadActivity.this.saveBitmapToFile(bitmap);
            }

            @Override
            public byte getModeType() {
                return 1;
            }

            @Override
            public boolean isZoom() {
                return false;
            }

            @Override
            public void setModeType(byte modeType) {
            }

            @Override
            public void dispose() {
            }
        });
        // Init Ads Banner
        MobileAds.initialize(this);
        AdView mAdView = findViewById(R.id.adViewX);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The guard stops a second request while one is in flight, and a non-null mInterstitialAd
        // means an ad is already waiting.
        if (!mAdIsLoading && mInterstitialAd == null) {
            mAdIsLoading = true;
            loadAd();
        }

        Intent intent = getIntent();
        Uri data;
        // The "furix" extra takes precedence over the intent's data. It is cast to Uri, so an
        // extra of another type would throw ClassCastException.
        if (intent.getExtras() != null && intent.getExtras().get("furix") != null) {
            data = (Uri) intent.getExtras().get("furix");
        } else {
            data = intent.getData();
        }
        // UriPathUtils is tried only when FileUtils2 gives null. If both give null, only the toast
        // appears and no file is opened.
        this.filePath = FileUtils2.getPath(this, data);
        if (this.filePath == null)
            this.filePath = UriPathUtils.getPathFromUri(this, data);
        if (this.filePath != null) {
            // The title is the text after the last separator; for example "/sdcard/Docs/plan.pptx"
            // gives "plan.pptx". requireNonNull throws if the theme provides no action bar.
            String fileName = this.filePath.substring(this.filePath.lastIndexOf(File.separator) + 1);
            ActionBar actionBar = this.getSupportActionBar();
            Objects.requireNonNull(actionBar).setTitle(fileName);
            this.mainControl.openFile(this.filePath);
        } else {
            Toast.makeText(this, "Error while opening the file", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared between onCreate, the load callbacks and showInterstitial; the callbacks reset
     * mAdIsLoading on both outcomes so a later load can start.
     */
    boolean mAdIsLoading = false;
    InterstitialAd mInterstitialAd = null;

    /**
     * The request runs asynchronously: load returns at once, and one of the two callbacks below
     * updates the fields later.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                getApplicationContext(),
                "YOUR_INTERSTITIAL_AD_UNIT_ID",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mAdIsLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the reference null, so showInterstitial goes
                        // straight to back2Main.
                        mInterstitialAd = null;
                        mAdIsLoading = false;
                    }
                });
    }

    /**
     * Leaving the reader goes through here. With no loaded ad it goes straight to back2Main. With
     * an ad, back2Main runs when the ad is dismissed or fails to show.
     */
    public void showInterstitial() {
        // Show the ad if it's ready. Otherwise go back to the main screen.
        if (mInterstitialAd != null) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            // Make sure to set your reference to null so you don't
                            // show it a second time, then leave as with no ad.
                            mInterstitialAd = null;
                            back2Main();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            back2Main();
                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                        }
                    };
            // The callback is set before show so that both dismissal and a failure to show end in
            // back2Main.
            mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            mInterstitialAd.show(this);

        } else {
            back2Main();
        }
    }

    /**
     * super is not called, so the back key never finishes the activity directly; showInterstitial
     * decides when to leave.
     */
    public void onBackPressed() {
        this.showInterstitial();
    }

    public void back2Main() {
        // finishAffinity closes this activity and those below it in the task, and the new
        // MainActivity is started with NEW_TASK and CLEAR_TOP before this one finishes.
        ActivityCompat.finishAffinity(Open2ReadActivity.this);
        Intent intent = new Intent(Open2ReadActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Suffixes are tested on the lower-cased path without a leading dot. For example,
     * "Budget.XLSM" becomes "budget.xlsm", matches "xlsm" and gives type 1, while a name that
     * matches none of the lists gets type 0.
     */
    private void setToolBar() {
        // A null filePath, as left by a failed open in onCreate, would throw NullPointerException
        // here.
        String lowerCase = filePath.toLowerCase();
        if (lowerCase.endsWith("doc") || lowerCase.endsWith("docx") || lowerCase.endsWith("txt")
                || lowerCase.endsWith("dot") || lowerCase.endsWith("dotx") || lowerCase.endsWith("dotm")) {
            this.toolbarType = 0;
            this.aToolsbar = new WPToolsbar(getApplicationContext(), this.mainControl);
        } else if (lowerCase.endsWith("xls") || lowerCase.endsWith("xlsx") || lowerCase.endsWith("xlt")
                || lowerCase.endsWith("xltx") || lowerCase.endsWith("xltm") || lowerCase.endsWith("xlsm")) {
            this.toolbarType = 1;
            this.aToolsbar = new SSToolsbar(getApplicationContext(), this.mainControl);
        } else if (lowerCase.endsWith("ppt") || lowerCase.endsWith("pptx") || lowerCase.endsWith("pot")
                || lowerCase.endsWith("pptm") || lowerCase.endsWith("potx") || lowerCase.endsWith("potm")) {
            this.toolbarType = 2;
            this.aToolsbar = new PGToolsbar(getApplicationContext(), this.mainControl);
        } else {
            this.toolbarType = 0;
            this.aToolsbar = new WPToolsbar(getApplicationContext(), this.mainControl);
        }
    }


    /**
     * Returns without writing when: the bitmap is null; external storage is not mounted;
     * tempFilePath is null or empty; or the generated name already exists. The name is the first 7
     * characters of a random UUID plus "export_image.jpg", for example "3f2a9c1export_image.jpg".
     * IOException is logged, and the file is closed.
     */
    public void saveBitmapToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            if (this.tempFilePath == null || this.tempFilePath.equals("")) {
                return;
            }
            String saveFilePath = this.tempFilePath + File.separator + UUID.randomUUID().toString().substring(0, 7)
                    + "export_image.jpg";

            if ((!new File(saveFilePath).exists())) {
                fileOutputStream = new FileOutputStream(saveFilePath);
            } else {
                return;
            }
            // JPEG at quality 100; the stream is flushed before it is closed so that all of the
            // compressed data reaches the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return;
        } catch (IOException e) {
            Log.e("DocReadyAct", e.getMessage());
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            return;
        }
    }

    public void GoToLastView() {
    }

    @Override
    public File getTemporaryDirectory() {
        // getExternalFilesDir returns null when shared storage is not available.
        File cacheDir = getExternalFilesDir(null);
        if (cacheDir == null) {
            // Fall back to internal storage
            cacheDir = this.getFilesDir();
        }
        return cacheDir;
    }

    @Override
    public byte getPageListViewMovingPosition() {
        return 0;
    }

    @Override
    public boolean isTouchZoom() {
        return true;
    }

    /**
     * Returns 1, the same mode that the picture hook in onCreate reports.
     */
    @Override
    public byte getModeType() {
        return 1;
    }

    public void setModeType(byte modeType) {
    }

    @Override
    public void completeLayout() {

    }

    public void callBack(Bitmap bitmap) {
    }

    /**
     * Shows the current page and the page count, as for example "3 / 12". The counter is made
     * visible on the first update.
     */
    public void changePage(final int currentPage, final int pageCount) {
        // The counter is updated only when the view exists, and currentPageNumber records the last
        // page shown.
        if (this.textView != null) {
            String pageText = currentPage + " / " + pageCount;
            if (this.textView.getVisibility() != View.VISIBLE) {
                this.textView.setVisibility(View.VISIBLE);
            }
            this.textView.setText(pageText);
            this.currentPageNumber = currentPage;
        }

        // GoToLastView runs only when the page count exceeds index and skipLastView is false.
        if (pageCount > index) {
            if (!skipLastView)
                GoToLastView();
        }


    }

    private int currentPageNumber = 0;
    boolean doubleBack = true;
    public int index = 0;

    @Override
    public void error(int errorCode) {

        // This hides the page counter and the loading overlay on error.
        this.textView.setVisibility(View.GONE);
        this.layout.setVisibility(View.GONE);
    }


    public boolean isDrawPageNumber() {
        return true;
    }

    public void setIgnoreOriginalSize(boolean ignoreOriginalSize) {
    }

    public boolean isIgnoreOriginalSize() {
        return false;
    }

    /**
     * background holds the colour int parsed from "#e6e6e6", boxed as an Integer.
     */
    public Object getViewBackground() {
        return background;
    }

    public void setWriteLog(boolean writeLog) {
        this.writeLog = writeLog;
    }

    public boolean isWriteLog() {
        return this.writeLog;
    }

    public byte getWordDefaultView() {
        return 0;
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public void setFindBackForwardState(boolean state) {
    }

    public boolean isChangePage() {
        return true;
    }

    /**
     * Called once the reader has opened the file. It hides the loading overlay and attaches the
     * reader view to fill the frame.
     */
    public void openFileFinish() {
        Log.d("doc-reader", "openFileFinish-" + filePath);

        this.layout.setVisibility(View.GONE);
        this.addView = new View(getApplicationContext());
        this.addView.setBackgroundColor(Color.parseColor("#cccccc"));
        // The reader's view fills the frame in both directions.
        this.llMainFrame.addView(this.mainControl.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The path's ending is compared case-sensitively, so ".XLSX" takes the first branch, as
        // does a name with no extension. Spreadsheets hide the page counter and the go-to, share
        // and bookmark items.
        if (!this.filePath.endsWith(".xls") && !this.filePath.endsWith(".xlsx")) {
            textView.setVisibility(View.VISIBLE);

            // Each menu item is changed only when its field has been set.
            if (this.go_to_page != null)
                this.go_to_page.setVisible(true);

            if (this.share_file != null) {
                if (_from.equals("read_intermidiate"))
                    this.share_file.setVisible(false);
                else
                    this.share_file.setVisible(true);
            }

            if (this.bookmark_file != null)
                this.bookmark_file.setVisible(true);
        } else {
            textView.setVisibility(View.GONE);
            if (this.go_to_page != null)
                this.go_to_page.setVisible(false);
            if (this.share_file != null)
                this.share_file.setVisible(false);
            if (this.bookmark_file != null)
                this.bookmark_file.setVisible(false);
        }


    }

    public void updateToolsbarStatus() {
    }

    public boolean isShowZoomingMsg() {
        return true;
    }

    public Object background = Color.parseColor("#e6e6e6");

    // Events reported as handled by this frame
    public boolean doActionEvent(int actionID, Object obj) {
        switch (actionID) {
            case 0:
            case 15:
            case 20:
            case 25:
            case 268435464:
            case 1073741828:
            case 536870912:
            case 536870913:
            case 536870937:
            case 536870938:
            case 536870939:
            case 536870940:
            case 536870941:
            case 788529152:
            case 788529153:
            case 788529154:
                return true;
            default:
                return false;
        }
    }

    public boolean isZoom() {
        return false;
    }

    public boolean isShowProgressBar() {
        return false;
    }

    public boolean isShowFindDlg() {
        return true;
    }

    public void fullScreen(boolean fullscreen) {
    }

    public String getTXTDefaultEncode() {
        // GBK is returned to the reader as the default encoding for plain-text files.
        return "GBK";
    }

    public boolean isShowTXTEncodeDlg() {
        return true;
    }

    public int getTopBarHeight() {
        return 0;
    }

    public int getBottomBarHeight() {
        return 0;
    }

    public boolean isShowPasswordDlg() {
        return true;
    }

    public boolean isZoomAfterLayoutForWord() {
        return true;
    }

    /**
     * Each time the reader asks, this also hides the counter and the overlay, so the error dialog
     * is not covered by them.
     */
    public boolean isPopUpErrorDlg() {
        this.textView.setVisibility(View.GONE);
        this.layout.setVisibility(View.GONE);
        return true;
    }

    public boolean onEventMethod(View view, MotionEvent event1, MotionEvent event2, float x, float y, byte eventMethodType) {
        return false;
    }

    public void showProgressBar(final boolean visible) {
        // The visible argument is ignored, and false is always passed.
        setProgressBarIndeterminateVisibility(false);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        // super's result is ignored, and true is returned for every item; only the share item
        // triggers an action.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.share_file) {
            shareFile(this.filePath);
        }
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // dispose runs before super.onDestroy, while the activity is still in a usable state.
        dispose();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public IControl getAppControl() {
        return this.mainControl;
    }

    @Override
    public void changePage() {
    }

    @Override
    public void changeZoom() {
    }

    @Override
    public String getLocalString(String s) {
        return ResKit.instance().getLocalString(s);
    }

    @Override
    public boolean isThumbnail() {
        return this.isThumbnail;
    }

    @Override
    public void setThumbnail(boolean isThumbnail) {
        this.isThumbnail = isThumbnail;
    }

    @Override
    public void updateViewImages(List<Integer> list) {
    }

    public void dispose() {
    }

    /**
     * Works the same way as the hook's getBitmap in onCreate but keeps the activity's bitmap
     * field, so the two bitmaps never replace each other.
     */
    @Override
    public Bitmap getBitmap(int width, int height) {
        if (width == 0 || height == 0) {
            return null;
        }
        if (this.bitmap == null || this.bitmap.getWidth() != width || this.bitmap.getHeight() != height) {
            if (this.bitmap != null) {
                this.bitmap.recycle();
            }
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return this.bitmap;
    }

    public String getFilePath() {
        return this.filePath;
    }


    private void shareFile(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException if the file lies outside the paths that provider exposes.
        Uri localUri = FileProvider.getUriForFile(getApplicationContext(),
                getApplicationContext().getPackageName() + ".provider", file);
        // The type the provider gives for the file's extension.
        intent.setType(getContentResolver().getType(localUri));
        intent.putExtra(Intent.EXTRA_STREAM, localUri);
        // The read grant lets the receiving app open the content URI without any storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share_doc)));
    }
}
