/*
 * Keeps the render state the whole process shares as static fields, along with the one Application
 * instance that screens and the frame-making service use to reach the current progress listener.
 * The instance is set in onCreate, which runs before any activity or service starts, so
 * getInstance returns null only before that point.
 */
package com.video.editing;

import android.app.Application;

import app.editor.ProgressListener;

/**
 * The app's Application: the one place for the render state the service and the screens share.
 */
public class MyApplication extends Application {

    /** True while ImageCreatorService is writing frames. */
    public static boolean videoCreated;
    /** Set to stop a run of ImageCreatorService. */
    public static boolean exportCancelled;
    /** Size of the slideshow frames, in pixels. */
    public static int VIDEO_WIDTH = 1280;
    public static int VIDEO_HEIGHT = 720;

    /**
     * Set once in onCreate; the Application object lives as long as the process does.
     */
    private static MyApplication instance;
    /**
     * Only one listener is held at a time, and setting a new one replaces the previous screen's.
     */
    private ProgressListener progressListener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
