package com.jalretor.india.playback;

/**
 * What MediaPlayerService tells the screen that shows the player.
 */
public interface PlaybackCallback {
    // The station can't be played.
    void onError();

    // The station is playing.
    void onPlaying();

    // A station is being loaded.
    void onLoading();

    // Play was pressed in the notification.
    void pause();

    // Playback was paused from the notification.
    void onPaused();

    // Next was pressed in the notification.
    void next();

    // Previous was pressed in the notification.
    void previous();
}
