/*
 * Shows the files flagged as recently viewed, newest view first, and opens a tapped one in the PDF
 * viewer or the document reader. Taps are counted in the static AppConstants.countToShowInteAds,
 * and every third one goes through showInterstitial. That method shows a preloaded interstitial ad
 * and opens the file only after the ad closes or fails to show. loadAd stores its result in
 * mInterstitialAd, which is cleared and reloaded after each show.
 */
package vn.edu.ez.pptxviewer.ui.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class RecentFragment extends Fragment {

    private static ArrayList<ModelFile> list;
    static {
        list = new ArrayList<>();
    }

    ListAdapter adapter;
    ListView lvDoc;
    /**
     * True from the moment loadAd is requested until either load callback runs.
     */
    boolean mAdIsLoading = false;
    InterstitialAd mInterstitialAd = null;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        MobileAds.initialize(getContext());
        // onCreateView runs again whenever the view is rebuilt, so this check skips loading while
        // a request is pending or an ad is already waiting.
        if (!mAdIsLoading && mInterstitialAd == null) {
            mAdIsLoading = true;
            loadAd();
        }
        View root = inflater.inflate(R.layout.fragment_recent, container, false);
        return root;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        MyDB db = new MyDB(getContext());
        AppConstants.recentArrayList = db.getRecords("MyAllFiles", "recent='true'", "date_view desc ");
        list = db.getRecords("MyAllFiles", "recent='true'", "date_view desc ");
        // The adapter and openFile both use AppConstants.recentArrayList, so the position passed
        // to the click listener indexes the same list that is on screen.
        adapter = new ListAdapter(getActivity(), AppConstants.recentArrayList);
        lvDoc = view.findViewById(R.id.lvRecent);
        lvDoc.setAdapter(adapter);
        lvDoc.setOnItemClickListener((adapterView, view1, i, l) -> {
            // The counter is static and HomeFragment bumps it too, so taps on either screen add
            // up: taps 1 and 2 open at once, and tap 3 reaches 3, goes through showInterstitial
            // and resets the count to 0.
            AppConstants.countToShowInteAds++;
            if (AppConstants.countToShowInteAds >= 3) {
                showInterstitial(i);
                AppConstants.countToShowInteAds = 0;
            } else {
                openFile(i);
            }
        });
    }
    /**
     * A path ending in pdf in any case, such as Notes.PDF, goes to FullPdfActivity and anything
     * else to ReadDocActivity; either one gets the record id under the fid extra.
     */
    public void openFile(int i) {
        Intent in = new Intent(getActivity(), ReadDocActivity.class);
        if (AppConstants.recentArrayList.get(i).path.toLowerCase().endsWith("pdf")) {
            in = new Intent(getActivity(), FullPdfActivity.class);
        }
        in.putExtra("fid", AppConstants.recentArrayList.get(i).id);
        startActivity(in);
    }


    private void loadAd() {
        // Request an interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The loaded ad stays here until showInterstitial uses it; the two load callbacks
                // are the only place mAdIsLoading goes back to false.
                mInterstitialAd = interstitialAd;
                mAdIsLoading = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load is not retried here; the next onCreateView starts a new request.
                mInterstitialAd = null;
                mAdIsLoading = false;
            }
        };
        InterstitialAd.load(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, adLoadCallback);
    }

    public void showInterstitial(int pos) {
        // Show the ad if it's ready. Otherwise open the file directly
        if (mInterstitialAd != null) {
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The shown ad is dropped and a new one requested before the file opens, so a
                    // later third tap can find an ad ready.
                    mInterstitialAd = null;
                    loadAd();
                    openFile(pos);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Dropped as when dismissed, and the tapped file opens.
                    mInterstitialAd = null;
                    loadAd();
                    openFile(pos);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {

                }
            };
            mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            // show returns at once; the file opens from the callback above, not here.
            mInterstitialAd.show(getActivity());
        } else {
            openFile(pos);
        }
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This screen hides the search item that HomeFragment makes visible.
        menu.findItem(R.id.action_search).setVisible(false);
    }
}
