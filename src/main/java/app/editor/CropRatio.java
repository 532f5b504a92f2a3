/*
 * An immutable value set once in the constructor. getRatioX and getRatioY return the same width
 * and height as floats, so 16:9 gives 16f and 9f. The mode markers pass through unchanged, so a
 * free crop reports 1000 as its ratioX.
 */
package app.editor;

/**
 * A crop shape: its name, the platform it suits ("Ins", "Fb", "Youtube", "Twitter" or "") and its
 * width:height. Widths of 0, 100 and 1000 mark the fit, circle and free modes. The crop's
 * ratioX:ratioY is the same width:height.
 */
public class CropRatio {
    private final String name;
    private final String platform;
    private final int width;
    private final int height;

    public CropRatio(String name, String platform, int width, int height) {
        this.name = name;
        this.platform = platform;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getRatioX() {
        return width;
    }

    public float getRatioY() {
        return height;
    }
}
