package com.jalretor.india.playback;

/**
 * State that the player notification shows.
 */
public enum PlayerState {
    PLAYING,
    PAUSED
}
