package com.facebook.react;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for React Native's activity (its native libraries cannot load on the JVM): it shows no JavaScript, and
 * hands its results on through its instance manager.
 */
public class ReactActivity extends AppCompatActivity {

    /**
     * Each activity gets a fresh manager here, not the application host's shared one.
     */
    private final ReactInstanceManager reactInstanceManager = new ReactInstanceManager();

    protected ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}
