/*
 * Holds one fixed, unmodifiable list of crop ratios, shared by every caller.
 */
package app.editor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The crop ratios in the order the crop panel lists them; the first three are the mode markers. */
public class RatioProvider {

    /**
     * Each entry is a name, a second string that is empty for some, and two numbers; the three
     * markers carry 0:0, 1000:1000 and 100:100 rather than a real ratio, and Cover is 205:78.
     */
    private static final List<CropRatio> RATIOS = Collections.unmodifiableList(Arrays.asList(
            new CropRatio("Fit", "", 0, 0),
            new CropRatio("Free", "", 1000, 1000),
            new CropRatio("Circle", "", 100, 100),
            new CropRatio("1:1", "Ins", 1, 1),
            new CropRatio("4:5", "Ins", 4, 5),
            new CropRatio("Story", "Ins", 9, 16),
            new CropRatio("16:9", "Youtube", 16, 9),
            new CropRatio("Cover", "Fb", 205, 78),
            new CropRatio("Post", "Twitter", 2, 1),
            new CropRatio("3:4", "", 3, 4),
            new CropRatio("4:3", "", 4, 3),
            new CropRatio("2:3", "", 2, 3),
            new CropRatio("3:2", "", 3, 2)));

    public static List<CropRatio> getRatios() {
        return RATIOS;
    }
}
