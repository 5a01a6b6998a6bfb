/*
 * Lists every file in the MyAllFiles table, newest added first, and opens a tapped one the same
 * way as the recent list. Every third tap, counted in the shared static
 * AppConstants.countToShowInteAds, passes through an interstitial ad that loadAd preloads and that
 * is reloaded after each show. A SearchView in the options menu calls doSearch on every change,
 * which refills the adapter from the static copy in list. handleMenuSearch flips isSearchOpened on
 * each press of the search item to switch the action bar title and the keyboard.
 */
package vn.edu.ez.pptxviewer.ui.home;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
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

public class HomeFragment extends Fragment {
    static ArrayList<ModelFile> data;

    private MenuItem mSearchAction;
    private boolean isSearchOpened = false;
    private EditText etSearch;
    /**
     * A second copy of the full query result; doSearch clears and refills the adapter, so
     * candidates come from here rather than from the list the adapter shows.
     */
    private static ArrayList<ModelFile> list;

    static {
        list = new ArrayList<>();
    }
    ListAdapter adapter;
    ListView lvDoc;
    ActionBar actionBar;
    private SearchView searchView;

    boolean mAdIsLoading = false;
    InterstitialAd mInterstitialAd = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Removes whatever views the container still holds before this layout is inflated for it.
        container.removeAllViews();
        MobileAds.initialize(getContext());
        // Skips a new ad request while one is pending or an ad is already loaded, since this runs
        // each time the view is rebuilt.
        if (!mAdIsLoading && mInterstitialAd == null) {
            mAdIsLoading = true;
            loadAd();
        }
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        MyDB db = new MyDB(getContext());
        // No filter here, unlike the recent list; this list and the adapter are both ordered by
        // date_added, newest first.
        AppConstants.fileArrayList = db.getRecords("MyAllFiles", "date_added desc");
        list = db.getRecords("MyAllFiles", "date_added desc");
        adapter = new ListAdapter(getActivity(), AppConstants.fileArrayList);
        lvDoc = view.findViewById(R.id.lvDoc);
        lvDoc.setAdapter(adapter);
        lvDoc.setOnItemClickListener((adapterView, view1, i, l) -> {
            AppConstants.countToShowInteAds++;
            // The count is shared with RecentFragment, so the third tap on either screen triggers
            // the ad: with the count at 2 after two taps, this tap makes it 3, shows the ad and
            // sets it back to 0.
            if (AppConstants.countToShowInteAds >= 3) {
                showInterstitial(i);
                AppConstants.countToShowInteAds = 0;
            } else {
                openFile(i);
            }
        });
    }

    public void openFile(int i) {
        Intent in = new Intent(getActivity(), ReadDocActivity.class);
        // Case is ignored, so Slides.PDF opens in FullPdfActivity; the id passed as fid lets the
        // opened activity find the record.
        if (AppConstants.fileArrayList.get(i).path.toLowerCase().endsWith("pdf")) {
            in = new Intent(getActivity(), FullPdfActivity.class);
        }
        in.putExtra("fid", AppConstants.fileArrayList.get(i).id);
        startActivity(in);
    }

    private void loadAd() {
        // Request an interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mAdIsLoading = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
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
                    // The interstitial is used once: it is cleared and a new one requested before
                    // the tapped file opens.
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
            // The file is opened from the callbacks above once the ad is closed or cannot be
            // shown.
            mInterstitialAd.show(getActivity());
        } else {
            openFile(pos);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            handleMenuSearch();
        }
        // The superclass result is returned, so this handler does not mark the event consumed.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Made visible here because RecentFragment hides the same item in its own
        // onPrepareOptionsMenu.
        menu.findItem(R.id.action_search).setVisible(true);

         mSearchAction = menu.findItem(R.id.action_search);

        searchView = (SearchView) mSearchAction.getActionView();

        // The listener is set again each time the menu is prepared, replacing the previous one on
        // the SearchView.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                doSearch(newText);
                // Returning false leaves the SearchView to run its default submit action as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                doSearch(newText);
                return false;
            }
        });



        }

    /**
     * Matching is a case-insensitive substring test on the display name: rep matches Report.pptx,
     * and an empty query matches every file, which brings back the full list.
     */
    void doSearch(String newText) {
        adapter.clear();
        adapter.notifyDataSetChanged();
        lvDoc.requestLayout();

        for (ModelFile file : list) {
            if (file.getDisplay_name().toLowerCase().contains(newText.toLowerCase())){
                adapter.add(file);
            }
        }
        adapter.notifyDataSetChanged();
        lvDoc.requestLayout();
    }

    /**
     * isSearchOpened starts false, so the first press takes the else branch and opens the
     * keyboard; the framework action bar from getActionBar is only changed when it is not null.
     */
    private void handleMenuSearch() {
        actionBar = getActivity().getActionBar(); //get the actionbar
        if (isSearchOpened) { //test if the search is open
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(false); //disable a custom view inside the actionbar
                actionBar.setDisplayShowTitleEnabled(true); //show the title in the action bar
            }

            //hides the keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The SearchView's window token tells the input manager which window's keyboard to
            // hide.
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            //add the search icon in the action bar
            mSearchAction.setIcon(getResources().getDrawable(R.drawable.baseline_search_white_36));

            isSearchOpened = false;
        } else { //open the search entry

            if (actionBar != null) {
                //add the custom view to the action bar
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
            }

            //open the keyboard for the search view
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);


            //add the search icon in the action bar
            mSearchAction.setIcon(getResources().getDrawable(R.drawable.baseline_search_white_36));

            isSearchOpened = true;
        }
    }
}
