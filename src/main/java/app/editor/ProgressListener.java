/*
 * The value is a float, so it may be a fraction of a percent.
 */
package app.editor;

/**
 * Told on the main thread how far the slideshow frames are, in percent.
 */
public interface ProgressListener {
    void onProgress(float percent);
}
