/*
 * Shows a paged list of videos for the channel chosen in AppConfig's results, fetching each page
 * as JSON from AppConfig's search URL through the AndroidNetworking library. loadVideos builds the
 * request from channelUrl plus nextPageToken, hands each page's "items" to VideoListAdapter and
 * stores the next token. The endless-scroll listener calls loadVideos again only while that token
 * is non-empty. Views are looked up through findCachedView, which remembers findViewById results
 * by id. Unless ads are turned off, an AppLovin MAX interstitial and a banner are loaded, and
 * onDestroy destroys both.
 */
package com.jalretor.india;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import coders.hub.fm.radio.R;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.jalretor.india.adapters.VideoListAdapter;
import com.jalretor.india.config.AppConfig;
import com.jalretor.india.config.EndlessScrollListener;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoActivity extends AppCompatActivity {
    /**
     * An empty string means either no page has loaded yet or no page follows. It picks which
     * progress bar is used and gates onLoadMore.
     */
    private String nextPageToken = "";
    /**
     * Holds only the latest page, because each response replaces it. The initial empty array is
     * the one given to the adapter.
     */
    private JSONArray items = new JSONArray();
    private String channelUrl = "";
    private VideoListAdapter adapter;
    private com.applovin.mediation.ads.MaxAdView adView;
    private com.applovin.mediation.ads.MaxInterstitialAd interstitialAd;
    private SharedPreferences preferences;
    /**
     * Maps a view id to its View and is created lazily on the first lookup.
     */
    private HashMap viewCache;

    private final void loadVideos() {
        ProgressBar prog;
        // An empty token means the first page, so the centre spinner is used; later pages use the
        // bottom spinner.
        if ("".equals(nextPageToken)) {
            ProgressBar centerProgress = (ProgressBar) findCachedView(ViewIds.centerProgress);
            prog = centerProgress;
        } else {
            ProgressBar bottomProgress = (ProgressBar) findCachedView(ViewIds.bottomProgress);
            prog = bottomProgress;
        }
        prog.setVisibility(View.VISIBLE);

        String format = AppConfig.instance.getSearchUrl();
        String url = String.format(format, channelUrl);
        // The token is appended as-is to the end of the formatted URL, so the first request uses
        // the plain URL and a later one is url + "ABC" when the token is "ABC".
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(url + nextPageToken);
        // Groups the request under the tag "data" within the networking library.
        request.setTag("data");
        request.setPriority(Priority.HIGH);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                ProgressBar prog;
                // The token has not changed yet, so this hides the same bar that loadVideos
                // showed.
                if ("".equals(VideoActivity.this.nextPageToken)) {
                    prog = (ProgressBar) VideoActivity.this.findCachedView(ViewIds.centerProgress);
                } else {
                    prog = (ProgressBar) VideoActivity.this.findCachedView(ViewIds.bottomProgress);
                }
                prog.setVisibility(View.GONE);
                System.out.println(anError);
            }

            @Override
            public void onResponse(JSONObject response) {
                ProgressBar prog;
                if ("".equals(VideoActivity.this.nextPageToken)) {
                    prog = (ProgressBar) VideoActivity.this.findCachedView(ViewIds.centerProgress);
                } else {
                    prog = (ProgressBar) VideoActivity.this.findCachedView(ViewIds.bottomProgress);
                }
                prog.setVisibility(View.GONE);
                System.out.println(response);
                try {
                    VideoActivity videoActivity = VideoActivity.this;
                    // A response without "items" throws here, and the catch leaves both the list
                    // and the token unchanged.
                    JSONArray jSONArray = response.getJSONArray("items");
                    videoActivity.items = jSONArray;
                    VideoListAdapter videoListAdapter = VideoActivity.this.adapter;
                    videoListAdapter.addVideos(VideoActivity.this.items);
                    TextView textView = (TextView) VideoActivity.this.findCachedView(ViewIds.error_msg);
                    textView.setVisibility(View.GONE);
                    // The last page has no "nextPageToken", so the token is reset to "" and
                    // onLoadMore stops requesting more pages.
                    if (response.has("nextPageToken")) {
                        VideoActivity.this.nextPageToken = response.getString("nextPageToken");
                        return;
                    }
                    VideoActivity.this.nextPageToken = "";
                } catch (Exception e) {
                    e.printStackTrace();
                    // The token is assigned only at the end of the try block, so this still picks
                    // the bar that was shown for this request.
                    if ("".equals(VideoActivity.this.nextPageToken)) {
                        prog = (ProgressBar) VideoActivity.this.findCachedView(ViewIds.centerProgress);
                    } else {
                        prog = (ProgressBar) VideoActivity.this.findCachedView(ViewIds.bottomProgress);
                    }
                    prog.setVisibility(View.GONE);
                }
            }
        });
    }

    private final void setupAds() {
        interstitialAd = new MaxInterstitialAd(AppConfig.instance.getInterstitialAdUnitId(), this);
        MaxAdListener interstitialListener = new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // The interstitial is shown as soon as it loads, so it appears once when this
                // screen opens.
                interstitialAd.showAd();
            }
        };
        interstitialAd.setListener(interstitialListener);
        interstitialAd.loadAd();

        // The banner and the interstitial each use their own ad unit id.
        adView = new MaxAdView(AppConfig.instance.getBannerAdUnitId(), this);
        FrameLayout banner_layout = (FrameLayout) findCachedView(ViewIds.adView);
        // The banner goes into the adView frame, which is made visible only when a banner loads.
        banner_layout.addView(adView);

        MaxAdViewAdListener bannerListener = new MaxAdViewAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                banner_layout.setVisibility(View.VISIBLE);
            }
        };
        MaxAdView maxAdView = adView;
        maxAdView.setListener(bannerListener);

        // The banner fills the width and takes its height from the banner_height dimension.
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        adView.setLayoutParams(layoutParams);
        adView.setBackgroundColor(getResources().getColor(R.color.home_grey));
        adView.loadAd();
    }

    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View findViewById = (View) viewCache.get(i);
        // A missing id caches null, so findViewById is called again for it on each lookup.
        if (findViewById == null) {
            findViewById = findViewById(i);
            viewCache.put(i, findViewById);
        }
        return findViewById;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide animations after the default back handling finishes the activity.
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video);
        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            ActionBar supportActionBar2 = getSupportActionBar();
            supportActionBar2.setDisplayShowHomeEnabled(true);
        }

        try {
            // The entry is chosen by getSelectedIndex. If it fails, channelUrl stays "" and the
            // title is not set, but loadVideos still runs with "" in the URL.
            JSONObject jSONObject = AppConfig.instance.getResults().getJSONObject(AppConfig.instance.getSelectedIndex());
            String string = jSONObject.getString("ch_url");
            channelUrl = string;

            TextView textView = (TextView) findCachedView(ViewIds.custom_toolbar_title);
            textView.setText(jSONObject.getString("ch_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same preferences file the splash uses; it is read here for "remove_ads".
        preferences = getSharedPreferences(AppConfig.instance.getPrefsName(), Context.MODE_PRIVATE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView recycleView = (RecyclerView) findCachedView(ViewIds.recycleView);
        recycleView.setLayoutManager(layoutManager);

        try {
            EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page) {
                    // Once the last page has cleared the token, scrolling no longer sends
                    // requests, and the first page is not loaded again.
                    if (!"".equals(VideoActivity.this.nextPageToken)) {
                        VideoActivity.this.loadVideos();
                    }
                }
            };
            ((RecyclerView) findCachedView(ViewIds.recycleView)).addOnScrollListener(scrollListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new VideoListAdapter(this, items);
        RecyclerView recycleView2 = (RecyclerView) findCachedView(ViewIds.recycleView);
        recycleView2.setAdapter(adapter);

        // With no network the error text is shown, but a load is still attempted; a successful
        // response hides the text again.
        if (!AppConfig.instance.isNetworkAvailable(this)) {
            TextView textView2 = (TextView) findCachedView(ViewIds.error_msg);
            textView2.setVisibility(View.VISIBLE);
        } else {
            TextView textView3 = (TextView) findCachedView(ViewIds.error_msg);
            textView3.setVisibility(View.GONE);
        }
        loadVideos();
        SharedPreferences sharedPreferences = preferences;
        boolean removeAds = sharedPreferences.getBoolean("remove_ads", false);
        // Ads load only when both the stored preference and AppConfig's flag say ads are not
        // removed.
        if (!removeAds && !AppConfig.instance.isAdsRemoved()) {
            setupAds();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MaxInterstitialAd maxInterstitialAd = interstitialAd;
        // The interstitial and banner stay null when setupAds was skipped, hence the checks.
        if (maxInterstitialAd != null) {
            maxInterstitialAd.destroy();
        }
        MaxAdView maxAdView = adView;
        if (maxAdView != null) {
            maxAdView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like Back, including the slide animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
