/*
 * Shows bookmarked files in a list and opens the tapped one, sometimes after an interstitial ad.
 * onCreateView starts an ad load. onViewCreated reads the rows whose bmark is 'true' into the
 * static AppConstants.bookmarkArrayList and binds that list to the view. Each tap then goes to
 * openFile, either directly or through showInterstitial. mAdIsLoading and mInterstitialAd track
 * one ad at a time: loadAd fills mInterstitialAd, and showing the ad empties it and requests the
 * next.
 */
package vn.edu.ez.pptxviewer.ui.slideshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import vn.edu.ez.pptxviewer.FullPdfActivity;
import vn.edu.ez.pptxviewer.R;
import vn.edu.ez.pptxviewer.ReadDocActivity;
import vn.edu.ez.pptxviewer.adapter.ListAdapter;
import vn.edu.ez.pptxviewer.model.ModelFile;
import vn.edu.ez.pptxviewer.utils.AppConstants;
import vn.edu.ez.pptxviewer.utils.MyDB;

public class BookmarkFragment extends Fragment {
    private static ArrayList<ModelFile> list = new ArrayList<>();
    ListAdapter adapter;
    ListView lvDoc;
    boolean mAdIsLoading = false;
    InterstitialAd mInterstitialAd = null;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The SDK is initialized before the first load request below.
        MobileAds.initialize(getContext());
        // Starts a load only when none is in flight and none is held, so recreating the view
        // neither stacks requests nor replaces a ready ad.
        if (!mAdIsLoading && mInterstitialAd == null) {
            mAdIsLoading = true;
            loadAd();
        }

        return inflater.inflate(R.layout.fragment_bookmark, container, false);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onPrepareOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);

        MyDB myDB = new MyDB(getContext());
        // Rows come newest view first, ordered by date_view descending. The result replaces the
        // shared static list, which openFile later indexes with the tapped position, so positions
        // match only while that field still holds this list.
        AppConstants.bookmarkArrayList = myDB.getRecords(AppConstants.MAF_TABLE, MyDB.MF_BMARK + "=" + "'true'", MyDB.MF_DATE_VIEW + " desc ");
        adapter = new ListAdapter(getActivity(), AppConstants.bookmarkArrayList);
        lvDoc = view.findViewById(R.id.lvBookmark);
        lvDoc.setAdapter(adapter);
        lvDoc.setOnItemClickListener((adapterView, view2, i, j) -> {

            // Every third opened file goes through an interstitial first
            AppConstants.countToShowInteAds++;
            // The counter is static, so it keeps counting across new instances of this fragment.
            // Example: taps one and two open the file at once; tap three goes through
            // showInterstitial and the counter drops back to 0, even when no ad is ready and the
            // file simply opens.
            if (AppConstants.countToShowInteAds >= 3) {
                showInterstitial(i);
                AppConstants.countToShowInteAds = 0;
            } else {
                openFile(i);

            }


        });
    }


    public void openFile(int i) {
        Intent intent = new Intent(getActivity(), ReadDocActivity.class);
        // The suffix test ignores case: "Report.PDF" becomes "report.pdf" and goes to
        // FullPdfActivity; any other path goes to ReadDocActivity.
        if (AppConstants.bookmarkArrayList.get(i).path.toLowerCase().endsWith("pdf")) {
            intent = new Intent(getActivity(), FullPdfActivity.class);
        }
        // The viewer receives the row's id under the "fid" key, not the path.
        intent.putExtra(MyDB.MF_FID, AppConstants.bookmarkArrayList.get(i).id);
        startActivity(intent);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            // Both outcomes clear mAdIsLoading, so the guard in onCreateView can start a new load
            // later.
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mAdIsLoading = false;
            }

            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
                mAdIsLoading = false;
            }
        };
        InterstitialAd.load(getContext(), AppConstants.ezo_inter_list, adRequest, interstitialAdLoadCallback);
    }

    public void showInterstitial(int i) {
        // With no ready ad, the tap opens the file at once.
        if (mInterstitialAd != null) {
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                public void onAdShowedFullScreenContent() {
                }

                // An ad that fails to show is dropped the same way, and the file opens.
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    mInterstitialAd = null;
                    loadAd();
                    openFile(i);
                }

                public void onAdDismissedFullScreenContent() {
                    // An interstitial is shown only once, so it is dropped, the next one is
                    // requested, and only then does the tapped file open.
                    mInterstitialAd = null;
                    loadAd();
                    openFile(i);

                }

                public void onAdImpression() {
                    super.onAdImpression();
                }
            };
            mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            mInterstitialAd.show(getActivity());
        } else {
            openFile(i);
        }
    }
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the search action while this screen is shown.
        menu.findItem(R.id.action_search).setVisible(false);


    }
}
