/*
 * A single, lazily made instance holds four fixed themes and the chosen one, which starts as the
 * first, Classic. getInstance is synchronized, so two threads never make two instances.
 */
package app.editor;

import com.video.editing.mask.MaskUtils.MaskEffect;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The slideshow themes shipped with the app, and the one the user chose.
 */
public class ThemeRepository {

    /** A theme: a name (its toString) and the effects its transitions take in turn. */
    public static class Theme {
        private final String name;
        private final List<MaskEffect> effects;

        Theme(String name, MaskEffect... effects) {
            this.name = name;
            // Arrays.asList wraps the varargs array and the wrapper is made read-only, so the
            // effect list cannot change after construction.
            this.effects = Collections.unmodifiableList(Arrays.asList(effects));
        }

        public List<MaskEffect> getEffects() {
            return effects;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static ThemeRepository instance;

    /**
     * The themes and their order are fixed; callers get this list itself, which cannot be changed.
     */
    private final List<Theme> themes = Collections.unmodifiableList(Arrays.asList(
            new Theme("Classic", MaskEffect.FADE),
            new Theme("Slide", MaskEffect.SLIDE, MaskEffect.WIPE),
            new Theme("Circle", MaskEffect.CIRCLE, MaskEffect.FADE),
            new Theme("Mix", MaskEffect.CIRCLE, MaskEffect.SLIDE, MaskEffect.WIPE, MaskEffect.FADE)));
    // Set on the main thread, read by ImageCreatorService's worker.
    private volatile Theme currentTheme = themes.get(0);

    private ThemeRepository() {
    }

    public static synchronized ThemeRepository getInstance() {
        if (instance == null) instance = new ThemeRepository();
        return instance;
    }

    public List<Theme> getThemes() {
        return themes;
    }

    public Theme getCurrentTheme() {
        return currentTheme;
    }

    public void setCurrentTheme(Theme theme) {
        currentTheme = theme;
    }
}
