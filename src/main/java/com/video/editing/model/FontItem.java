/*
 * Holds one font choice as a plain mutable pair of label and typeface location, both set once by
 * the constructor.
 */
package com.video.editing.model;

/**
 * One entry of the font picker: the name shown and where the typeface comes from (a file path or
 * an asset path; none for the default typeface).
 */
public class FontItem {
    public String displayName;
    public String path;

    public FontItem(String displayName, String path) {
        this.displayName = displayName;
        this.path = path;
    }
}
