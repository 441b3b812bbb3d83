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
    private final String radioCategory = "radio_prefs";
    // Preference keys: custom radios, favourites and recently played stations.
    private final String indexOnePath = "custom_radios";
    private final String emptyJsonArray = "favourites";
    private final String indexZeroPath = "recent_stations";
    // Action of the broadcast that makes MediaPlayerService play the station at selectedIndex.
    private final String audioServiceClassName = "coders.hub.fm.radio.PLAY_STATION";
    // Banner and interstitial ad unit ids.
    private final String clientId = "banner";
    private final String secondaryId = "interstitial";
    // Station image address format; custom radios store whole URLs, so the image is used as is.
    private final String format = "%s";
    // Video thumbnail address, with %s for the video id.
    private final String thumbnailUrlFormat = "https://i.ytimg.com/vi/%s/hqdefault.jpg";
    // Video search address, with %s for the channel id; VideoActivity appends the page token.
    private String searchUrl =
            "https://www.googleapis.com/youtube/v3/search?part=snippet&order=date&maxResults=20&channelId=%s&pageToken=";

    // Radio categories (radio_data1), each with its cat_list of stations.
    private JSONArray playlist = new JSONArray();
    // Stations of the list being played, as read by the player service.
    private ArrayList<Station> stations;
    // The list being shown or opened: stations of a category, favourites, video channels...
    private JSONArray results = new JSONArray();
    // Copy of results taken by the player service when it loads its stations.
    private JSONArray videos = new JSONArray();
    // Video channels (cat_list of video_data) and their category name.
    private JSONArray favorites = new JSONArray();
    private String query = "";
    // App details (app_data1): store link, latest version code and update message.
    private String appStoreUrl = "";
    private int pageNumber;
    private String searchTerm = "";
    // Label of the list being opened.
    private String title = "";
    // Whether search lists the video channels instead of the radio stations.
    private boolean muted;
    // Whether ads are removed; cleared by the splash.
    private boolean loading;
    // Set when playback stopped for want of a network, so that the next play goes by broadcast.
    private boolean playing;
    // Whether the player service's status check has been started.
    private boolean repeat;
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

    public String getRadioCategory() {
        return radioCategory;
    }

    public String getIndexOnePath() {
        return indexOnePath;
    }

    public String getEmptyJsonArray() {
        return emptyJsonArray;
    }

    public String getIndexZeroPath() {
        return indexZeroPath;
    }

    public String getAudioServiceClassName() {
        return audioServiceClassName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    public String getFormat() {
        return format;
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

    public JSONArray getPlaylist() {
        return playlist;
    }

    public void setPlaylist(JSONArray playlist) {
        this.playlist = playlist;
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

    public JSONArray getVideos() {
        return videos;
    }

    public void setVideos(JSONArray videos) {
        this.videos = videos;
    }

    public JSONArray getFavorites() {
        return favorites;
    }

    public void setFavorites(JSONArray favorites) {
        this.favorites = favorites;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
