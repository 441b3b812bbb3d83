package com.jalretor.india.interfaces;

/**
 * Starts MediaPlayerService; the lists call it when a station is tapped.
 */
public interface ServiceStarter {
    void startService();
}
