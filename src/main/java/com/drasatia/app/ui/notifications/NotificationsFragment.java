package com.drasatia.app.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drasatia.app.R;
import com.drasatia.app.ui.live.LiveViewPagerAdapter;

/**
 * First page of the live pager. No notifications reach the app, so it shows the empty notice from
 * its layout.
 */
public class NotificationsFragment extends Fragment implements LiveViewPagerAdapter.PageFragment {

    /**
     * Takes no arguments; the page has no state to restore.
     */
    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notifications_fragment, container, false);
    }

    /**
     * Nothing on this page refreshes, so the pager's request to enable or disable refreshing has
     * nothing to act on.
     */
    @Override
    public void setRefreshingEnabled(boolean enabled) {
    }

    @Override
    public boolean isScrolledToTop() {
        // The notice does not scroll, so the page is always at its top.
        return true;
    }
}
