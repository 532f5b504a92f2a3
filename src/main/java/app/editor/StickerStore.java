/*
 * Keeps one static map reference that all readers share; it is null until setStickers, and the map
 * is stored as given.
 */
package app.editor;

import java.util.ArrayList;
import java.util.Map;

/** The sticker packs' asset paths by key ("sticker1" to "sticker13"), filled by the photo editor. */
public class StickerStore {
    public static Map<String, ArrayList<String>> stickerMap;

    public static void setStickers(Map<String, ArrayList<String>> stickers) {
        stickerMap = stickers;
    }
}
