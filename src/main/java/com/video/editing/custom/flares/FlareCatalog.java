/*
 * Reads the flare groups from the app's assets once, at construction, into a list of
 * FlareGroupItem indexed in folder-name order. Each group's layer paths are sorted by file name,
 * and that order is the order FlareView draws them in.
 */
package com.video.editing.custom.flares;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The flare groups under assets/flares, one folder a group in name order; every image in a
 * folder but its thumb.png is a layer.
 */
public class FlareCatalog {
    public static final String FOLDER = "flares";
    private final List<FlareItem> items = new ArrayList<>();

    public FlareCatalog(Context context) {
        try {
            // a TreeSet sorts and keeps each folder once (some asset managers list nested files)
            Set<String> groups = new TreeSet<>();
            for (String name : context.getAssets().list(FOLDER)) {
                // Keeps only the first path segment, so nested entries count toward their own
                // folder.
                groups.add(name.split("/")[0]);
            }
            for (String group : groups) {
                String[] files = context.getAssets().list(FOLDER + "/" + group);
                Arrays.sort(files);
                List<String> layers = new ArrayList<>();
                for (String file : files) {
                    // Only a file named exactly thumb.png is left out; every other file becomes a
                    // layer.
                    if (!file.equals("thumb.png")) {
                        layers.add(FOLDER + "/" + group + "/" + file);
                    }
                }
                items.add(new FlareGroupItem(layers.toArray(new String[0])));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return items.size();
    }

    public FlareItem getItem(int index) {
        return items.get(index);
    }
}
