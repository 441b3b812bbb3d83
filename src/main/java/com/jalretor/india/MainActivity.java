/*
 * Runs the app's home screen for a radio player: a drawer menu, the category lists, a bottom
 * player bar and a banner ad. At start it builds the categories from AppConfig's shared JSON, then
 * binds to MediaPlayerService whenever a playing list exists. Once connected, it switches between
 * the player bar and the ad, and it registers itself as the service's playback callback so the bar
 * follows each state change. Most navigation works in one way: it loads data into the shared
 * AppConfig singleton (results, title, search mode) and then starts another activity, which reads
 * that state. Preferences hold the ad-removal flag, favourites, custom radios and the
 * recent-stations list.
 */
package com.jalretor.india;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import coders.hub.fm.radio.R;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.navigation.NavigationView;
import com.jalretor.india.adapters.GenresAdapter;
import com.jalretor.india.adapters.MainListAdapter;
import com.jalretor.india.config.AppConfig;
import com.jalretor.india.interfaces.CloseDrawerListener;
import com.jalretor.india.playback.PlaybackCallback;
import com.jalretor.india.interfaces.ServiceStarter;
import com.jalretor.india.models.CategoryItem;
import com.jalretor.india.model.Station;
import com.jalretor.india.service.MediaPlayerService;
import com.jalretor.india.service.NetworkChangeReceiver;
import com.safedk.android.utils.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import f.f.a.i_2;
import f.f.a.m;
import f.f.a.n;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the drawer-close listener, the playback callback and the service starter passed to the
 * adapters and to MediaPlayerService. Most of its state is reached through the shared AppConfig
 * singleton rather than through fields.
 */
public final class MainActivity extends AppCompatActivity implements CloseDrawerListener, PlaybackCallback, ServiceStarter {
    /**
     * Lazily created cache from view id to View, filled by _$_findCachedViewById. It is never
     * cleared, so it relies on the content view being set only once, in onCreate.
     */
    private HashMap _$_findViewCache;
    /**
     * Set by the exit and power buttons when the service is not bound. The next onServiceConnected
     * then stops the service instead of updating the UI.
     */
    private boolean exitRequested;
    /**
     * Tracks whether the genres list in the drawer is expanded. Each tap on the genres row flips
     * it.
     */
    private boolean genresExpanded;
    private m billingHelper;
    /**
     * Taken from the launch intent's "url" extra in onCreate and opened once in onResume, then
     * reset to null so it is not opened again.
     */
    private String pendingUrl;
    private MediaPlayerService playerService;
    /**
     * Becomes true only in onServiceConnected. It goes false on disconnect or on the exit path,
     * and onDestroy checks it before unbinding.
     */
    private boolean serviceBound;
    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private final NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
    /**
     * Stays null unless loadBannerAd ran, which is why onDestroy checks it for null before
     * destroying it.
     */
    private MaxAdView adView;
    /**
     * The code 101 is sent with the RECORD_AUDIO request and compared again in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 101;
    /**
     * Filled once by loadCategories. The same list instance goes to both GenresAdapter and
     * MainListAdapter, so both show the same entries.
     */
    private ArrayList<CategoryItem> categories = new ArrayList<>();
    /**
     * The station at AppConfig's selected index, refreshed by loadCurrentChannel.
     * saveRecentChannel reads it afterwards.
     */
    private Station currentChannel;
    /**
     * Assigned in onCreate before the service is bound, because onServiceConnected and most click
     * handlers read it.
     */
    private SharedPreferences prefs;
    /**
     * One intent slot that the click handlers reuse. Each handler replaces it before launching, so
     * its value always belongs to the last action.
     */
    private Intent launchIntent = new Intent();
    /**
     * Connects the activity to the running MediaPlayerService and decides what the bottom area
     * shows.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to the service's LocalBinder, so this only works for an
            // in-process binding to MediaPlayerService.
            MainActivity.this.playerService = ((MediaPlayerService.LocalBinder) iBinder).getService();
            MainActivity.this.setServiceBound(true);
            // On the exit path the service is stopped straight away and the method returns without
            // touching any views, because finish() has already been called.
            if (MainActivity.this.getExitRequested()) {
                MainActivity.this.setServiceBound(false);
                MainActivity.this.playerService.stopSelf();
                return;
            }
            // While audio plays, the player bar replaces the banner container, so the two are
            // never shown together.
            if (MainActivity.this.playerService.isPlaying()) {
                View bottomBar = MainActivity.this._$_findCachedViewById(ViewIds.main_bottom_bar);
                bottomBar.setVisibility(View.VISIBLE);
                FrameLayout frameLayout = (FrameLayout) MainActivity.this._$_findCachedViewById(ViewIds.adView);
                frameLayout.setVisibility(View.GONE);
                Intent intent = MainActivity.this.getIntent();
                Bundle extras = intent.getExtras();
                // When the activity was opened from the playback notification, it goes straight on
                // to the station screen, with the current playing list loaded as results.
                if (extras != null && Objects.equals(extras.getString("from"), "radio_noti")) {
                    AppConfig appConfig = AppConfig.instance;
                    appConfig.setResults(appConfig.getPlayingList());
                    launchActivity(MainActivity.this, new Intent(MainActivity.this, RadioStationActivity.class));
                    MainActivity.this.overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
                }
            } else {
                View bottomBar = MainActivity.this._$_findCachedViewById(ViewIds.main_bottom_bar);
                bottomBar.setVisibility(View.GONE);
                // The banner is shown only if both the stored "remove_ads" flag and AppConfig's
                // in-memory flag are false. Either one alone hides it.
                if (!MainActivity.this.prefs.getBoolean("remove_ads", false) && !AppConfig.instance.isAdsRemoved()) {
                    FrameLayout frameLayout2 = (FrameLayout) MainActivity.this._$_findCachedViewById(ViewIds.adView);
                    frameLayout2.setVisibility(View.VISIBLE);
                }
            }
            // Any failure while wiring the player controls is printed and swallowed, so a bad
            // station entry does not break the connection.
            try {
                MainActivity.this.initPlayerControls();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared here. playerService keeps its old reference, so other code
            // checks serviceBound where that matters.
            MainActivity.this.setServiceBound(false);
        }
    };

    // Starts the activity only for a non-null intent, logging the call.
    public static void launchActivity(Activity activity, Intent intent) {
        // Logs every launch attempt, then starts the activity. An ActivityNotFoundException from
        // startActivity is not caught here, so it reaches the callers' catch blocks.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored quietly rather than passed to startActivity.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked throwable reaches the caller
        // unchanged. The RuntimeException return type lets call sites write "throw
        // sneakyThrow(th)", which the compiler then treats as ending the path.
        throw (T) thrown;
    }

    /**
     * Shows the update dialog only when AppConfig's latest version code is greater than the
     * installed versionCode. For example, latest 12 against installed 10 shows it, while 10
     * against 10 does not. Any failure, including a missing package, is rethrown unchecked.
     */
    private final void checkForUpdate() {
        try {
            if (AppConfig.instance.getLatestVersionCode() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                showUpdateDialog();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Wires the bottom player bar. It registers this activity as the service callback, shows the
     * current channel if a playing list exists, and sets the next button and the play/pause
     * toggle. It is called after the service connects and again from onRestart.
     */
    private final void initPlayerControls() {
        // Registration comes first, so the playback callbacks (onLoading, onPlaying, onError and
        // others) update this activity's views.
        MediaPlayerService.Companion.setRadioInterface(this);
        if (AppConfig.instance.getPlayingList().length() > 0) {
            loadCurrentChannel();
        }
        ((ImageView) _$_findCachedViewById(ViewIds.iv_song_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next does nothing until the service is connected. After playNext, the bar is
                // refreshed from AppConfig's selected index.
                if (MainActivity.this.playerService != null) {
                    MainActivity.this.playerService.playNext();
                    MainActivity.this.loadCurrentChannel();
                }
            }
        });
        // The first icon shows the real state: pause while the service reports playing, and play
        // when it is paused or not yet connected.
        MediaPlayerService mediaPlayerService = this.playerService;
        ImageView toggleView;
        int iconRes;
        if (mediaPlayerService != null) {
            if (mediaPlayerService.isPlaying()) {
                toggleView = (ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle);
                iconRes = R.drawable.ic_pause;
            } else {
                toggleView = (ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle);
                iconRes = R.drawable.ic_play;
            }
        } else {
            toggleView = (ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle);
            iconRes = R.drawable.ic_play;
        }
        toggleView.setImageResource(iconRes);
        ((ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onError sets the stopped-offline flag when there is no network. In that state
                // the tap broadcasts AppConfig's play-station action instead of calling the
                // service, and then clears the flag.
                if (AppConfig.instance.isStoppedOffline()) {
                    Intent intent = new Intent(AppConfig.instance.getPlayStationAction());
                    MainActivity.this.sendBroadcast(intent);
                    AppConfig.instance.setStoppedOffline(false);
                } else {
                    ImageView imageView;
                    int icon;
                    MediaPlayerService service = MainActivity.this.playerService;
                    // Playing means pause and show the play icon. Any other state means play and
                    // show the pause icon, so the icon always shows the next action.
                    if (service != null && service.isPlaying()) {
                        service.pause();
                        imageView = (ImageView) MainActivity.this._$_findCachedViewById(ViewIds.iv_song_info_options_toggle);
                        icon = R.drawable.ic_play;
                    } else {
                        service.play();
                        imageView = (ImageView) MainActivity.this._$_findCachedViewById(ViewIds.iv_song_info_options_toggle);
                        icon = R.drawable.ic_pause;
                    }
                    imageView.setImageResource(icon);
                }
            }
        });
    }

    /**
     * Creates the MAX banner, adds it to the adView container, and then loads it. Only onCreate
     * calls it, and only when ads have not been removed.
     */
    private final void loadBannerAd() {

        // The ad unit id comes from AppConfig, and the view is tied to this activity's context.
        this.adView = new MaxAdView(AppConfig.instance.getBannerAdUnitId(), this);

        ((FrameLayout) _$_findCachedViewById(ViewIds.adView)).addView(this.adView);
        MaxAdViewAdListener adapterListener = new MaxAdViewAdListener() {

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

            // On load the container is made visible only while the player bar is hidden. This
            // keeps the rule that the bar and the banner never show at once.
            @Override
            public void onAdLoaded(MaxAd ad) {
                View bottomBar = MainActivity.this._$_findCachedViewById(ViewIds.main_bottom_bar);
                if (bottomBar.getVisibility() == View.GONE) {
                    FrameLayout frameLayout = (FrameLayout) MainActivity.this._$_findCachedViewById(ViewIds.adView);
                    frameLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        this.adView.setListener(adapterListener);

        // The height comes from the banner_height dimension, already in pixels, and the width
        // fills the container.
        int heightInPixels = getResources().getDimensionPixelSize(R.dimen.banner_height);

        this.adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightInPixels));

        this.adView.setBackgroundColor(getResources().getColor(R.color.home_grey));

        // Loading starts after the listener is set, so the onAdLoaded callback cannot be missed.
        this.adView.loadAd();
    }

    /**
     * Shows the selected station in the player bar: image, name, hidden spinner and visible
     * toggle. It then records the station as recently played. An index outside the stations list,
     * or any other failure, is printed, and the bar is left as it was.
     */
    private final void loadCurrentChannel() {
        try {
            ArrayList<Station> stations = AppConfig.instance.getStations();
            this.currentChannel = stations.get(AppConfig.instance.getSelectedIndex());
            RequestManager requestManager = Glide.with(getApplicationContext());
            // The image URL is built by inserting the station's image value into AppConfig's
            // format string.
            String imageUrl = String.format(AppConfig.instance.getImageUrlFormat(), this.currentChannel.getImage());
            com.bumptech.glide.DrawableTypeRequest<String> request = requestManager.load(imageUrl);
            // The same fallback drawable is used while the image loads and when it fails.
            request.placeholder(R.drawable.rescueimg6);
            request.error(R.drawable.rescueimg6);
            request.into((ImageView) _$_findCachedViewById(ViewIds.iv_song_image));
            TextView textView = (TextView) _$_findCachedViewById(ViewIds.tv_song_name);
            textView.setText(this.currentChannel.getName());
            ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(ViewIds.iv_loading);
            progressBar.setVisibility(View.GONE);
            ImageView imageView = (ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle);
            imageView.setVisibility(View.VISIBLE);
            // The recent list is updated only after the views are filled, so a failure earlier in
            // the method also skips saving.
            saveRecentChannel();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Turns each object in AppConfig's categories array into a CategoryItem. Each object must have
     * "cat_id", "cat_name" and "cat_list". The first entry that fails ends the loop, and the items
     * added before it are kept. The list is never cleared, so a second call would add duplicates.
     */
    private final void loadCategories() {
        try {
            int length = AppConfig.instance.getCategories().length();
            for (int i2 = 0; i2 < length; i2++) {
                CategoryItem categoryItem = new CategoryItem();
                JSONObject jSONObject = AppConfig.instance.getCategories().getJSONObject(i2);
                categoryItem.setId(jSONObject.getInt("cat_id"));
                categoryItem.setName(jSONObject.getString("cat_name"));
                categoryItem.setResults(jSONObject.getJSONArray("cat_list"));
                this.categories.add(categoryItem);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Moves the current channel to the front of the recent list, keeping at most 35 older entries.
    private final void saveRecentChannel() {
        // The empty array's text is the default, so a missing preference key reads as an empty
        // recent list.
        JSONArray jSONArray = new JSONArray();
        JSONArray jSONArray2 = new JSONArray();
        SharedPreferences sharedPreferences = this.prefs;
        String string = sharedPreferences.getString(AppConfig.instance.getRecentStationsKey(), jSONArray.toString());
        try {
            JSONArray jSONArray3 = new JSONArray(string);
            int length = jSONArray3.length();
            // Every stored entry with the same "ch_url" as the current station is removed, so the
            // station is not listed twice. Any read error ends the scan through the break, leaving
            // the array as filtered so far.
            for (int i2 = 0; i2 < length; i2++) {
                try {
                    String string2 = jSONArray3.getJSONObject(i2).getString("ch_url");
                    Station station = this.currentChannel;
                    if (Objects.equals(string2, station.getUrl())) {
                        jSONArray3 = AppConfig.instance.copyWithoutIndex(jSONArray3, i2);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    break;
                }
            }
            // The current station is serialized with Gson and put first, so the newest entry
            // always sits at index 0.
            Gson gson2 = new Gson();
            String q = gson2.toJson(this.currentChannel);
            jSONArray2.put(new JSONObject(q));
            int length2 = jSONArray3.length();
            for (int i3 = 0; i3 < length2; i3++) {
                // Only old indices 0 to 34 are copied. For example, 40 old entries give 1 + 35 =
                // 36 stored, and the 5 oldest are dropped.
                if (i3 <= 34) {
                    try {
                        jSONArray2.put(jSONArray3.getJSONObject(i3));
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }
            SharedPreferences sharedPreferences2 = this.prefs;
            // apply() writes in the background. The drawer's recent screen reads the same key
            // later.
            sharedPreferences2.edit().putString(AppConfig.instance.getRecentStationsKey(), jSONArray2.toString()).apply();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Shows a title-less dialog that cannot be cancelled. Confirm passes the id "1" to
     * billingHelper.d and then closes the dialog; cancel only closes it. The id "1" is the same
     * one given to the m constructor in onCreate and matched in the c and e callbacks.
     */
    public final void showPremiumDialog() {
        final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        View inflate = getLayoutInflater().inflate(R.layout.premium_alert, null);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        // The confirm button is found by the appcompat "add" id inside the inflated premium_alert
        // layout, and the cancel button by the app's own id.
        Button button = (Button) inflate.findViewById(androidx.appcompat.R.id.add);
        Button button2 = (Button) inflate.findViewById(R.id.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m helper = MainActivity.this.billingHelper;
                helper.d(MainActivity.this, "1");
                alertDialog.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(inflate);
        alertDialog.show();
    }

    /**
     * Shows a dialog that cannot be cancelled, with AppConfig's update message. "Update" opens
     * AppConfig's store URL through a VIEW intent, and "Not Now" only dismisses it.
     */
    private final void showUpdateDialog() {
        new AlertDialog.Builder(this).setTitle("Update App").setCancelable(false).setMessage(AppConfig.instance.getUpdateMessage())
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.instance.getAppStoreUrl()));
                        launchActivity(MainActivity.this, intent);
                    }
                }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    // Sends the user to the store if the package name or signing certificate does not match.
    private final void verifySigningKey() {
        Context applicationContext = getApplicationContext();
        // The package name is checked first. On a mismatch the store is opened and the method
        // returns before any signature is read.
        if (!Objects.equals(applicationContext.getPackageName(), "coders.hub.fm.radio")) {
            openStore();
            return;
        }
        String str = "Key";
        String str2 = "checkKey()";
        String str3 = "SHA";
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills the signatures array read
            // below.
            Signature[] signatureArr = getPackageManager().getPackageInfo(getPackageName(), 64).signatures;
            int length = signatureArr.length;
            for (int i2 = 0; i2 < length; i2++) {
                // Each signing certificate is hashed with a fresh "SHA" digest. Base64 with flags
                // 0 (DEFAULT) ends in a newline, which is why the text is trimmed before
                // comparing.
                MessageDigest instance = MessageDigest.getInstance(str3);
                instance.update(signatureArr[i2].toByteArray());
                byte[] encode = Base64.encode(instance.digest(), 0);
                // Each certificate whose encoded hash differs from the expected constant calls
                // openStore, which also finishes the activity.
                if (!new String(encode, StandardCharsets.UTF_8).trim().equals("WkZplz2vwHqfLc3iHCs6Pxyw4Lw=")) {
                    openStore();
                }
            }
        } catch (NoSuchAlgorithmException e2) {
            // Failures are logged under the tag "Key" and the method returns normally, so onCreate
            // goes on to the update check.
            Log.e(str, str2, e2);
        } catch (Exception e3) {
            Log.e(str, str2, e3);
        }
    }

    /**
     * Returns the view for an id, calling findViewById only on a cache miss. A null result is
     * stored too, but it still reads as a miss, so a missing view is looked up again on every
     * call.
     */
    public View _$_findCachedViewById(int i2) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i2));
        if (view == null) {
            view = findViewById(i2);
            this._$_findViewCache.put(Integer.valueOf(i2), view);
        }
        return view;
    }

    public final boolean getExitRequested() {
        return this.exitRequested;
    }

    public final boolean getGenresExpanded() {
        return this.genresExpanded;
    }

    public final Intent getLaunchIntent() {
        return this.launchIntent;
    }

    public final boolean getServiceBound() {
        return this.serviceBound;
    }

    /**
     * new Handler() binds to the calling thread's looper, so this callback must arrive on a thread
     * with one. The channel is reloaded 100 ms later instead of at once.
     */
    @Override
    public void next() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.loadCurrentChannel();
            }
        }, 100);
    }

    /**
     * Back closes an open drawer first. Only with the drawer closed does it fall through to the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (((DrawerLayout) _$_findCachedViewById(ViewIds.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout) _$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Setup runs in a fixed order: toolbar and drawer, click handlers, preferences, the m
     * instance, service binding, category adapters, permission request, network receiver, banner,
     * signature check, then update check.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) _$_findCachedViewById(ViewIds.toolbar));
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, (DrawerLayout) _$_findCachedViewById(ViewIds.drawer_layout), (Toolbar) _$_findCachedViewById(ViewIds.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The built-in drawer icon is turned off. The custom ic_back icon from
        // setHomeAsUpIndicator opens the drawer through the navigation click listener.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_back);
        ((DrawerLayout) _$_findCachedViewById(ViewIds.drawer_layout)).addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        Intent intent = getIntent();
        // getStringExtra gives null when there is no "url" extra, so pendingUrl can stay null even
        // when other extras exist.
        if (intent.getExtras() != null) {
            this.pendingUrl = getIntent().getStringExtra("url");
        }
        NavigationView navigationView = (NavigationView) _$_findCachedViewById(ViewIds.nav_view);
        ((RelativeLayout) navigationView.findViewById(ViewIds.rl_rate_us)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the market link first. If no activity can handle it, the
                // ActivityNotFoundException switches to the web store link.
                try {
                    MainActivity.this.setLaunchIntent(new Intent("android.intent.action.VIEW",
                            Uri.parse(MainActivity.this.getString(R.string.market_app_link))));
                    launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
                } catch (ActivityNotFoundException e1) {
                    MainActivity.this.setLaunchIntent(new Intent("android.intent.action.VIEW",
                            Uri.parse(MainActivity.this.getString(R.string.google_app_link))));
                    launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
                }
                ((DrawerLayout) MainActivity.this._$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
            }
        });
        NavigationView navigationView2 = (NavigationView) _$_findCachedViewById(ViewIds.nav_view);
        ((RelativeLayout) navigationView2.findViewById(ViewIds.rl_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares plain text made of the share_text string and the store URL, through a
                // chooser titled with share_via.
                MainActivity.this.setLaunchIntent(new Intent("android.intent.action.SEND"));
                MainActivity.this.getLaunchIntent().setType("text/plain");
                MainActivity.this.getLaunchIntent().putExtra("android.intent.extra.TEXT",
                        MainActivity.this.getString(R.string.share_text) + " " + AppConfig.instance.getAppStoreUrl());
                launchActivity(MainActivity.this,
                        Intent.createChooser(MainActivity.this.getLaunchIntent(), MainActivity.this.getString(R.string.share_via)));
                ((DrawerLayout) MainActivity.this._$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
            }
        });
        ((TextView) _$_findCachedViewById(ViewIds.main_videos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before SearchActivity opens, AppConfig is switched to video-search mode and
                // given the video channels and the video category name, because the next screen
                // reads that shared state.
                MainActivity.this.setLaunchIntent(new Intent(MainActivity.this, SearchActivity.class));
                AppConfig.instance.setVideoSearch(true);
                AppConfig appConfig = AppConfig.instance;
                appConfig.setResults(appConfig.getVideoChannels());
                AppConfig appConfig2 = AppConfig.instance;
                appConfig2.setTitle(appConfig2.getVideoCategoryName());
                launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
                MainActivity.this.overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
            }
        });
        ((TextView) _$_findCachedViewById(ViewIds.main_fb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.setLaunchIntent(new Intent("android.intent.action.VIEW",
                        Uri.parse(MainActivity.this.getString(R.string.fb_page))));
                // resolveActivity is checked first, so the page opens only when some app can
                // handle it. Otherwise the tap does nothing.
                if (MainActivity.this.getLaunchIntent().resolveActivity(MainActivity.this.getPackageManager()) != null) {
                    launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
                }
            }
        });
        ((TextView) _$_findCachedViewById(ViewIds.main_add_channels)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads the stored custom radios (defaulting to an empty array) into AppConfig
                // before opening AddCustomActivity. Malformed stored JSON is rethrown unchecked
                // through sneakyThrow.
                try {
                    JSONArray jsonArray = new JSONArray();
                    SharedPreferences sharedPreferences = MainActivity.this.prefs;
                    String string = sharedPreferences.getString(AppConfig.instance.getCustomRadiosKey(), jsonArray.toString());
                    JSONArray channels = new JSONArray(string);
                    AppConfig.instance.setResults(channels);
                    AppConfig.instance.setTitle(MainActivity.this.getString(R.string.important_note));
                    MainActivity.this.setLaunchIntent(new Intent(MainActivity.this, AddCustomActivity.class));
                    launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
                    MainActivity.this.overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }
        });
        NavigationView navigationView3 = (NavigationView) _$_findCachedViewById(ViewIds.nav_view);
        ((RelativeLayout) navigationView3.findViewById(ViewIds.rl_submit_feedback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A SENDTO mailto URI with the app's address narrows the chooser to email apps.
                // The subject comes from email_subject.
                MainActivity.this.setLaunchIntent(new Intent("android.intent.action.SENDTO",
                        Uri.fromParts("mailto", MainActivity.this.getString(R.string.email_id), null)));
                MainActivity.this.getLaunchIntent()
                        .putExtra("android.intent.extra.SUBJECT", MainActivity.this.getString(R.string.email_subject));
                Intent chooser = Intent.createChooser(MainActivity.this.getLaunchIntent(), "Send Feedback via:");
                launchActivity(MainActivity.this, chooser);
                ((DrawerLayout) MainActivity.this._$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
            }
        });
        NavigationView navigationView4 = (NavigationView) _$_findCachedViewById(ViewIds.nav_view);
        ((RelativeLayout) navigationView4.findViewById(ViewIds.rl_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DrawerLayout) MainActivity.this._$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
            }
        });
        // prefs must be set before bindPlayerService below, because onServiceConnected reads the
        // "remove_ads" flag from it.
        this.prefs = getSharedPreferences(AppConfig.instance.getPrefsName(), Context.MODE_PRIVATE);
        // Built with the single id "1", two empty lists, the license_key string and true.
        // onDestroy calls b() on the same instance.
        this.billingHelper = new m(this, Collections.singletonList("1"), Collections.emptyList(), Collections.emptyList(), getString(R.string.license_key), true);
        m mVar = this.billingHelper;
        mVar.a(new n() {
            @Override
            public void a(Map<String, String> map) {
            }

            // When callback c reports id "1", the removal flag is saved to preferences and to
            // AppConfig, and the banner container is hidden for this session.
            @Override
            public void c(i_2 purchaseInfo) {
                if (Objects.equals(purchaseInfo.a(), "1")) {
                    SharedPreferences sharedPreferences = MainActivity.this.prefs;
                    sharedPreferences.edit().putBoolean("remove_ads", true).apply();
                    AppConfig.instance.setAdsRemoved(true);
                    FrameLayout frameLayout = (FrameLayout) MainActivity.this._$_findCachedViewById(ViewIds.adView);
                    frameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void e(i_2 purchaseInfo) {
                if (Objects.equals(purchaseInfo.a(), "1")) {
                    SharedPreferences sharedPreferences = MainActivity.this.prefs;
                    sharedPreferences.edit().putBoolean("remove_ads", true).apply();
                    AppConfig.instance.setAdsRemoved(true);
                    FrameLayout frameLayout = (FrameLayout) MainActivity.this._$_findCachedViewById(ViewIds.adView);
                    frameLayout.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.ads_removed), Toast.LENGTH_LONG).show();
                }
            }
        });
        ((TextView) _$_findCachedViewById(ViewIds.main_favs)).setOnClickListener(new View.OnClickListener() {
            // Opens ShowAllActivity with the stored favourites (or an empty array). The drawer's
            // favourites row below does the same and also closes the drawer.
            @Override
            public void onClick(View view) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    SharedPreferences sharedPreferences = MainActivity.this.prefs;
                    String string = sharedPreferences.getString(AppConfig.instance.getFavouritesKey(), jsonArray.toString());
                    JSONArray favourites = new JSONArray(string);
                    AppConfig.instance.setResults(favourites);
                    AppConfig.instance.setTitle(MainActivity.this.getString(R.string.favourites));
                    MainActivity.this.setLaunchIntent(new Intent(MainActivity.this, ShowAllActivity.class));
                    launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }
        });
        NavigationView navigationView5 = (NavigationView) _$_findCachedViewById(ViewIds.nav_view);
        ((RelativeLayout) navigationView5.findViewById(ViewIds.rl_fav)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    SharedPreferences sharedPreferences = MainActivity.this.prefs;
                    String string = sharedPreferences.getString(AppConfig.instance.getFavouritesKey(), jsonArray.toString());
                    JSONArray favourites = new JSONArray(string);
                    AppConfig.instance.setResults(favourites);
                    AppConfig.instance.setTitle(MainActivity.this.getString(R.string.favourites));
                    MainActivity.this.setLaunchIntent(new Intent(MainActivity.this, ShowAllActivity.class));
                    launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
                    ((DrawerLayout) MainActivity.this._$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }
        });
        NavigationView navigationView6 = (NavigationView) _$_findCachedViewById(ViewIds.nav_view);
        ((RelativeLayout) navigationView6.findViewById(ViewIds.rl_recent)).setOnClickListener(new View.OnClickListener() {
            // Lists the recent stations that saveRecentChannel writes, newest first, under the
            // recently_played title.
            @Override
            public void onClick(View view) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    SharedPreferences sharedPreferences = MainActivity.this.prefs;
                    String string = sharedPreferences.getString(AppConfig.instance.getRecentStationsKey(), jsonArray.toString());
                    JSONArray recent = new JSONArray(string);
                    AppConfig.instance.setResults(recent);
                    AppConfig.instance.setTitle(MainActivity.this.getString(R.string.recently_played));
                    MainActivity.this.setLaunchIntent(new Intent(MainActivity.this, ShowAllActivity.class));
                    launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
                    ((DrawerLayout) MainActivity.this._$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }
        });
        NavigationView navigationView7 = (NavigationView) _$_findCachedViewById(ViewIds.nav_view);
        ((RelativeLayout) navigationView7.findViewById(ViewIds.rl_remove_ads)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = MainActivity.this.prefs;
                // Only the stored flag is checked here. If it is unset the premium dialog opens;
                // otherwise a toast says ads are already removed.
                if (!sharedPreferences.getBoolean("remove_ads", false)) {
                    MainActivity.this.showPremiumDialog();
                } else {
                    Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.ads_removed), Toast.LENGTH_LONG).show();
                }
                ((DrawerLayout) MainActivity.this._$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
            }
        });
        NavigationView navigationView8 = (NavigationView) _$_findCachedViewById(ViewIds.nav_view);
        ((RelativeLayout) navigationView8.findViewById(ViewIds.rl_disclaimer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The disclaimer page opens in WebviewActivity through the same "url" and "name"
                // extras that onResume uses for pending links.
                MainActivity.this.setLaunchIntent(new Intent(MainActivity.this, WebviewActivity.class));
                MainActivity.this.getLaunchIntent().putExtra("url", MainActivity.this.getString(R.string.disclaimer_url));
                MainActivity.this.getLaunchIntent().putExtra("name", MainActivity.this.getString(R.string.disclaimer));
                launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
                ((DrawerLayout) MainActivity.this._$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
            }
        });

        try {
            // The service is bound only when a playing list exists. Without one, binding waits for
            // onRestart.
            if (AppConfig.instance.getPlayingList().length() > 0) {
                bindPlayerService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NavigationView navigationView9 = (NavigationView) _$_findCachedViewById(ViewIds.nav_view);
        ((RelativeLayout) navigationView9.findViewById(ViewIds.rl_exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DrawerLayout) MainActivity.this._$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
                // Clears the offline flag before exiting so a stale state is not carried over.
                AppConfig.instance.setStoppedOffline(false);
                try {
                    // When unbound, binding with exitRequested set lets onServiceConnected stop
                    // the service; BIND_AUTO_CREATE creates it for that if needed. When bound, the
                    // service is stopped at once. The activity finishes in both cases.
                    if (!MainActivity.this.getServiceBound()) {
                        MainActivity.this.setExitRequested(true);
                        MainActivity.this.bindPlayerService();
                    } else {
                        MainActivity.this.playerService.stopSelf();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                MainActivity.this.finish();
            }
        });
        ((ImageView) _$_findCachedViewById(ViewIds.power)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same shutdown as the drawer's exit row, without the drawer close.
                AppConfig.instance.setStoppedOffline(false);
                try {
                    if (!MainActivity.this.getServiceBound()) {
                        MainActivity.this.setExitRequested(true);
                        MainActivity.this.bindPlayerService();
                    } else {
                        MainActivity.this.playerService.stopSelf();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                MainActivity.this.finish();
            }
        });

        ((TextView) _$_findCachedViewById(ViewIds.main_more_apps)).setOnClickListener(new View.OnClickListener() {
            // Closes the drawer, then opens the developer_link page. The drawer's "more" row below
            // does the same.
            @Override
            public void onClick(View view) {
                ((DrawerLayout) MainActivity.this._$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
                MainActivity.this.setLaunchIntent(new Intent("android.intent.action.VIEW",
                        Uri.parse(MainActivity.this.getString(R.string.developer_link))));
                launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
            }
        });
        NavigationView navigationView10 = (NavigationView) _$_findCachedViewById(ViewIds.nav_view);
        ((RelativeLayout) navigationView10.findViewById(ViewIds.rl_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DrawerLayout) MainActivity.this._$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
                MainActivity.this.setLaunchIntent(new Intent("android.intent.action.VIEW",
                        Uri.parse(MainActivity.this.getString(R.string.developer_link))));
                launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
            }
        });
        _$_findCachedViewById(ViewIds.main_bottom_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the player bar loads the current playing list as results, so the station
                // screen opens on the station that is playing.
                AppConfig appConfig = AppConfig.instance;
                appConfig.setResults(appConfig.getPlayingList());
                Intent stationIntent = new Intent(MainActivity.this, RadioStationActivity.class);
                launchActivity(MainActivity.this, stationIntent);
                MainActivity.this.overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
            }
        });
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.nav_recyclerView);
        // Nested scrolling is turned off so the genres list scrolls together with the drawer
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        NavigationView navigationView11 = (NavigationView) _$_findCachedViewById(ViewIds.nav_view);
        ((RelativeLayout) navigationView11.findViewById(ViewIds.rl_genres)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The indicator icon is looked up inside the NavigationView on every tap, not
                // through the view cache.
                ImageView indicator = (ImageView) ((NavigationView) MainActivity.this._$_findCachedViewById(ViewIds.nav_view))
                        .findViewById(R.id.indicator);
                int iconRes;
                // A collapsed list becomes visible with the expanded icon, and an expanded list is
                // hidden with the plain icon.
                if (!MainActivity.this.getGenresExpanded()) {
                    MainActivity.this.setGenresExpanded(true);
                    RecyclerView genresList = (RecyclerView) MainActivity.this._$_findCachedViewById(ViewIds.nav_recyclerView);
                    genresList.setVisibility(View.VISIBLE);
                    iconRes = R.drawable.ic_indicator_expanded;
                } else {
                    MainActivity.this.setGenresExpanded(false);
                    RecyclerView genresList = (RecyclerView) MainActivity.this._$_findCachedViewById(ViewIds.nav_recyclerView);
                    genresList.setVisibility(View.GONE);
                    iconRes = R.drawable.ic_indicator;
                }
                indicator.setImageResource(iconRes);
            }
        });
        ((ImageView) _$_findCachedViewById(ViewIds.search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.setLaunchIntent(new Intent(MainActivity.this, SearchActivity.class));
                // Search mode is reset to stations, and the title set to the app name, because
                // earlier video taps may have left AppConfig in video mode.
                AppConfig.instance.setVideoSearch(false);
                AppConfig.instance.setTitle(MainActivity.this.getString(R.string.app_name));
                launchActivity(MainActivity.this, MainActivity.this.getLaunchIntent());
                MainActivity.this.overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
            }
        });
        // The categories must be loaded before both adapters are built, because the adapters take
        // the list instance as it stands.
        loadCategories();
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ViewIds.nav_recyclerView);
        // setHasFixedSize tells RecyclerView that adapter changes do not resize the list itself.
        recyclerView2.setHasFixedSize(true);
        GenresAdapter genresAdapter = new GenresAdapter(this, this.categories, this);
        RecyclerView recyclerView3 = (RecyclerView) _$_findCachedViewById(ViewIds.nav_recyclerView);
        recyclerView3.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecyclerView recyclerView4 = (RecyclerView) _$_findCachedViewById(ViewIds.nav_recyclerView);
        recyclerView4.setAdapter(genresAdapter);
        RecyclerView recyclerView5 = (RecyclerView) _$_findCachedViewById(ViewIds.recyclerView);
        recyclerView5.setHasFixedSize(true);
        MainListAdapter mainListAdapter = new MainListAdapter(this, this.categories, this);
        RecyclerView recyclerView6 = (RecyclerView) _$_findCachedViewById(ViewIds.recyclerView);
        recyclerView6.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecyclerView recyclerView7 = (RecyclerView) _$_findCachedViewById(ViewIds.recyclerView);
        recyclerView7.setAdapter(mainListAdapter);
        // RECORD_AUDIO is requested only when it is not yet granted. The answer comes back in
        // onRequestPermissionsResult with code 101.
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, this.permissionRequestCode);
        }
        // Listens for the connectivity-change broadcast. onDestroy unregisters the same receiver
        // instance.
        registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        SharedPreferences sharedPreferences2 = this.prefs;
        // The banner is created only when neither removal flag is set. Otherwise adView stays
        // null.
        if (!sharedPreferences2.getBoolean("remove_ads", false) && !AppConfig.instance.isAdsRemoved()) {
            loadBannerAd();
        }
        // The signature check runs before the update check. If it called openStore, the activity
        // is already finishing, yet the update check still runs.
        verifySigningKey();
        checkForUpdate();
    }

    @Override
    protected void onDestroy() {
        // Cleanup undoes what onCreate and the binding set up: the receiver, the service binding,
        // the m instance, and the banner if one was made.
        super.onDestroy();
        unregisterReceiver(this.networkReceiver);
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
        }

        if (this.billingHelper != null) {
            m mVar = this.billingHelper;
            mVar.b();
        }
        if (this.adView != null) {
            this.adView.destroy();
        }

        // The same preferences file is opened again by name, and "sleepTime" is reset to 0 each
        // time the activity is destroyed.
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.instance.getPrefsName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("sleepTime", 0).apply();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // A notification tap on an activity that is already running comes here. It opens the
        // station screen only if the service is connected and playing.
        if (extras != null && Objects.equals(extras.getString("from"), "radio_noti") && this.playerService != null) {
            if (this.playerService.isPlaying()) {
                AppConfig appConfig = AppConfig.instance;
                appConfig.setResults(appConfig.getPlayingList());
                launchActivity(this, new Intent(this, RadioStationActivity.class));
                overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Asks again only while the permission is still denied and the system says a rationale
        // should be shown. After the user picks "don't ask again" the rationale check is false, so
        // the requests stop.
        if (permissions.length != 0 && requestCode == this.permissionRequestCode && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, this.permissionRequestCode);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When unbound, binding lets onServiceConnected set up the UI. When bound, the bar and
        // banner are updated here directly.
        if (!this.serviceBound) {
            bindPlayerService();
        } else {
            try {
                if (this.playerService != null) {
                    MediaPlayerService mediaPlayerService = this.playerService;
                    // The player bar and controls are restored only while playing. The return
                    // skips the banner branch below.
                    if (mediaPlayerService.isPlaying()) {
                        View bottomBar = _$_findCachedViewById(ViewIds.main_bottom_bar);
                        bottomBar.setVisibility(View.VISIBLE);
                        FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(ViewIds.adView);
                        frameLayout.setVisibility(View.GONE);
                        initPlayerControls();
                        return;
                    }
                }
                View bottomBar2 = _$_findCachedViewById(ViewIds.main_bottom_bar);
                bottomBar2.setVisibility(View.GONE);
                SharedPreferences sharedPreferences = this.prefs;
                // With nothing playing, the bar is hidden and the banner container shown, unless
                // either removal flag is set.
                if (!sharedPreferences.getBoolean("remove_ads", false) && !AppConfig.instance.isAdsRemoved()) {
                    FrameLayout frameLayout2 = (FrameLayout) _$_findCachedViewById(ViewIds.adView);
                    frameLayout2.setVisibility(View.VISIBLE);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String str = this.pendingUrl;
        if (str != null) {
            Intent intent;
            // A Play Store link opens in whatever handles VIEW. Any other URL opens in
            // WebviewActivity with the title "Message".
            if (str.contains("play.google.com")) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(this.pendingUrl));
            } else {
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", this.pendingUrl);
                intent.putExtra("name", "Message");
            }
            launchActivity(this, intent);
            overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
            // Cleared after launching, so the link opens once rather than on every resume.
            this.pendingUrl = null;
        }
    }

    /**
     * Opens the app's store page, falling back from the market link to the web link when nothing
     * handles the first. It then shows the update_app toast and finishes the activity.
     */
    public final void openStore() {
        try {
            this.launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_app_link)));
            launchActivity(this, this.launchIntent);
        } catch (ActivityNotFoundException unused) {
            this.launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_app_link)));
            launchActivity(this, this.launchIntent);
        }
        Toast.makeText(this, getString(R.string.update_app), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void pause() {
        ((ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_pause);
    }

    public final void setExitRequested(boolean z) {
        this.exitRequested = z;
    }

    public final void setGenresExpanded(boolean z) {
        this.genresExpanded = z;
    }

    public final void setLaunchIntent(Intent intent) {
        this.launchIntent = intent;
    }

    public final void setServiceBound(boolean z) {
        this.serviceBound = z;
    }

    @Override
    public void onLoading() {
        // While a stream loads, the spinner takes the toggle's place until onPlaying or onError
        // brings the toggle back.
        ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(ViewIds.iv_loading);
        progressBar.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle);
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(ViewIds.iv_loading);
        progressBar.setVisibility(View.GONE);
        ImageView imageView = (ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle);
        imageView.setVisibility(View.VISIBLE);
        ((ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_play);
        // The default message says the channel is unavailable. Without a network it is replaced
        // and stoppedOffline is set, so the next toggle tap broadcasts the play action.
        String string = getString(R.string.current_channel_is_not_available);
        AppConfig.instance.setStoppedOffline(false);
        if (!AppConfig.instance.isNetworkAvailable(this)) {
            string = getString(R.string.no_network_bar_text);
            AppConfig.instance.setStoppedOffline(true);
        }
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPaused() {
        ((ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_play);
    }

    @Override
    public void previous() {
        // Works like next(): the bar is reloaded 100 ms later from AppConfig's selected index.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.loadCurrentChannel();
            }
        }, 100);
    }

    @Override
    public void startService() {
        // Starts the service rather than binding to it, so it keeps running after this activity
        // unbinds.
        startService(new Intent(this, MediaPlayerService.class));
    }

    @Override
    public void close() {
        ((DrawerLayout) _$_findCachedViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START);
    }

    private final void bindPlayerService() {
        // Guards against binding again once connected. serviceBound becomes true only in
        // onServiceConnected.
        if (!this.serviceBound) {
            bindService(new Intent(this, MediaPlayerService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onPlaying() {
        // A stream that started playing clears the offline flag, so later toggle taps go to the
        // service again.
        AppConfig.instance.setStoppedOffline(false);
        ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(ViewIds.iv_loading);
        progressBar.setVisibility(View.GONE);
        ImageView imageView = (ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle);
        imageView.setVisibility(View.VISIBLE);
        // The icon is set from the service's own state: pause while it reports playing, and play
        // otherwise, including when it is not yet connected.
        if (this.playerService != null) {
            MediaPlayerService mediaPlayerService = this.playerService;
            if (mediaPlayerService.isPlaying()) {
                ((ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_pause);
                return;
            }
        }
        ((ImageView) _$_findCachedViewById(ViewIds.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_play);
    }
}
