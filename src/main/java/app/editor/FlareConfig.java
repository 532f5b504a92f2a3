/*
 * flareTypes is null until init runs, so init must be called before any read. Calling init again
 * just replaces the array.
 */
package app.editor;

/**
 * The flare groups the list offers: folder names under assets/flares, in FlareCatalog's (name)
 * order, so a list position is a catalog index.
 */
public class FlareConfig {
    public static String[] flareTypes;

    public static void init() {
        flareTypes = new String[]{"flare1", "flare2", "flare3"};
    }
}
