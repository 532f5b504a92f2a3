/*
 * Built through its Builder, it holds a section's header and item layout ids, which cannot change
 * after build.
 */
package app.editor;

/**
 * The layouts of one section of a SectionedAdapter: its header row and its item rows.
 */
public final class SectionConfig {
    private final int itemLayout;
    private final int headerLayout;

    private SectionConfig(Builder builder) {
        itemLayout = builder.itemLayout;
        headerLayout = builder.headerLayout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getItemLayout() {
        return itemLayout;
    }

    public int getHeaderLayout() {
        return headerLayout;
    }

    public static final class Builder {
        /**
         * A layout left unset stays 0. SectionedAdapter uses view type 0 for headers and the item
         * layout as the item view type, so the item layout must be set and non-zero.
         */
        private int itemLayout;
        private int headerLayout;

        public Builder itemLayout(int layout) {
            itemLayout = layout;
            return this;
        }

        public Builder headerLayout(int layout) {
            headerLayout = layout;
            return this;
        }

        public SectionConfig build() {
            return new SectionConfig(this);
        }
    }
}
