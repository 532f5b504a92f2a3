/*
 * getUriForFile maps the file to a content URI under AUTHORITY. It throws IllegalArgumentException
 * when the file lies outside the paths the provider's configuration shares.
 */
package app.editor;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content URIs of the app's files for other apps, through the FileProvider that the manifest
 * declares under this authority.
 */
public class FileUriProvider {
    static final String AUTHORITY = "app.editor.fileprovider";

    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
