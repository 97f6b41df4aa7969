/*
 * Shows one classification for the current stage as a swipe-to-refresh list. The classification
 * travels as its enum ordinal in the arguments and is restored in onCreate. The view is built in
 * onCreateView, the first load starts in onActivityCreated, and each swipe starts a load that
 * bypasses the cache. A load queues a Volley request tagged with classification name and stage
 * number and keeps that tag until the response or error arrives, so a newer load or onDestroyView
 * can cancel it. On success it sorts the data and installs a new adapter, while the pager uses
 * isScrolledToTop and setRefreshingEnabled to coordinate refresh gestures.
 */
package com.drasatia.app.ui.classifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drasatia.app.Drasatia;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.Urls;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.Classifications;
import com.drasatia.app.model.Stage;
import com.drasatia.app.ui.live.LiveViewPagerAdapter;
import com.drasatia.app.util.NetworkUtils;

public class LiveClassificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LiveViewPagerAdapter.PageFragment {

    private static final String TAG = Logger.getTag(LiveClassificationFragment.class);

    private static final String EXTRA_CLASSIFICATION = "classification";

    /**
     * Set in onCreate from the arguments; the layout choices, request URL and request tag all
     * depend on it.
     */
    private Classification mClassification;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mListView;
    private LiveClassificationAdapter mLiveClassificationAdapter;
    /**
     * Tag of the request still in flight, or null once it has completed, failed or been cancelled.
     */
    private String mRunningRequestTag;
    private LinearLayoutManager layoutManager;

    public static LiveClassificationFragment newInstance(Classification classification) {
        LiveClassificationFragment f = new LiveClassificationFragment();
        Bundle args = new Bundle();
        // Stored as an ordinal, so reordering the Classification constants changes which one a
        // recreated fragment restores.
        args.putInt(EXTRA_CLASSIFICATION, classification.ordinal());
        f.setArguments(args);
        return f;
    }

    @Override
    public void setRefreshingEnabled(boolean enabled) {
        // The layout is null before onCreateView runs, so calls made earlier are ignored.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public boolean isScrolledToTop() {
        // True only when item 0 (the header, or the placeholder for an empty list) is fully
        // visible; false before the view exists.
        return layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    public LiveClassificationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments are present, which newInstance guarantees.
        mClassification = Classification.values()[getArguments().getInt(EXTRA_CLASSIFICATION)];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.live_classification_fragment, null);

        mSwipeRefreshLayout = rootView.findViewById(R.id.ptr_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_base, R.color.yellow_base, R.color.blue_base, R.color.yellow_base);

        // A zero id means the classification has no large t-shirt, so the background image is left
        // as the layout defines it.
        if (mClassification.getLargeTshirtResId() != 0) {
            ImageView imageView = rootView.findViewById(R.id.bgd_tshirt);
            imageView.setImageResource(mClassification.getLargeTshirtResId());
        }
        mListView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(layoutManager);
        mListView.setHasFixedSize(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load may use cached responses; only a user refresh bypasses the cache.
        load();
    }

    @Override
    public void onRefresh() {
        load(true);
    }

    private void load() {
        load(false);
    }

    private void load(boolean fresh) {
        mSwipeRefreshLayout.setRefreshing(true);

        String requestTag;

        // before making the request, cancel current runninng request if any
        if (mRunningRequestTag != null) {
            VolleyHelper.getRequestQueue().cancelAll(mRunningRequestTag);
        }

        // The stage is taken when the request is built and feeds both URL and tag, so each stage
        // of the same classification gets its own tag.
        int stageNumber = Stage.forNow().number;

        GsonRequest<Classifications> jsObjRequest = new GsonRequest<Classifications>(
                Urls.getClassificationUrl(mClassification.getTypeInApi(), stageNumber),
                Classifications.class,
                new Response.Listener<Classifications>() {
                    @Override
                    public void onResponse(Classifications classifications) {
                        if (classifications != null) {
                            // Sorting comes before markBestPL, so the flagged row is the first PL
                            // row in sorted order.
                            classifications.sort();
                            if (mClassification == Classification.GENERALNA) {
                                markBestPL(classifications.getSumAfterStage());
                            }
                            // The response may arrive after the fragment has left its activity; in
                            // that case no adapter is built.
                            if (getActivity() != null) {
                                // A new adapter on each response rebuilds header, placeholder and
                                // padding around the fresh rows.
                                mLiveClassificationAdapter = new LiveClassificationAdapter(mClassification, getResultByMode(classifications));
                                mListView.setAdapter(mLiveClassificationAdapter);
                            }
                        } else {
                            if (Logger.WARN) {
                                Logger.w(TAG, "classifications are NULL");
                            }
                        }
                        // Also reached for a null body, so the spinner stops and the tag clears on
                        // every delivered response.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRunningRequestTag = null;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRunningRequestTag = null;
                    }
                });
        requestTag = mClassification.name() + stageNumber;
        mRunningRequestTag = requestTag;
        jsObjRequest.setTag(requestTag);
        // Fresh loads neither read nor store Volley's cache.
        jsObjRequest.setShouldCache(!fresh);
        VolleyHelper.getRequestQueue().add(jsObjRequest);

        if (fresh) {
            // The connection is checked only on user refresh, after the request has already been
            // queued.
            NetworkUtils.checkConnection(Drasatia.app);
        }
    }

    /**
     * Returns an empty array for null input; otherwise AFTER_STAGE yields cumulative sums and any
     * other mode yields single-stage results.
     */
    private Classifications.ClassificationRow[] getResultByMode(Classifications classifications) {
        if (classifications == null) {
            return new Classifications.ClassificationRow[0];
        }
        // only the first mode of the classification decides
        Classification.Mode mode = mClassification.getModes()[0];
        switch (mode) {
            case AFTER_STAGE:
                return classifications.getSumAfterStage();
            default:
                return classifications.getFromStage();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling the tagged request keeps Volley from delivering callbacks that would touch
        // views being torn down.
        if (mRunningRequestTag != null) {
            VolleyHelper.getRequestQueue().cancelAll(mRunningRequestTag);
            mRunningRequestTag = null;
        }
        super.onDestroyView();
    }

    /**
     * Flags at most one row, the first whose flag equals "PL"; a null array or one without a PL
     * row is left unchanged.
     */
    private void markBestPL(Classifications.ClassificationRow[] rows) {
        if (rows != null) {
            for (Classifications.ClassificationRow row : rows) {
                if ("PL".equals(row.getFlag())) {
                    row.setBestPL(true);
                    return;
                }
            }
        }
    }
    
}
