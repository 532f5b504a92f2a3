/*
 * Identifies a sticker by its pack number and its file name within that pack.
 */
package com.video.editing.model;

/**
 * One sticker: its file name inside the folder of its pack (assets sticker/pack/name).
 */
public class StickerItem {
    public String name;
    public int pack;

    public StickerItem(String name, int pack) {
        this.name = name;
        this.pack = pack;
    }
}
