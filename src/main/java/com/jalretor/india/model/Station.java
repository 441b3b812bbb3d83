package com.jalretor.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * One radio station, as the data holds it and as favourites and recents store it back: Gson reads
 * and writes it under the keys ch_name, ch_image and ch_url.
 */
public final class Station {
    @SerializedName("ch_name")
    private String name;
    @SerializedName("ch_image")
    private String image;
    @SerializedName("ch_url")
    private String url;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
