package com.video.editing.custom.flares;

/**
 * One entry of FlareCatalog; groups of flare layers are the only kind the assets hold.
 */
public class FlareItem {
}
