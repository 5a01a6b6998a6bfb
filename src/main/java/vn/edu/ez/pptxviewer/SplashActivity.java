/*
 * Shows a splash screen that first gets storage access, then scans the media store for .pptx files
 * while giving an app-open ad a chance to show, and finally replaces itself with MainActivity.
 * onCreate registers three result launchers. It then calls loadResources directly if access is
 * already held, or goes through preRequest and requestPermission, whose launcher callbacks call
 * loadResources once access is granted. loadResources starts GetSdcardFiles, which refills
 * AppConstants.fileArrayList and passes each file to myDB. It also starts a CountDownTimer that
 * polls isAdShown, isAdDismissed and isLoadCompleted to decide when launchMainScreen runs.
 */
package vn.edu.ez.pptxviewer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;

import vn.edu.ez.pptxviewer.model.ModelFile;
import vn.edu.ez.pptxviewer.utils.AppConstants;
import vn.edu.ez.pptxviewer.utils.MyDB;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    ProgressBar progressBar;
    TextView textView;
    private static final int PERMISSION_REQUEST_CODE = 888;

    AppOpenAdManager appOpenAdManager;

    MyDB myDB;

    /**
     * Both settings-screen launchers have identical callbacks: the first serves the per-app
     * all-files-access screen, the second the general one used when the first cannot be launched.
     */
    ActivityResultLauncher<Intent> openRequestPermissionLauncher1;
    ActivityResultLauncher<Intent> openRequestPermissionLauncher2;

   ActivityResultLauncher<String[]> requestMultiPermissionLauncher;

    /**
     * Used as the query's selection arguments: GetSdCardDoc builds one "?" clause per entry, and
     * each entry is compared with the upper-cased tail of the file path, so entries must be upper
     * case.
     */
    public String[] docType = {".PPTX", ".PPTX"};
    public String[] permission = {"android.settings.WRITE_EXTERNAL_STORAGE", READ_EXTERNAL_STORAGE};

    private static final String STORAGE_PATH = Environment.getExternalStorageDirectory().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();

        myDB = new MyDB(this);

        // The result code is ignored and access is checked again, because the user can come back
        // from the settings screen without granting it; below API 30 this callback does nothing.
        openRequestPermissionLauncher1 = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    //check (API >= 30)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        if (Environment.isExternalStorageManager()) {
                            loadResources();
                        }
                        else{
                            Toast.makeText(this, R.string.allow_permission_sum,Toast.LENGTH_SHORT).show();
                        }
                    }

                });

        openRequestPermissionLauncher2 = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        if (Environment.isExternalStorageManager()) {
                            loadResources();
                        }
                        else{
                            Toast.makeText(this, R.string.allow_permission_sum,Toast.LENGTH_SHORT).show();
                        }
                    }

                });

        requestMultiPermissionLauncher =  registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    // The map holds one granted flag per requested permission, e.g. {READ: true,
                    // WRITE: false} shows the toast; an empty map has no false value and so goes
                    // on to loadResources.
                    if(!result.containsValue(false)){
                        loadResources();
                    }
                    else{
                        Toast.makeText(this, R.string.allow_permission, Toast.LENGTH_LONG).show();
                    }
                });

        // Runs after all three launchers are registered, since the request path launches them.
        if (checkPermission()) {
            loadResources();
        } else {
            preRequest();
        }

        appOpenAdManager = ((MyApp) getApplication()).getAppOpenAdManager();

    }

    /**
     * Shared by the timer, the ad callbacks and GetSdcardFiles.onPostExecute, all of which run on
     * the main thread.
     */
    private boolean isAdShown = false;
    private boolean isAdDismissed = false;
    private boolean isLoadCompleted = false;
    private void loadResources() {
        new GetSdcardFiles().execute();

        // 5000 ms offline, 10000 ms with a network connection; at 500 ms per tick that gives about
        // 10 or 20 chances to show an ad.
        long delay = 5000;
        if (AppConstants.haveNetworkConnection(getApplicationContext())){
            delay = delay * 2;
        }

        new CountDownTimer(delay, 500) {

            public void onTick(long millisUntilFinished) {
                // Until an ad has shown, every tick asks the manager again; the callbacks only
                // record state, apart from the dismissal launch below.
                if (!isAdShown){
                    appOpenAdManager.showAdIfAvailable(new FullScreenContentCallback(){
                        @Override
                        public void onAdShowedFullScreenContent() {
                                isAdShown = true;
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                                // If the scan is still running, the next tick or onFinish sees
                                // isAdDismissed and launches instead.
                                isAdDismissed = true;
                            if (isLoadCompleted){
                                launchMainScreen();
                            }
                            else
                                Log.d(TAG, "Waiting resources to be loaded...");
                        }});
                }

                // Once cancelled, onFinish never runs: an ad dismissed before the scan ended
                // launches here, one still showing leaves launching to the dismissal callback.
                if (isAdShown && isLoadCompleted){
                    cancel();
                    // When the dismissal callback has already launched, finishAffinity has set
                    // isFinishing, so this tick does not start MainActivity a second time.
                    if (isAdDismissed && !isFinishing())
                        launchMainScreen();
                }
            }

            // With no ad shown, this launches whether or not the scan has finished; with an ad
            // still on screen, launching is left to its dismissal callback.
            public void onFinish() {

                if (!isAdShown){
                    launchMainScreen();
                } else {
                    if (isAdDismissed)
                        launchMainScreen();
                    else
                        Log.d(TAG, "Waiting for ad to be dismissed...");
                }
            }
        }.start();

    }

    private void launchMainScreen() {
        // Finishing this activity and any below it in the task, then starting MainActivity with
        // NEW_TASK and CLEAR_TOP, means Back does not return to the splash screen.
        ActivityCompat.finishAffinity(SplashActivity.this);

        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //Pre request permission for above or equal 30 API
    void preRequest() {
        // On API 30 and above, a dialog explains the request first; touching outside does not
        // dismiss it, so OK is what moves on to the settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).setTitle(R.string.allow_permission).setMessage(R.string.permission_detail).setPositiveButton(R.string.ok, (dialog, which) -> {
                requestPermission();
            }).create();

            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
        else{
            requestPermission();
        }
    }


    /**
     * API 30 and above needs all-files access; API 23 to 29 needs both runtime storage
     * permissions; below 23 permissions are granted at install, so the result is true.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            return Environment.isExternalStorageManager();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED &&
                    result1 == PackageManager.PERMISSION_GRANTED;

        } else {
            return true;
        }
    }


    private void requestPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // Open the all-files-access settings screen for this app
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s",getApplicationContext().getPackageName())));
                openRequestPermissionLauncher1.launch(intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                openRequestPermissionLauncher2.launch(intent);
            }
        }
        else{
            // Below API 30, both permissions are requested together, and the multi-permission
            // callback above checks the result.
            requestMultiPermissionLauncher.launch(new String[]{READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * onPreExecute empties the shared list on the main thread before the background scan refills
     * it; the null result is unused, and onPostExecute only raises the flag the timer polls.
     */
    public class GetSdcardFiles extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppConstants.fileArrayList.clear();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            isLoadCompleted = true;
        }

        @Override
        protected String doInBackground(String... strings) {
            GetSdCardDoc();
            return null;
        }
    }

    private void GetSdCardDoc() {
        // Each docType entry adds UPPER(substr(_data, LENGTH(_data) - n, LENGTH(_data))) = ? with
        // n = length - 1. For ".PPTX", n = 4, and SQLite's 1-based substr on "/a/b.pptx" (length
        // 9) starts at 5 and yields ".pptx", which becomes ".PPTX" and matches; the two entries
        // are joined with OR.
        String DOC_SELECTION = "";
        for (int i = 0; i < docType.length; i++) {
            if (i == 0) { // For First Index
                DOC_SELECTION +="UPPER(substr(_data,LENGTH(_data) - " +(docType[i].length() - 1)+ ",LENGTH(_data))) = ?";
            } else {
                DOC_SELECTION +=" OR UPPER(substr(_data,LENGTH(_data) - " +(docType[i].length() - 1)+ ",LENGTH(_data))) = ?";
            }
        }

        Uri collection = MediaStore.Files.getContentUri("external");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }
        // Rows come back newest-added first, so the list keeps DATE_ADDED descending order.
        Cursor cursor = getContentResolver().query(collection, new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE,MediaStore.Files.FileColumns.SIZE}, DOC_SELECTION, docType, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

        // On a null or empty cursor nothing is added, and the list stays as cleared in
        // onPreExecute; an empty cursor is closed too.
        if (cursor != null && cursor.getCount() >= 1) {

            // Column indexes are looked up once, before the loop.
            final int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            final int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            final int dateAddedIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
            final int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
            final int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            final int titleIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);

            while (cursor.moveToNext()) {
                final int fileId = cursor.getInt(idIndex);
                String title = cursor.getString(titleIndex);
                // The value later stored as the entry's extension is the media store MIME type
                // string, not a file suffix.
                String extension = cursor.getString(mimeTypeIndex);
                String path = cursor.getString(dataIndex);

                final File file = new File(cursor.getString(dataIndex));
                String displayName = file.getName();
                final long size = cursor.getLong(sizeIndex);
                final long dateAdded = cursor.getLong(dateAddedIndex);


                // Media store rows can outlive their files; only paths that still exist on disk
                // become list entries and database records.
                if (file.exists()){

                    // New entries start with date_view 0, recent and bmark "false", and bm_page
                    // -1.
                    ModelFile modelFile = new ModelFile(fileId,title,displayName,path,extension,size,dateAdded,0,"false","false",-1);

                    AppConstants.fileArrayList.add(modelFile);

                    // Each kept file is passed to myDB.createRecord with "MyAllFiles", in the same
                    // order as the list.
                    myDB.createRecord( "MyAllFiles", modelFile );
                }
                else{
                    // Let the media scanner update the stale entry
                    MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, null);

                }

            }
            cursor.close();
        } else {
            if (cursor != null) cursor.close();
            Log.d(TAG, "No file found");
        }
    }


}
