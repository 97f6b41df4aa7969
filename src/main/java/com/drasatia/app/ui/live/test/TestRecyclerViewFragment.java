/*
 * Hosts a vertical RecyclerView page that fills TestRecyclerViewAdapter with 100 placeholder
 * objects and hooks it into the MaterialViewPager header scrolling. onCreateView inflates the
 * layout, and onViewCreated wires the layout manager, header decoration and adapter, then fills
 * the shared list and notifies. The PageFragment callbacks do nothing beyond returning false for
 * the scroll check.
 */
package com.drasatia.app.ui.live.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasatia.app.R;
import com.drasatia.app.ui.live.LiveViewPagerAdapter;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;

import java.util.ArrayList;
import java.util.List;

public class TestRecyclerViewFragment extends Fragment
        implements LiveViewPagerAdapter.PageFragment {
    private static final int ITEM_COUNT = 100;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so additions here reach the adapter after a
     * notify call.
     */
    private List<Object> mContentItems = new ArrayList<>();

    public static TestRecyclerViewFragment newInstance() {
        TestRecyclerViewFragment fragment = new TestRecyclerViewFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recyclerView);


        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Fixed size lets RecyclerView skip re-measuring itself when only the item contents
        // change.
        mRecyclerView.setHasFixedSize(true);


        //init recyclerView
        mAdapter = new TestRecyclerViewAdapter(mContentItems);
        // Adds the library's header decoration, which offsets the list below the pager header.
        mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
        mRecyclerView.setAdapter(mAdapter);

        //fake datas
        for (int i = 0; i < ITEM_COUNT; ++i) {
            // The items are plain Objects; the adapter only counts them, so their content does not
            // matter.
            mContentItems.add(new Object());
        }

        //done, notify
        mAdapter.notifyDataSetChanged();

        // Registers the list with the pager helper so that its scrolling drives the pager header.
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView);
    }

    @Override
    public void setRefreshingEnabled(boolean enabled) {
    }

    @Override
    public boolean isScrolledToTop() {
        // Always reports not at top, whatever the scroll position.
        return false;
    }

}
