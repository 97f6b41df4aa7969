// Stand-in for ActionBar-PullToRefresh's Options (uk.co.senab): the header layout and the transformer that shows pull progress in it.
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {

    final int headerLayout;
    final DefaultHeaderTransformer headerTransformer;

    private Options(int headerLayout, DefaultHeaderTransformer headerTransformer) {
        this.headerLayout = headerLayout;
        this.headerTransformer = headerTransformer;
    }

    public static Builder create() {
        return new Builder();
    }

    public static final class Builder {
        private int mHeaderLayout;
        private DefaultHeaderTransformer mHeaderTransformer;

        public Builder headerLayout(int layoutId) {
            mHeaderLayout = layoutId;
            return this;
        }

        public Builder headerTransformer(DefaultHeaderTransformer transformer) {
            mHeaderTransformer = transformer;
            return this;
        }

        public Options build() {
            // A header layout that is never set stays 0 in this stub, unlike the library, which
            // defaults to its own header layout.
            return new Options(mHeaderLayout,
                    mHeaderTransformer != null ? mHeaderTransformer : new DefaultHeaderTransformer());
        }
    }
}
