/*
 * Writes the chosen sort field and order as ints under public keys, so readers elsewhere use the
 * same names.
 */
package app.editor;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The sort field and order of the saved lists, kept in the default shared preferences.
 */
public class SortPrefs {
    public static final String KEY_SORT_FIELD = "sort_field";
    public static final String KEY_SORT_ORDER = "sort_order";

    public static void setSortField(Context context, int field) {
        // apply writes to disk in the background and returns at once, while the new value can be
        // read from memory straight away.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_SORT_FIELD, field).apply();
    }

    public static void setSortOrder(Context context, int order) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_SORT_ORDER, order).apply();
    }
}
