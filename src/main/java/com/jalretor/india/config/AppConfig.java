package com.jalretor.india.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalretor.india.model.Station;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The app's shared state, one instance for all screens and the player service: the lists loaded
 * by the splash, the list being shown or played, and the flags the screens hand to each other.
 * Values that nothing sets are the app's constants.
 */
public final class AppConfig {
    public static final AppConfig instance = new AppConfig();

    // Name of the preferences file every screen uses.
    private final String prefsName = "radio_prefs";
    // Preference keys: custom radios, favourites and recently played stations.
    private final String customRadiosKey = "custom_radios";
    private final String favouritesKey = "favourites";
    private final String recentStationsKey = "recent_stations";
    // Action of the broadcast that makes MediaPlayerService play the station at selectedIndex.
    private final String playStationAction = "coders.hub.fm.radio.PLAY_STATION";
    // Banner and interstitial ad unit ids.
    private final String bannerAdUnitId = "banner";
    private final String interstitialAdUnitId = "interstitial";
    // Station image address format; custom radios store whole URLs, so the image is used as is.
    private final String imageUrlFormat = "%s";
    // Video thumbnail address, with %s for the video id.
    private final String thumbnailUrlFormat = "https://i.ytimg.com/vi/%s/hqdefault.jpg";
    // Video search address, with %s for the channel id; VideoActivity appends the page token.
    private String searchUrl =
            "https://www.googleapis.com/youtube/v3/search?part=snippet&order=date&maxResults=20&channelId=%s&pageToken=";

    // Radio categories (radio_data1), each with its cat_list of stations.
    private JSONArray categories = new JSONArray();
    // Stations of the list being played, as read by the player service.
    private ArrayList<Station> stations;
    // The list being shown or opened: stations of a category, favourites, video channels...
    private JSONArray results = new JSONArray();
    // Copy of results taken by the player service when it loads its stations.
    private JSONArray playingList = new JSONArray();
    // Video channels (cat_list of video_data) and their category name.
    private JSONArray videoChannels = new JSONArray();
    private String videoCategoryName = "";
    // App details (app_data1): store link, latest version code and update message.
    private String appStoreUrl = "";
    private int latestVersionCode;
    private String updateMessage = "";
    // Label of the list being opened.
    private String title = "";
    // Whether search lists the video channels instead of the radio stations.
    private boolean videoSearch;
    // Whether ads are removed; cleared by the splash.
    private boolean adsRemoved;
    // Set when playback stopped for want of a network, so that the next play goes by broadcast.
    private boolean stoppedOffline;
    // Whether the player service's status check has been started.
    private boolean statusCheckStarted;
    // Index in results / stations of the station being played or opened.
    private int selectedIndex;

    private AppConfig() {
    }

    /**
     * Returns a new array holding every entry of the given one except the one at index.
     */
    public JSONArray copyWithoutIndex(JSONArray array, int index) {
        JSONArray copy = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                copy.put(array.opt(i));
            }
        }
        return copy;
    }

    /**
     * Whether there is a connected network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getPrefsName() {
        return prefsName;
    }

    public String getCustomRadiosKey() {
        return customRadiosKey;
    }

    public String getFavouritesKey() {
        return favouritesKey;
    }

    public String getRecentStationsKey() {
        return recentStationsKey;
    }

    public String getPlayStationAction() {
        return playStationAction;
    }

    public String getBannerAdUnitId() {
        return bannerAdUnitId;
    }

    public String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }

    public String getImageUrlFormat() {
        return imageUrlFormat;
    }

    public String getThumbnailUrlFormat() {
        return thumbnailUrlFormat;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public JSONArray getCategories() {
        return categories;
    }

    public void setCategories(JSONArray categories) {
        this.categories = categories;
    }

    public ArrayList<Station> getStations() {
        return stations;
    }

    public void setStations(ArrayList<Station> stations) {
        this.stations = stations;
    }

    public JSONArray getResults() {
        return results;
    }

    public void setResults(JSONArray results) {
        this.results = results;
    }

    public JSONArray getPlayingList() {
        return playingList;
    }

    public void setPlayingList(JSONArray playingList) {
        this.playingList = playingList;
    }

    public JSONArray getVideoChannels() {
        return videoChannels;
    }

    public void setVideoChannels(JSONArray videoChannels) {
        this.videoChannels = videoChannels;
    }

    public String getVideoCategoryName() {
        return videoCategoryName;
    }

    public void setVideoCategoryName(String videoCategoryName) {
        this.videoCategoryName = videoCategoryName;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setLatestVersionCode(int latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVideoSearch() {
        return videoSearch;
    }

    public void setVideoSearch(boolean videoSearch) {
        this.videoSearch = videoSearch;
    }

    public boolean isAdsRemoved() {
        return adsRemoved;
    }

    public void setAdsRemoved(boolean adsRemoved) {
        this.adsRemoved = adsRemoved;
    }

    public boolean isStoppedOffline() {
        return stoppedOffline;
    }

    public void setStoppedOffline(boolean stoppedOffline) {
        this.stoppedOffline = stoppedOffline;
    }

    public boolean isStatusCheckStarted() {
        return statusCheckStarted;
    }

    public void setStatusCheckStarted(boolean statusCheckStarted) {
        this.statusCheckStarted = statusCheckStarted;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
