package com.jalretor.india.interfaces;

/**
 * Closes the navigation drawer of the screen that holds it.
 */
public interface CloseDrawerListener {
    void close();
}
