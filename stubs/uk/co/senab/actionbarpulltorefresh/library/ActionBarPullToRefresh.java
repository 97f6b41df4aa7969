// Stand-in for ActionBarPullToRefresh (uk.co.senab): sets a PullToRefreshLayout up with options, pullable children and a listener.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class ActionBarPullToRefresh {

    public static Setup from(Activity activity) {
        return new Setup(activity);
    }

    public static final class Setup {
        private final Activity mActivity;
        private Options mOptions;
        private boolean mAllChildrenPullable;
        private OnRefreshListener mListener;

        private Setup(Activity activity) {
            mActivity = activity;
        }

        public Setup options(Options options) {
            mOptions = options;
            return this;
        }

        public Setup allChildrenArePullable() {
            mAllChildrenPullable = true;
            return this;
        }

        public Setup listener(OnRefreshListener listener) {
            mListener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setup(mActivity, mOptions, mListener, mAllChildrenPullable);
        }
    }
}
