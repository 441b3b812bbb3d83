/*
 * Loads the app's remote settings from Firebase Realtime Database at startup, passes them to the
 * shared AppConfig singleton, and then opens MainActivity. onCreate attaches three listeners: one
 * for radio categories under "radio_data1", one for video categories under "video_data", and one
 * for update details under "app_data1". Each snapshot is turned into JSON text with Gson and
 * parsed with org.json. Only the radio listener moves on to MainActivity, either with fresh data
 * or, if the read is cancelled, with the copy cached in SharedPreferences. Video data is cached
 * the same way but never triggers navigation, and the AppLovin SDK starts alongside the reads.
 */
package com.jalretor.india;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import coders.hub.fm.radio.R;

import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalretor.india.config.AppConfig;
import com.safedk.android.utils.Logger;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SplashActivity extends AppCompatActivity {
    /**
     * Tag used by the Log.w calls when a database read is cancelled.
     */
    private final String tag = SplashActivity.class.getSimpleName();
    private SharedPreferences preferences;
    /**
     * Taken when the field is initialised and shared by onCreate's listeners and the delayed
     * goOffline in onDestroy.
     */
    private FirebaseDatabase database = FirebaseDatabase.getInstance();

    // Starts the given activity unless the intent is null.
    private static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private final void initAppLovinSdk() {
        AppLovinSdk instance = AppLovinSdk.getInstance(this);
        // The "max" mediation provider is set before initializeSdk, and the init callback is
        // empty, so nothing here waits for the SDK to finish starting.
        instance.setMediationProvider("max");

        AppLovinSdk.initializeSdk(this, configuration -> {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        DatabaseReference reference = database.getReference();
        // The app's preferences file, which keeps the cached "radio_data" and "video_data".
        preferences = getSharedPreferences(AppConfig.instance.getPrefsName(), Context.MODE_PRIVATE);
        // Ads are switched back on at every start; VideoActivity checks this flag together with
        // the stored "remove_ads" preference.
        AppConfig.instance.setAdsRemoved(false);
        // Being offline only shows a toast, and startup carries on; the listeners below decide
        // what happens next.
        if (!AppConfig.instance.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network_bar_text), Toast.LENGTH_LONG).show();
        }
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            getIntent().getStringExtra("url");
        }

        initAppLovinSdk();

        // addValueEventListener stays registered, so onDataChange can run again on later changes,
        // not just once.
        reference.child("radio_data1").addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(tag, "Failed to read value.", error.toException());
                SharedPreferences sharedPreferences = SplashActivity.this.preferences;
                String string = sharedPreferences.getString("radio_data", "");
                // With no cached copy, the empty default leaves the splash on screen and nothing
                // is started.
                if (!"".equals(string)) {
                    try {
                        JSONArray jsonArray = new JSONArray(string);
                        AppConfig.instance.setCategories(jsonArray);
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivitySafely(SplashActivity.this, intent);
                        SplashActivity.this.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Gson gson = new Gson();
                // If the JSON text is not an array, for example a map-shaped node, JSONArray
                // throws and the catch runs, so nothing is cached and there is no navigation.
                String json = gson.toJson(dataSnapshot.getValue());
                SharedPreferences sharedPreferences = SplashActivity.this.preferences;
                try {
                    JSONArray databaseJson = new JSONArray(json);
                    // Saved once it parses, so the cache keeps the last good copy.
                    sharedPreferences.edit().putString("radio_data", json).apply();
                    AppConfig.instance.setCategories(databaseJson);
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivitySafely(SplashActivity.this, intent);
                    SplashActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Video categories. Only the first array element is used: its "cat_list" goes to videoChannels
        // and its "cat_name" to videoCategoryName.
        reference.child("video_data").addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(tag, "Failed to read value.", error.toException());
                SharedPreferences sharedPreferences = SplashActivity.this.preferences;
                // This fallback only restores the video settings; leaving the splash is left to
                // the radio listener.
                String string = sharedPreferences.getString("video_data", "");
                if (!"".equals(string)) {
                    try {
                        JSONArray jsonArray = new JSONArray(string);
                        JSONObject jsonObj = jsonArray.getJSONObject(0);
                        AppConfig.instance.setVideoChannels(jsonObj.getJSONArray("cat_list"));
                        AppConfig.instance.setVideoCategoryName(jsonObj.getString("cat_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Gson gson = new Gson();
                String json = gson.toJson(dataSnapshot.getValue());
                SharedPreferences sharedPreferences = SplashActivity.this.preferences;
                // Unlike the radio data, this text is saved before parsing, so text that fails to
                // parse still replaces the cached copy.
                sharedPreferences.edit().putString("video_data", json).apply();
                try {
                    JSONArray databaseJson = new JSONArray(json);
                    // An empty array makes getJSONObject(0) throw; the exception is caught and the
                    // video settings stay unset.
                    JSONObject jsonObj = databaseJson.getJSONObject(0);
                    AppConfig.instance.setVideoChannels(jsonObj.getJSONArray("cat_list"));
                    AppConfig.instance.setVideoCategoryName(jsonObj.getString("cat_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // There is no cache for app data, so on a cancelled read the store link, version code and
        // update text keep whatever AppConfig already holds.
        reference.child("app_data1").addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(tag, "Failed to read value.", error.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Gson gson = new Gson();
                String s = gson.toJson(dataSnapshot.getValue());
                try {
                    JSONArray databaseJsonArray = new JSONArray(s);
                    JSONObject jobj = databaseJsonArray.getJSONObject(0);
                    AppConfig.instance.setAppStoreUrl(jobj.getString("app_link"));
                    // getInt throws if "version_code" is missing or not numeric; the link has
                    // already been set by then, but the update text is not.
                    AppConfig.instance.setLatestVersionCode(jobj.getInt("version_code"));
                    AppConfig.instance.setUpdateMessage(jobj.getString("update_text"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database goes offline 6000 ms after the activity is destroyed. Handler() uses the
        // current thread's looper, which is the main thread here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                database.goOffline();
            }
        }, 6000);
    }
}
