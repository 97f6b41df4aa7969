/*
 * Fetches the race winners as JSON over Volley and shows them newest first in a vertical
 * RecyclerView wrapped in a slide-in animation adapter. The fragment is retained across
 * configuration changes, so the list fetched in onCreate survives and onViewCreated can rebuild
 * the adapter from it. When nothing has arrived yet, onViewCreated requests the list again. Each
 * response replaces the stored list and installs a new adapter, whose rows derive their edition
 * number from their position.
 */
package com.drasatia.app.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.Winner;
import com.drasatia.app.util.FlagUtils;

import it.gmariotti.recyclerview.adapter.SlideInBottomAnimatorAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WinnersFragment extends Fragment {

    private RecyclerView mListView;
    /**
     * The list starts empty rather than null, and each successful response replaces it wholesale.
     */
    private List<Winner> mWinners = new ArrayList<>();

    public static WinnersFragment newInstance() {
        return new WinnersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This keeps the instance, and so mWinners, when the activity is recreated, and onCreate
        // does not run again on the retained instance.
        setRetainInstance(true);
        getWinners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup.MarginLayoutParams fragmentLayoutParams = (ViewGroup.MarginLayoutParams)
                getActivity().findViewById(R.id.nativeWebActivityContent).getLayoutParams();
        // This changes the layout params of the activity's shared content container, so the
        // cleared top margin remains after this fragment leaves.
        fragmentLayoutParams.topMargin = 0;
        View view = inflater.inflate(R.layout.history_winners_fragment, container, false);

        mListView = view.findViewById(android.R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        mListView.setLayoutManager(llm);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mWinners == null || mWinners.isEmpty()) {
            // No data yet, request it again
            getWinners();
        } else {
            // The list kept across recreation is reused, so no request is needed here.
            WinnersAdapter adapter = new WinnersAdapter(mWinners);
            SlideInBottomAnimatorAdapter<WinnersAdapter.ViewHolder> animatorAdapter = new SlideInBottomAnimatorAdapter<>(adapter, mListView);
            mListView.setAdapter(animatorAdapter);
        }
    }

    private void getWinners() {
        // The response is parsed into a Winner array, and Volley's default delivery runs both
        // callbacks on the main thread, so the listener can update the view.
        GsonRequest request = new GsonRequest<>("https://race-data.example/rest/winners", Winner[].class,
                (Response.Listener<Winner[]>) winners -> {
                    // The server lists the winners oldest first; they are reversed to show the
                    // newest first.
                    List<Winner> winnerList = Arrays.asList(winners);
                    // Arrays.asList returns a fixed-size view of the array, so reversing it in
                    // place also reorders the array.
                    Collections.reverse(winnerList);

                    mWinners = winnerList;

                    // Each response installs a fresh adapter instead of updating the previous one.
                    WinnersAdapter adapter = new WinnersAdapter(mWinners);
                    SlideInBottomAnimatorAdapter<WinnersAdapter.ViewHolder> animatorAdapter = new SlideInBottomAnimatorAdapter<>(adapter, mListView);
                    mListView.setAdapter(animatorAdapter);
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the list keeps what it already showed or stays
                // empty.
                Logger.e(Logger.getTag(this), "Error while getting winners: " + error.getMessage());
            }
        });

        VolleyHelper.getRequestQueue().add(request);
    }

    /**
     * Binds each Winner to a row. It holds the list it was given, so replacing mWinners requires a
     * new adapter.
     */
    private class WinnersAdapter extends RecyclerView.Adapter<WinnersAdapter.ViewHolder> {

        private List<Winner> winners;

        public WinnersAdapter(List<Winner> winners) {
            super();
            this.winners = winners;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.history_winners_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // With 10 winners, row 0 is the newest and shows #10, while row 9 shows #1.
            Winner currentWinner = winners.get(position);
            viewHolder.photo.setImageUrl(currentWinner.getPhoto());
            viewHolder.year.setText(currentWinner.getYear());
            // Editions count from the oldest winner, the last row.
            viewHolder.raceEdition.setText("#" + (winners.size() - position));
            viewHolder.raceDetails.setText(currentWinner.getStageCount() + " " + getString(R.string.winners_stages) + " / " +
                    currentWinner.getRaceLength() + " " + getString(R.string.winners_km));
            viewHolder.name.setText(currentWinner.getName());
            // The flag drawable is resolved from the nationality value through FlagUtils.
            viewHolder.country.setImageResource(FlagUtils.getResId(currentWinner.getNationality(), getContext()));
            viewHolder.team.setText(currentWinner.getTeam());
        }

        @Override
        public int getItemCount() {
            return winners.size();
        }

        /**
         * The holder finds the row's views once, so binding only sets their content.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private GlideImageView photo;
            private TextView year;
            private TextView raceEdition;
            private ImageView country;
            private TextView name;
            private TextView team;
            private TextView raceDetails;

            public ViewHolder(View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.photo);
                year = itemView.findViewById(R.id.tvYear);
                raceEdition = itemView.findViewById(R.id.tvRaceEdition);
                country = itemView.findViewById(R.id.ivFlag);
                name = itemView.findViewById(R.id.tvName);
                team = itemView.findViewById(R.id.tvTeam);
                raceDetails = itemView.findViewById(R.id.tvRaceDetails);
            }
        }
    }
}
