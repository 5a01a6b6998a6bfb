/*
 * Holds app-wide static values and helpers: ad unit ids, a tap counter for interstitials, cached
 * file lists, a list of quotes, and functions that format byte sizes and timestamps and check
 * connectivity. The lists and counters are plain mutable statics with no locking, shared by every
 * screen, so whichever screen assigns them last decides what the others read. bytesToHuman and
 * bytesToString use floatForm for their numbers, and hasInternetAccess probes only after
 * isNetworkAvailable succeeds.
 */
package vn.edu.ez.pptxviewer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import vn.edu.ez.pptxviewer.model.ModelFile;

public class AppConstants {

    public static final String ezo_open_app = "YOUR_OPEN_APP_AD_UNIT_ID";
    public static final String ezo_inter_list = "YOUR_INTER_LIST_AD_UNIT_ID";
    public static final String ezo_inter_back = "YOUR_INTER_BACK_AD_UNIT_ID";

    public static final String ChannelID = "PDF Reader";
    public static String[] quotes = {"A room without books is like a body without a soul - Marcus Tullius Cicero", "There is no friend as loyal as a book - Ernest Hemingway", "Books are a uniquely portable magic - Stephen King", "Books are the mirrors of the soul - Virginia Woolf", "I read a book one day and my whole life was changed - Orhan Pamuk", "A book is a dream that you hold in your hands", "A book is a gift that you can open again and again - Garrison Keillor", "You cannot open a book without learning something - Confucius"};
    public static int isPDFOpening = 0;
    public static final String KEY_TYPE = "type";
    /**
     * Counts list taps toward the next interstitial; BookmarkFragment resets it to 0 when it
     * reaches 3.
     */
    public static int countToShowInteAds = 0;
    /**
     * Same value as MyDB.MAF_TABLE, the one table MyDatabaseHelper creates.
     */
    public static final String MAF_TABLE = "MyAllFiles";
    public static ArrayList<ModelFile> fileArrayList = new ArrayList<>();
    public static ArrayList<ModelFile> recentArrayList = new ArrayList<>();
    /**
     * BookmarkFragment fills this with bookmarked rows, and its positions are the list positions
     * on that screen.
     */
    public static ArrayList<ModelFile> bookmarkArrayList = new ArrayList<>();

    /**
     * The pattern "#.##" keeps at most two decimals and drops trailing zeros: 1.5 prints "1.5",
     * 2.0 prints "2", and 3.14159 prints "3.14".
     */
    public static String floatForm(double d) {
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Divides by the largest power of 1024 not above size and appends that unit. Example: 1536 /
     * 1024 = 1.5 gives "1.5 KB", and 1048576 gives "1 MB". Sizes below 1024, negative ones
     * included, print as raw bytes, such as "512 byte". Long.MAX_VALUE is under 8 EB, so EB is the
     * largest unit ever reached.
     */
    public static String bytesToHuman(long size) {
        long Kb = 1 * 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        if (size < Kb) return floatForm(size) + " byte";
        if (size >= Kb && size < Mb) return floatForm((double) size / Kb) + " KB";
        if (size >= Mb && size < Gb) return floatForm((double) size / Mb) + " MB";
        if (size >= Gb && size < Tb) return floatForm((double) size / Gb) + " GB";
        if (size >= Tb && size < Pb) return floatForm((double) size / Tb) + " TB";
        if (size >= Pb && size < Eb) return floatForm((double) size / Pb) + " PB";
        if (size >= Eb) return floatForm((double) size / Eb) + " EB";

        return "???";
    }

    /**
     * Uses the same thresholds as bytesToHuman but returns only the unit name, such as "KB" for
     * 1536. Below 1024 it still returns the number with " byte", as in "512 byte".
     */
    public static String bytesToString(long size) {
        long Kb = 1 * 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        if (size < Kb) return floatForm(size) + " byte";
        if (size >= Kb && size < Mb) return "KB";
        if (size >= Mb && size < Gb) return "MB";
        if (size >= Gb && size < Tb) return "GB";
        if (size >= Tb && size < Pb) return "TB";
        if (size >= Pb && size < Eb) return "PB";
        if (size >= Eb) return "EB";

        return "???";
    }

    public static String dateFormatter(long time) {
        Date date = new Date(time);
        // The pattern gives the abbreviated month, the day, a comma, the year, then 12-hour time
        // with an AM/PM marker. Month names follow the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy, hh:mm a");
        // Formats in the device's zone, so the shown time is local time.
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(date);
    }

    public static boolean isNetworkAvailable(Context context) {
        // True when any network is active, whether or not it can reach the internet.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    /**
     * This is a blocking HTTP probe. Android throws NetworkOnMainThreadException when network I/O
     * runs on the main thread, and that is not an IOException, so call this from a background
     * thread.
     */
    public static boolean hasInternetAccess(Context context) {
        if (isNetworkAvailable(context)) {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL("http://clients3.google.com/generate_204").openConnection();
                httpURLConnection.setRequestProperty("User-Agent", "Android");
                httpURLConnection.setRequestProperty("Connection", "close");
                // Only the connect step is bounded to 1.5 seconds; no read timeout is set.
                httpURLConnection.setConnectTimeout(1500);
                httpURLConnection.connect();
                // Counts as online only when the probe answers 204 No Content with an empty body;
                // any other status, a non-empty body or an IOException yields false.
                return httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT
                        && httpURLConnection.getContentLength() == 0;
            } catch (IOException ignored) {
            } finally {
                // Releases the connection's socket and streams on every path.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
        return false;
    }

    public static boolean haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        // Checks every known network, not just the active one. Only types named WIFI or MOBILE
        // count, so a device connected only through another type gets false.
        for (NetworkInfo networkInfo : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()) {
                haveConnectedWifi = true;
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected()) {
                haveConnectedMobile = true;
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
}
