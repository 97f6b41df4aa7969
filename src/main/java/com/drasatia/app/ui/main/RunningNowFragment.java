/*
 * Shows the current stage as a Roman numeral with its start and finish, and opens the live-text
 * section when tapped. The text updates only when the activity calls stagesReady.
 */
package com.drasatia.app.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasatia.app.R;
import com.drasatia.app.model.RomanNumber;
import com.drasatia.app.model.Stage;
import com.drasatia.app.ui.navigation.NavigationItem;

public class RunningNowFragment extends Fragment {
	private TextView number;
	private TextView start;
	private TextView finish;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.running_now_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		number = view.findViewById(R.id.current_stage_n);
		start = view.findViewById(R.id.current_stage_start);
		finish = view.findViewById(R.id.current_stage_finish);

		getView().setOnClickListener(view1 -> NavigationItem.LIVE_TEXT.onItemClick(getActivity()));
	}

	private void refresh() {
		final Stage s = Stage.forNow();
		// When no stage applies, the previous text stays on screen.
		if (s != null) {
			setupCounter(s);
		}
	}

	private void setupCounter(final Stage s) {
		number.setText(RomanNumber.toRoman(s.number.intValue()));
		start.setText(s.start);
		finish.setText(s.finish);
	}

	/**
	 * Needs onViewCreated to have run, because refresh writes to the TextViews found there.
	 */
	public void stagesReady() {
		refresh();
	}
}
