/*
 * Shows one classification's results in a pull-to-refresh list, fetching the rows over the network
 * for a chosen stage. The classification arrives as an enum ordinal in the arguments. It decides
 * the header layout, the jersey images and whether the stage and mode spinners appear. A stage
 * selection, a pull to refresh, or the activity becoming ready for a stage-independent
 * classification each call load, which cancels the previous tagged request and queues a new one.
 * The sorted response is kept, so changing the mode spinner rebuilds the list adapter without
 * another request.
 */
package com.drasatia.app.ui.classifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import com.drasatia.app.util.NetworkUtils;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Acts as its own refresh listener and as the item-selected listener for both spinners, telling
 * the spinners apart by view id in onItemSelected.
 */
public class ClassificationFragment extends Fragment implements OnRefreshListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = Logger.getTag(ClassificationFragment.class);

    private static final String EXTRA_CLASSIFICATION = "classification";

    /**
     * Tag of the in-flight request, built from the enum name plus the stage number, or null when
     * nothing is pending; both response callbacks and onDestroyView clear it.
     */
    private String mRunningRequestTag;

    private PullToRefreshLayout mPullToRefreshLayout;

    private ListView mListView;

    private Spinner mStageSpinner;

    private Spinner mModeSpinner;

    private Classification mClassification;

    /**
     * Last sorted response; while it is still null, getResultByMode yields an empty array.
     */
    private Classifications mClassifications;

    private ClassificationModeSpinnerAdapter mClassificationModeSpinnerAdapter;

    /**
     * Stores the enum ordinal rather than the enum, so reading it back in onCreate depends on the
     * declared order of the Classification constants.
     */
    public static ClassificationFragment newInstance(Classification type) {
        ClassificationFragment f = new ClassificationFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_CLASSIFICATION, type.ordinal());
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClassification = Classification.values()[getArguments().getInt(EXTRA_CLASSIFICATION)];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.classification_fragment, null);

        mPullToRefreshLayout = root.findViewById(R.id.ptr_layout);
        mStageSpinner = root.findViewById(R.id.spinner1);
        mModeSpinner = root.findViewById(R.id.spinner2);

        ViewStub stub = root.findViewById(R.id.header_stub);
        // The header differs per classification, and the stub's layout resource must be set before
        // inflate is called.
        stub.setLayoutResource(mClassification.getHeaderLayoutResId());
        stub.inflate();

        // A resource id of 0 means this classification has no jersey image, so the layout's own
        // image stays in place.
        if (mClassification.getSmallTshirtResId() != 0) {
            ((ImageView) root.findViewById(R.id.ivTshirt)).setImageResource(mClassification.getSmallTshirtResId());
        }

        if (mClassification.getLargeTshirtResId() != 0) {
            ((ImageView) root.findViewById(R.id.bgd_tshirt)).setImageResource(mClassification.getLargeTshirtResId());
        }

        mListView = root.findViewById(android.R.id.list);
        mListView.setEmptyView(root.findViewById(R.id.empty));

        if (mClassification.isStageDependent()) {
            ArrayAdapter<Stage> stageSpinnerAdapter = new ArrayAdapter<Stage>(getActivity(),
                    android.R.layout.simple_spinner_item, Drasatia.model.stages.data);
            stageSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mStageSpinner.setAdapter(stageSpinnerAdapter);
            mStageSpinner.setOnItemSelectedListener(this);
            // Stage numbers start at 1 and spinner positions at 0, so current stage 3 selects
            // position 2; load adds the 1 back. The selection callback that follows performs the
            // first load for stage-dependent classifications.
            mStageSpinner.setSelection(Stage.forNow().number - 1);
            mStageSpinner.setVisibility(View.VISIBLE);
        } else {
            mStageSpinner.setVisibility(View.GONE);
        }

        // The mode spinner appears only when the classification offers more than one mode;
        // otherwise getResultByMode always uses the first mode.
        if (mClassification.getModes().length > 1) {
            mClassificationModeSpinnerAdapter = new ClassificationModeSpinnerAdapter(getActivity(),
                    Classification.Mode.values());
            // Mode labels are formatted with the stage name, so the adapter needs a stage before
            // the spinner draws; it takes whichever stage the stage spinner has selected.
            mClassificationModeSpinnerAdapter.setStage(Drasatia.model.stages.data.get(mStageSpinner.getSelectedItemPosition()));
            mModeSpinner.setAdapter(mClassificationModeSpinnerAdapter);
            // The first mode is selected without animation before the listener is attached.
            mModeSpinner.setSelection(0, false);
            mModeSpinner.setOnItemSelectedListener(this);
            mModeSpinner.setVisibility(View.VISIBLE);
        } else {
            mModeSpinner.setVisibility(View.GONE);
        }

        // Every child of the layout can start a pull, and the header transformer receives the
        // classification.
        ActionBarPullToRefresh.from(getActivity())
                .options(Options.create().headerLayout(R.layout.ptr_header)
                        .headerTransformer(new PTRHeaderTransformer(mClassification)).build())
                .allChildrenArePullable().listener(this).setup(mPullToRefreshLayout);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stage-dependent classifications skip this because their first load comes from the stage
        // spinner's selection callback.
        if (!mClassification.isStageDependent()) {
            load();
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // A pull forces the request past Volley's cache and also triggers a connectivity check.
        load(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();
        // Stage spinner: reload for the new stage, and relabel the mode entries with that stage's
        // name.
        if (parentId == R.id.spinner1) {
            load();
            if (mClassificationModeSpinnerAdapter != null) {
                mClassificationModeSpinnerAdapter.setStage(Drasatia.model.stages.data.get(position));
            }
        } else if (parentId == R.id.spinner2) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                mListView.setAdapter(new ClassificationAdapter(activity, mClassification,
                        getResultByMode(mClassifications)));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void load() {
        load(false);
    }

    /**
     * Cancelling by tag first lets only the latest request reach the list; switching quickly from
     * stage 2 to stage 3 drops the stage-2 request if it is still pending.
     */
    private void load(final boolean force) {
        if (mRunningRequestTag != null) {
            VolleyHelper.getRequestQueue().cancelAll(mRunningRequestTag);
        }

        final int stage;

        if (mClassification.isStageDependent()) {
            // Position 0 maps to stage 1, matching the offset used when the spinner was set up.
            stage = mStageSpinner.getSelectedItemPosition() + 1;
        } else {
            stage = Stage.forNow().number;
        }

        GsonRequest<Classifications> request = new GsonRequest<>(Urls
                .getClassificationUrl(mClassification.getTypeInApi(), stage), Classifications.class,
                new Response.Listener<Classifications>() {
                    @Override
                    public void onResponse(Classifications response) {
                        // A null body leaves the current list untouched but still ends the refresh
                        // indicator.
                        if (response != null) {
                            mClassifications = response;
                            mClassifications.sort();
                            // Only the general classification marks a row, and it does so on the
                            // cumulative rows before the adapter is built from them.
                            if (mClassification == Classification.GENERALNA) {
                                markBestPL(response.getSumAfterStage());
                            }
                            // getActivity returns null once the fragment is detached, so the list
                            // is rebuilt only while it is attached.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                mListView.setAdapter(new ClassificationAdapter(activity, mClassification,
                                        getResultByMode(response)));
                            }
                        } else {
                            if (Logger.WARN)
                                Logger.w(TAG, "classifications are NULL");
                        }
                        // Both callbacks end the refresh animation and clear the tag, so a later
                        // load does not try to cancel a finished request.
                        mPullToRefreshLayout.setRefreshComplete();
                        mRunningRequestTag = null;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPullToRefreshLayout.setRefreshComplete();
                mRunningRequestTag = null;
            }
        });

        // Example: GENERALNA at stage 4 gives the tag GENERALNA4.
        mRunningRequestTag = mClassification.name() + stage;
        request.setTag(mRunningRequestTag);
        // Forced refreshes skip the cache so the server is asked again; normal loads may be served
        // from the cache.
        request.setShouldCache(!force);
        VolleyHelper.getRequestQueue().add(request);

        if (force) {
            NetworkUtils.checkConnection(Drasatia.app);
        }
    }

    private Classifications.ClassificationRow[] getResultByMode(Classifications classifications) {
        if (classifications == null)
            return new Classifications.ClassificationRow[0];

        // With several modes, the mode spinner's position indexes getModes(); with one mode the
        // spinner is hidden and index 0 is used.
        Classification.Mode mode = mClassification.getModes()[mClassification.getModes().length > 1 ? mModeSpinner
                .getSelectedItemPosition() : 0];

        // AFTER_STAGE returns the cumulative rows; every other mode falls through to the
        // single-stage rows.
        switch (mode) {
            case AFTER_STAGE:
                return classifications.getSumAfterStage();

        }

        return classifications.getFromStage();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a late response from reaching views that belong to a destroyed
        // layout.
        if (mRunningRequestTag != null) {
            VolleyHelper.getRequestQueue().cancelAll(mRunningRequestTag);
            mRunningRequestTag = null;
        }

        super.onDestroyView();
    }

    /**
     * Marks only the first row flagged "PL", in the order left by sort(); a null array or no match
     * changes nothing.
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
