/*
 * Runs the app's main screen: one container swaps among home, recent and bookmark fragments as
 * three tab buttons are pressed, with a banner ad below and a second ad view, inflated apart from
 * the layout, reused inside the exit dialogs. The options menu opens a system file picker through
 * a launcher registered in onCreate, whose callback resolves the chosen Uri to a path and hands
 * the Uri to PdfActivity or Open2ReadActivity. Back presses consult a counter in private
 * preferences to pick a review or a share prompt, and only their negative buttons run the default
 * back action.
 */
package vn.edu.ez.pptxviewer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.ui.AppBarConfiguration;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import vn.edu.ez.pptxviewer.ui.gallery.RecentFragment;
import vn.edu.ez.pptxviewer.ui.home.HomeFragment;
import vn.edu.ez.pptxviewer.ui.slideshow.BookmarkFragment;
import vn.edu.ez.pptxviewer.utils.UriPathUtils;

public class MainActivity extends AppCompatActivity {
    //admob
    AdView mAdView;
    /**
     * Request for the bottom banner mAdView, built and loaded once in onCreate.
     */
    AdRequest adRequest;
    boolean mAdIsLoading = false;
    InterstitialAd mInterstitialAd = null;
    WindowManager.LayoutParams lp;
    /**
     * Inflated once in onCreate from layout_ads and reused as the custom view of every back-press
     * dialog; each dialog's dismiss listener detaches it again, because a view that still has a
     * parent cannot be added to another one.
     */
    View main;
    /**
     * Ad view inside main, loaded once in onCreate, so every exit dialog shows the same
     * already-loaded ad.
     */
    AdView exadView ;
    AdRequest request ;
    /**
     * In-memory copy of the "rated" preference; onBackPressed raises it by one per press and wraps
     * it to 0 when it reaches 50.
     */
    int  rated = 0;
    /**
     * Preferences private to this activity (getPreferences), used here only for the "rated"
     * counter.
     */
    SharedPreferences sp;
    /**
     * Obtained from the application object, which must be a MyApp or the cast throws
     * ClassCastException.
     */
    private AppOpenAdManager appOpenAdManager;

    /**
     * Support fragment manager shared by onCreate and the three tab listeners.
     */
    FragmentManager fragmentManager;

    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Set only when onCreate itself adds a new HomeFragment; it stays null when a HomeFragment was
     * already in the container.
     */
    HomeFragment mHomeFragment;
    /**
     * Tab buttons for home, recent and bookmarks; each listener recolours all three, so exactly
     * one carries selectedTabColor after a click.
     */
    Button bt1, bt2, bt3;

    private int numActivityRestarted = 0;
    private static final int  REQUEST_CODE = 888;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appOpenAdManager = ((MyApp) getApplication()).getAppOpenAdManager();
        sp = getPreferences(MODE_PRIVATE);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        //admod
        MobileAds.initialize(this);
        // MobileAds.initialize runs just above, so the SDK is started before the first ad request
        // is made.
        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
         // Inflated with a null root, so it has no parent yet and can later be handed to
         // AlertDialog.Builder.setView.
         main = layoutInflater.inflate(
                R.layout.layout_ads, null);
        // Width matches the parent and height wraps the content.
        lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT ;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Looked up in main rather than through the activity, since this ad view lives only in the
        // separately inflated layout.
        exadView = main.findViewById(R.id.adViewDlg);
        request = new AdRequest.Builder().build();

        exadView.loadAd(request);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // After recreation the FragmentManager restores the previous fragment; a restored
        // HomeFragment is kept, anything else (or an empty container) is replaced by a new
        // HomeFragment. The else branch commits the opened transaction with no operations.
        if (!(getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof HomeFragment)) {
            mHomeFragment = new HomeFragment();
            fragmentTransaction.replace(R.id.nav_host_fragment, mHomeFragment).commit();
        }

        else
            fragmentTransaction.commit();

        // Must be registered here in onCreate, because the Activity Result API rejects
        // registrations made once the activity is started; openFileActivityForResult only launches
        // it later.
        openFileActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled picker gives a result code other than RESULT_OK and nothing
                        // is opened.
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            Uri furi = data.getData();
                            Intent i = new Intent(MainActivity.this, Open2ReadActivity.class);
                            // The lowercased path is tested for the suffix "pdf": ".../Slides.PDF"
                            // becomes ".../slides.pdf" and goes to PdfActivity, while
                            // ".../deck.pptx" keeps the default Open2ReadActivity.
                            String path = UriPathUtils.getPathFromUri(getApplicationContext(), furi).toLowerCase();
                            if (path.endsWith("pdf"))
                                i = new Intent(MainActivity.this, PdfActivity.class);
                            // Both targets receive the original content Uri under "furix", not the
                            // resolved path.
                            i.putExtra("furix", data.getData());
                            startActivity(i);
                        }
                    }
                });

        bt1 = findViewById(R.id.btAll);
        // selectedTabColor marks the selected tab and tabColor the others. Field initializers run
        // before onCreate, so selectedTabColor is already set here though it is declared further
        // down.
        bt1.setBackgroundColor(selectedTabColor);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Each tab replaces the container with a fresh instance of its fragment class. The
                // three listeners differ only in the class, which button gets selectedTabColor, and
                // the title.
                fragmentTransaction.setReorderingAllowed(true);
                // The class overload lets the FragmentManager create the fragment itself, with a
                // null arguments Bundle.
                fragmentTransaction.replace(R.id.nav_host_fragment, HomeFragment.class, null);
                fragmentTransaction.commit();
                bt1.setBackgroundColor(selectedTabColor);
                bt2.setBackgroundColor(tabColor);
                bt3.setBackgroundColor(tabColor);
                // Unlike the other two tabs this call is not wrapped in Objects.requireNonNull;
                // either form throws NullPointerException if the activity has no action bar.
                getSupportActionBar().setTitle(R.string.menu_home);
            }
        });

        bt2 = findViewById(R.id.btRecent);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setReorderingAllowed(true);
                // Same pattern as the home tab, with RecentFragment and the recent title.
                fragmentTransaction.replace(R.id.nav_host_fragment, RecentFragment.class, null);
                fragmentTransaction.commit();
                bt2.setBackgroundColor(selectedTabColor);
                bt1.setBackgroundColor(tabColor);
                bt3.setBackgroundColor(tabColor);
                Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.menu_recent);
            }
        });

        bt3 = findViewById(R.id.btBookmarks);
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setReorderingAllowed(true);
                // Same pattern as the home tab, with BookmarkFragment and the bookmark title.
                fragmentTransaction.replace(R.id.nav_host_fragment, BookmarkFragment.class, null);
                fragmentTransaction.commit();
                bt3.setBackgroundColor(selectedTabColor);
                bt2.setBackgroundColor(tabColor);
                bt1.setBackgroundColor(tabColor);
                Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.menu_bookmark);
            }
        });


    }

    ActivityResultLauncher<Intent> openFileActivityResultLauncher;
    public void openFileActivityForResult(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "text/plain"});
        openFileActivityResultLauncher.launch(intent);
    }

    /**
     * Each channel is lower than in tabColor (15 < 48, 90 < 122, 165 < 240), so the selected tab
     * shows a darker blue.
     */
    int selectedTabColor = Color.rgb(15, 90,165);
    int tabColor = Color.rgb(48, 122,240);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle button activities

        switch(item.getItemId())
        {
            case R.id.openFile:
                openFileActivityForResult();
                return true;
            case R.id.our_apps:
                otherApps();
                return true;
            case R.id.rateApp:
                rateApp();
                return true;
            case R.id.shareApp:
                shareApp();
                return true;
            case R.id.feedback:
                sendFeedbackEmail(MainActivity.this);
                return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Example: a stored 9 becomes 10 and shows the review prompt, a stored 10 becomes 11 and
        // shows the share prompt, and a stored 49 becomes 50, wraps to 0 and shows the review
        // prompt again. So values 0 to 10 pick review and 11 to 49 pick share.
        rated = sp.getInt("rated", 0);
        rated ++;
        if (rated >= 50) rated = 0;
        if (rated <= 10) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            // The later setCancelable(true) overrides the earlier false, so tapping outside or
            // pressing back closes this dialog without leaving the screen. The dismiss listener
            // removes main from the dialog's view tree so the next dialog can attach it.
            adb.setMessage("Do you want to review app now?").setView(main)
                    .setCancelable(false)
                    .setPositiveButton("Review now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rateApp();
                            // Adds 10 on top of the value just reached: a press that reached 3
                            // stores 13, so the next press reaches 14 and shows the share prompt.
                            rated +=10;
                            sp.edit().putInt("rated", rated).apply();
                            dialog.dismiss();
                        }
                    }).
                    setNegativeButton("Just exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs the default back handling this override replaces; the positive
                            // buttons never call it, so reviewing or sharing keeps the screen
                            // open.
                            MainActivity.super.onBackPressed();
                            dialog.dismiss();
                        }
                    }).setCancelable(true).setOnDismissListener(
                    dialog -> ((ViewGroup) main.getParent()).removeView(main))
            .show();
        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            // Shown for counter values 11 to 49; the counter itself is left unchanged by either
            // button here.
            adb.setMessage("Do you want to share app with friends?").setView(main)
                    .setCancelable(true)
                    .setPositiveButton("Yes, share now!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareApp();
                            dialog.dismiss();
                        }
                    }).
                    setNegativeButton("Not now, exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.super.onBackPressed();
                            dialog.dismiss();
                        }
                    }).setCancelable(true).setOnDismissListener(
                    dialog -> ((ViewGroup) main.getParent()).removeView(main))
                    .show();
        }


        // Written as soon as a prompt is shown; "Review now" then stores its +10 on top.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("rated", rated);
        editor.apply();
    }
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        }
        catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }
    public void shareApp() {
        // Create and start the chooser
        try {
            // The shared text is the share_app_text resource followed by a store link built from
            // getPackageName, offered through a chooser.
            Intent sendInt = new Intent(android.content.Intent.ACTION_SEND);
            sendInt.setType("text/plain");
            sendInt.putExtra(Intent.EXTRA_SUBJECT, "Word Reader free 2021");
            sendInt.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.share_app_text) + "\n\n https://play.google.com/store/apps/details?id="
                            + getPackageName() + "\n\n");
            startActivity(Intent.createChooser(sendInt, "Share via..."));
        }
        catch (Exception e){
            // Any exception while starting the chooser is shown as a long toast with the
            // exception's text instead of propagating.
            Toast toast = Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY drops the store page from the back stack once the user leaves it;
        // MULTIPLE_TASK with NEW_DOCUMENT opens it in its own task on API 21 and later, and older
        // versions use CLEAR_WHEN_TASK_RESET instead.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | (Build.VERSION.SDK_INT >= 21 ?
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT :
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.addFlags(flags);
        return intent;
    }
    private void otherApps() {
        // Uses the same flag set as rateIntentForUrl, since Build.VERSION_CODES.LOLLIPOP is API
        // 21, but with a fixed developer page address and no fallback for a missing handler.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"))
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT :
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)));
    }
    /**
     * ACTION_SEND with type text/plain lets any text-sharing app appear in the chooser, with the
     * fixed support address in EXTRA_EMAIL and device model, API level and versionCode in the
     * subject. Failures are only printed.
     */
    public void sendFeedbackEmail_old(Context context) {
        try {
            int version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            String[] to = {"support@mail.example"};
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
            "Feedback From Device: " + Build.MODEL + " API " + Build.VERSION.SDK_INT + " version: " + version);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(emailIntent,
                    "Send E-mail..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Static and taking any Context, so it can run from places other than this activity; the menu
     * handler passes MainActivity.this.
     */
    public static void sendFeedbackEmail(Context context) {
        try {

            int version = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode;

            // SENDTO with a bare "mailto:" Uri resolves only to apps that handle mail, unlike the
            // share-style intent in sendFeedbackEmail_old.
            Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Feedback for " + context.getPackageName() );
            // The body starts with blank lines and a separator, leaving room for the user's text
            // above the device model, API level and versionCode.
            final String body = "\n\n\n----\nFeedback From Device: " + Build.MODEL + " API " + Build.VERSION.SDK_INT + " version: " + version;
            intent.putExtra(Intent.EXTRA_TEXT, body);
            // NEW_TASK is required when an activity is started from a Context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooserIntent = Intent.createChooser(intent, "Mail to ..");
            // When no app can handle mailto, the chooser is never started and the user gets no
            // message.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(chooserIntent);
            }
        } catch (Exception e) {
            // getPackageInfo declares NameNotFoundException, and this catch also takes any failure
            // from startActivity; both are only printed and logged.
            e.printStackTrace();
            String mes = e.getMessage();
            Log.e("aaaa","crash-crash-id: item.getItemId()"+mes);
        }
    }
}
