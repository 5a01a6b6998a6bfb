/*
 * Opens one document record from the app database in the office library's rendering control and
 * acts as that control's frame. onCreate looks up the record named by the "fid" extra, stamps it
 * as viewed and recent, titles the action bar with the file name and passes the path to
 * MainControl.openFile. The control then calls back through the frame methods: openFileFinish
 * attaches its view and hides the loading overlay, changePage updates the page counter, and error
 * or isPopUpErrorDlg clear the overlays. The options menu shares the file through a FileProvider
 * or sets the record's bookmark flag through the same MyDB instance.
 */
package vn.edu.ez.pptxviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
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
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import vn.edu.ez.pptxviewer.model.ModelFile;
import vn.edu.ez.pptxviewer.utils.AppConstants;
import vn.edu.ez.pptxviewer.utils.MyDB;

/**
 * The picture provider installed on the control is the anonymous one built in onCreate, so this
 * class's own getBitmap, callBack and setModeType are separate from it.
 */
public class ReadDocActivity extends AppCompatActivity implements IMainFrame, IOfficeToPicture {

    private static final String TAG = "ReadDocActivity";

    /**
     * Reused drawing buffer handed out by getBitmap and replaced only when a different size is
     * requested.
     */
    public Bitmap bitmap;
    public LinearLayout layoutads;
    public RelativeLayout layout;
    public Intent intent;
    public TextView textView;
    public View addView;
    public LinearLayout llMainFrame;
    public MainControl mainControl;
    public String filePath;
    public String tempFilePath;
    private TextView txtMessageAds;
    private FrameLayout adsContainer;
    public AdView adView;
    public boolean isThumbnail;
    public ActionBar actionBar;
    public String filePath1;

    public String pendingPath = "";
    public AToolsbar aToolsbar;
    /**
     * Stays -1 until setToolBar picks 0 for word processing, 1 for spreadsheet or 2 for
     * presentation files.
     */
    public int toolbarType = -1;
    public boolean writeLog = true;

    /**
     * While false, every changePage call whose page count exceeds index calls GoToLastView.
     */
    public boolean lastViewDisabled = false;
    String from = "";
    /**
     * A boxed int colour, returned as an Object by getViewBackground.
     */
    public Object background = Color.parseColor("#e6e6e6");

    private ModelFile modelFile;

    private int currentPageNumber = 0;
    boolean doubleBack = true;

    /**
     * Created only when the intent carries "fid"; the bookmark menu action depends on it.
     */
    MyDB myDB;
    public MenuItem share_file;
    public MenuItem bookmark_file;
    public MenuItem go_to_page;





    /**
     * Order matters: the views must be found before the control can report back, and the picture
     * provider is set before openFile is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_read);

        textView = findViewById(R.id.mPageCountView);
        layout = findViewById(R.id.RRloading);
        layout.setVisibility(View.VISIBLE);
        layoutads = findViewById(R.id.layoutads);
        intent = getIntent();
        llMainFrame = findViewById(R.id.llmainframe);

        mainControl = new MainControl(this);

        mainControl.setOffictToPicture(new IOfficeToPicture() {

            // Cache private to this provider, separate from the activity's own bitmap field.
            private Bitmap bitmap;

            @Override
            public Bitmap getBitmap(int w, int h) {
                // Bitmap.createBitmap rejects a zero width or height, so such requests get null
                // instead of a buffer.
                if (w == 0 || h == 0) {
                    return null;
                }
                // The same object is returned while the size is unchanged; for example two 800x600
                // requests share one bitmap, and a later 1024x768 request recycles it and
                // allocates a new one.
                if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }

                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                }

                return bitmap;
            }

            @Override
            public void callBack(Bitmap bitmap) {
                // Rendered pictures go to saveBitmapToFile, which writes nothing unless
                // tempFilePath has been set.
                saveBitmapToFile(bitmap);
            }

            @Override
            public byte getModeType() {
                return 1;
            }

            @Override
            public void setModeType(byte modeType) {
            }

            @Override
            public boolean isZoom() {
                return false;
            }

            @Override
            public void dispose() {
            }
        });

        // add document to application control


        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("fid")) {
            myDB = new MyDB(ReadDocActivity.this);
            // The default is only used when "fid" exists but is not an int, yet it is evaluated on
            // every call, so AppConstants.fileArrayList must hold at least one entry here.
            int id = getIntent().getIntExtra("fid", AppConstants.fileArrayList.get(0).id);
            modelFile = myDB.getRecord("MyAllFiles", id);

            // The view time and recent flag are saved before opening, so the record counts as
            // viewed even if opening later fails.
            modelFile.setDate_view(new Date().getTime());
            modelFile.setRecent("true");
            myDB.updateRecord("MyAllFiles", modelFile);

            filePath = modelFile.getPath();
            Log.e("aaa",""+filePath);

            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            // Keeps the text after the last separator, so "/storage/Docs/report.pptx" gives
            // "report.pptx"; a path with no separator gives -1 + 1 = 0 and the whole path.
            actionBar.setTitle(filePath.substring(filePath.lastIndexOf(File.separator) + 1));

            // Results come back through the frame callbacks such as openFileFinish, changePage and
            // error.
            mainControl.openFile(filePath);
        }

        // Ads are requested whether or not a file was opened.
        MobileAds.initialize(this);
        // This local variable shadows the adView field, which is left unassigned.
        AdView adView = findViewById(R.id.adViewX);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }



    /**
     * finishAndRemoveTask needs API 21; older versions fall back to finishAffinity, and the
     * default back handling still runs afterwards.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finishAffinity();
        }
        super.onBackPressed();
    }

    /**
     * Matches on the lowercased suffix without a dot, so "Budget.XLSX" becomes "budget.xlsx" and
     * selects type 1, while a name ending in "mydoc" also matches "doc"; anything unmatched gets
     * the word processing toolbar.
     */
    private void setToolBar() {
        String name = filePath.toLowerCase();
        if (name.endsWith("doc") || name.endsWith("docx") ||
                name.endsWith("txt") || name.endsWith("dot") || name.endsWith("dotx") || name.endsWith("dotm")) {
            toolbarType = 0;
            aToolsbar = new WPToolsbar(getApplicationContext(), mainControl);
        } else if (name.endsWith("xls") || name.endsWith("xlsx") || name.endsWith("xlt") || name.endsWith("xltx") || name.endsWith("xltm") || name.endsWith("xlsm")) {
            toolbarType = 1;
            aToolsbar = new SSToolsbar(getApplicationContext(), mainControl);

        } else if (name.endsWith("ppt") || name.endsWith("pptx") || name.endsWith("pot") || name.endsWith("pptm") || name.endsWith("potx") || name.endsWith("potm")) {
            toolbarType = 2;
            aToolsbar = new PGToolsbar(getApplicationContext(), mainControl);
        } else {
            toolbarType = 0;
            aToolsbar = new WPToolsbar(getApplicationContext(), mainControl);
        }

    }



    /**
     * Writes only when external storage is mounted and tempFilePath is non-empty; the name is the
     * first seven characters of a random UUID followed by "export_image.jpg", at full JPEG
     * quality, and a write error is logged rather than thrown.
     */
    public void saveBitmapToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            try {
                if (tempFilePath != null && !tempFilePath.equals("")) {
                    String filePathImg = tempFilePath + File.separator + UUID.randomUUID().toString().substring(0,7) + "export_image.jpg";
                    File image = new File(filePathImg);
                    // A name that already exists is skipped, not overwritten.
                    if (!image.exists()) {
                        // The file is closed whether or not writing it fails.
                        try (FileOutputStream fos = new FileOutputStream(filePathImg)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        }
                    }
                }
            } catch (IOException e) {
                Log.e("DocReadyAct", e.getMessage());
            }
        }
    }

    public IControl getAppControl() {
        return mainControl;
    }

    public String getFilePath() {
        return filePath;
    }


    /**
     * Shows "current / count", for example "3 / 12", makes the counter visible if hidden and
     * records the current page.
     */
    public void changePage(int currentPage, int pageCount) {

        if (textView != null) {
            String pageIndexStr = currentPage + " / " + pageCount;

            if (textView.getVisibility() != View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(pageIndexStr);

            currentPageNumber = currentPage;
        }

        // With index at 0, any document with at least one page reaches GoToLastView unless
        // lastViewDisabled is set.
        if (pageCount > index) {

            if (!lastViewDisabled) {
                GoToLastView();
            }
        }

    }

    /**
     * Threshold compared against pageCount in changePage.
     */
    public int index = 0;

    public void GoToLastView() {

    }

    /**
     * The error code is ignored; only the page counter and loading overlay are hidden.
     */
    @Override
    public void error(final int code) {
        textView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    /**
     * Same size-keyed reuse as the provider in onCreate, but backed by the activity's bitmap
     * field.
     */
    @Override
    public Bitmap getBitmap(int width, int height) {
        if (width == 0 || height == 0) {
            return null;
        }
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if (bitmap != null) {
                bitmap.recycle();
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        return bitmap;
    }

    @Override
    public byte getModeType() {
        return 1;
    }

    @Override
    public String getLocalString(String s) {
        return ResKit.instance().getLocalString(s);
    }

    @Override
    public int getBottomBarHeight() {
        return 0;
    }

    @Override
    public int getTopBarHeight() {
        return 0;
    }

    @Override
    public byte getWordDefaultView() {
        return 0;
    }

    @Override
    public byte getPageListViewMovingPosition() {
        return 0;
    }

    @Override
    public String getTXTDefaultEncode() {
        // Names the GBK charset as the default encoding for plain text files.
        return "GBK";
    }

    @Override
    public File getTemporaryDirectory() {

        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        File f = getExternalFilesDir(null);
        if (f == null) {
            return getFilesDir();
        }
        return f;
    }

    @Override
    public Object getViewBackground() {
        return background;
    }

    @Override
    public boolean isChangePage() {
        return true;
    }

    @Override
    public boolean isDrawPageNumber() {
        return true;
    }

    @Override
    public boolean isIgnoreOriginalSize() {
        return false;
    }

    /**
     * Clears the counter and loading overlay as a side effect before allowing the error dialog.
     */
    @Override
    public boolean isPopUpErrorDlg() {

        textView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean isShowFindDlg() {
        return true;
    }

    @Override
    public boolean isShowPasswordDlg() {
        return true;
    }

    @Override
    public boolean isShowProgressBar() {
        return false;
    }

    @Override
    public boolean isShowTXTEncodeDlg() {
        return true;
    }

    @Override
    public boolean isShowZoomingMsg() {
        return true;
    }

    @Override
    public boolean isThumbnail() {
        return isThumbnail;
    }

    @Override
    public boolean isZoom() {
        return false;
    }

    @Override
    public boolean isZoomAfterLayoutForWord() {
        return true;
    }

    @Override
    public boolean isWriteLog() {
        return writeLog;
    }

    @Override
    public boolean onEventMethod(View view, MotionEvent event1, MotionEvent event2, float x, float y, byte eventMethodType) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }


    /**
     * Keeps references to the share and bookmark items so openFileFinish can show them; it
     * null-checks each because the menu may not exist yet when the file finishes opening.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_jump_page, menu);


        share_file = menu.findItem(R.id.share_file);
        bookmark_file = menu.findItem(R.id.bookmark_file);


        return true;
    }

    @Override
    public void onDestroy() {
        dispose();
        super.onDestroy();
    }

    /**
     * Bookmarking uses modelFile and myDB, both set in onCreate only when "fid" was supplied;
     * every item, handled or not, reports true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();

        if (id == R.id.share_file) {
            shareFile(filePath);
            return true;
        }
        if (id == R.id.bookmark_file) {
            modelFile.setBookmark("true");
            myDB.updateRecord("MyAllFiles", modelFile);
            Toast.makeText(ReadDocActivity.this, "Reading file has added to bookmark!", Toast.LENGTH_LONG).show();
        }
        return true;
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

    /**
     * Replaces the loading overlay with the control's view; the counter stays hidden until the
     * next changePage call shows it.
     */
    @Override
    public void openFileFinish() {

        Log.d("doc-reader", "openFileFinish-" + filePath);
        layout.setVisibility(View.GONE);
        addView = new View(getApplicationContext());
        addView.setBackgroundColor(Color.parseColor("#cccccc"));
        // The document view fills the frame in both directions.
        llMainFrame.addView(mainControl.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setVisibility(View.GONE);


        if (go_to_page != null) {

            go_to_page.setVisible(false);
        }
        if (share_file != null) {

            share_file.setVisible(true);
        }
        if (bookmark_file != null) {

            bookmark_file.setVisible(true);
        }



    }

    @Override
    public void setIgnoreOriginalSize(boolean ignoreOriginalSize) {

    }

    @Override
    public void setThumbnail(boolean thumbnail) {
        isThumbnail = thumbnail;
    }

    @Override
    public void setWriteLog(boolean writeLog) {
        this.writeLog = writeLog;

    }

    /**
     * The visible argument is ignored and the indeterminate indicator is always turned off.
     */
    @Override
    public void showProgressBar(boolean visible) {

        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void updateToolsbarStatus() {

    }

    @Override
    public void updateViewImages(List<Integer> list) {

    }

    @Override
    public void setFindBackForwardState(boolean state) {

    }

    @Override
    public Activity getActivity() {

        return this;
    }



    @Override
    public void setModeType(byte modeType) {
    }

    @Override
    public void callBack(Bitmap bitmap) {

    }

    /**
     * The authority is the package name plus ".provider", which has to match a FileProvider
     * declared for the app; getUriForFile throws IllegalArgumentException for a file outside that
     * provider's configured paths.
     */
    private void shareFile(String filename) {
        File file = new File(filename);
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
        // The type the provider gives for the file's extension.
        share.setType(getContentResolver().getType(uri));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without any storage permission of its own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_doc)));
    }

    @Override
    public void dispose() {

    }

    @Override
    public void changeZoom() {

    }
    @Override
    public void changePage() {
    }
    @Override
    public void completeLayout() {
    }
    @Override
    public boolean isTouchZoom() {
        return true;
    }
    @Override
    public void fullScreen(boolean fullscreen) {
    }
    /**
     * Returns true for the listed ids, telling the caller they were handled, and false for any
     * other id.
     */
    @Override
    public boolean doActionEvent(int eventID, Object obj) {
        // these event ids are consumed without any further action
        switch (eventID) {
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
}
