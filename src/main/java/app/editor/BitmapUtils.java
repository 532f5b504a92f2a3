/*
 * Opens the asset through the AssetManager of the given Resources, decodes it at full size with no
 * sampling, and closes the stream. Read failures are logged under the BitmapUtils tag.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /** Decodes the image at the assets path; null when it cannot be read. */
    public static Bitmap decodeAsset(Resources resources, String assetPath) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            AppLog.log("BitmapUtils", e.toString());
            return null;
        }
    }
}
