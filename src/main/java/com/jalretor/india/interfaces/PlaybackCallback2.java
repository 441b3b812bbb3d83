package com.jalretor.india.interfaces;

/**
 * Starts MediaPlayerService; the lists call it when a station is tapped.
 */
public interface PlaybackCallback2 {
    void startService();
}
