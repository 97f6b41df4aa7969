/*
 * Supplies the seven pages of the live pager: notifications at position 0 and six classification
 * tables at 1 to 6, each with a matching title. Every fragment getItem creates is also stored by
 * position, so callers can reach it through getFragment as a PageFragment until destroy clears the
 * map.
 */
package com.drasatia.app.ui.live;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;
import com.drasatia.app.ui.classifications.Classification;
import com.drasatia.app.ui.classifications.LiveClassificationFragment;
import com.drasatia.app.ui.live.test.TestRecyclerViewFragment;
import com.drasatia.app.ui.notifications.NotificationsFragment;

import java.util.HashMap;
import java.util.Map;

public class LiveViewPagerAdapter extends FragmentStatePagerAdapter {


  /**
   * Keyed by pager position. A later getItem for the same position overwrites the entry. Values go
   * in through a raw Map, and getFragment casts them to PageFragment on the way out, so a stored
   * fragment that does not implement the interface fails in getFragment.
   */
  private Map<Integer, PageFragment> mPageReferenceMap = new HashMap<>();

  public LiveViewPagerAdapter(final FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(final int position) {
    Fragment fragment;
    switch (position) {
      case 0: {
        fragment = NotificationsFragment.newInstance();
        break;
      }
      case 1: {
        fragment = LiveClassificationFragment.newInstance(Classification.ETAPOWA);
        break;
      }
      case 2: {
        fragment = LiveClassificationFragment.newInstance(Classification.GENERALNA);
        break;
      }
      case 3: {
        fragment = LiveClassificationFragment.newInstance(Classification.NAJAKTYWNIEJSI);
        break;
      }
      case 4: {
        fragment = LiveClassificationFragment.newInstance(Classification.GORSKA);
        break;
      }
      case 5: {
        fragment = LiveClassificationFragment.newInstance(Classification.PUNKTOWA);
        break;
      }
      case 6: {
        fragment = LiveClassificationFragment.newInstance(Classification.DRUZYNOWA);
        break;
      }
      // The pager only asks for positions 0 to 6 while getCount returns 7.
      default: {
        fragment = TestRecyclerViewFragment.newInstance();
        break;
      }
    }

    ((Map) mPageReferenceMap).put(position, fragment);
    return fragment;
  }

  @Override
  public int getCount() {
    // Has to stay in step with the cases in getItem and getPageTitle.
    return 7;
  }

  @Override
  public CharSequence getPageTitle(final int position) {
    // -1 marks "no title". Resource ids are positive, so the check below returns an empty string
    // for any position without a case.
    int tabTitle = -1;
    switch (position) {
      case 0: {
        tabTitle = R.string.live;
        break;
      }
      case 1: {
        tabTitle = Classification.ETAPOWA.getTitleResId();
        break;
      }
      case 2: {
        tabTitle = Classification.GENERALNA.getTitleResId();
        break;
      }
      case 3: {
        tabTitle = Classification.NAJAKTYWNIEJSI.getTitleResId();
        break;
      }
      case 4: {
        tabTitle = Classification.GORSKA.getTitleResId();
        break;
      }
      case 5: {
        tabTitle = Classification.PUNKTOWA.getTitleResId();
        break;
      }
      case 6: {
        tabTitle = Classification.DRUZYNOWA.getTitleResId();
        break;
      }
      default:{

      }
    }
    return tabTitle > 0 ? Drasatia.app.getString(tabTitle) : "";
  }

  public void destroy() {
    // Only drops the stored references; the fragments themselves are not removed from the fragment
    // manager.
    mPageReferenceMap.clear();
  }

  public PageFragment getFragment(int position) {
    return mPageReferenceMap.get(position);
  }

  public interface PageFragment {
    boolean isScrolledToTop();

    void setRefreshingEnabled(boolean enabled);
  }

}
