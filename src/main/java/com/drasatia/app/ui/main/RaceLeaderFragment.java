/*
 * Shows one classification leader at a time: team background photos, name and labels, the
 * classification title in its colour, and avatar and t-shirt images. The leaders list is fetched
 * each time the view is created. Its response shows the first leader at once. After that,
 * changeLeaderRunnable on leadersHandler advances one leader every DELAY ms while the rotation is
 * running. The hosting activity reads getDuration to time one full rotation and calls
 * startChangingLeaders and stopChangingLeaders as its flipper switches views. Event-bus
 * registration follows onResume and onPause; onDataReady puts the current stage description on the
 * second card.
 */
package com.drasatia.app.ui.main;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drasatia.app.Drasatia;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.android.widget.KenBurnsVolleyView;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.Leader;
import com.drasatia.app.model.Stage;
import com.drasatia.app.model.Team;
import com.drasatia.app.ui.navigation.NavigationItem;
import com.drasatia.app.util.data.DataReadyEvent;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class RaceLeaderFragment extends Fragment {
	private GlideImageView raceLeaderAvatarImage;
	private GlideImageView raceLeaderTshirt;
	private TextView raceLeaderName;
	private TextView raceLeaderLabel;

	private boolean isLandscape;
	private Point size = new Point();

	private View card1;
	private View card2;

	private List<Leader> leaders;
	/**
	 * -1 means nothing is shown yet; the first changeLeader turns it into 0.
	 */
	private int visibleLeaderIndex = -1;

	/**
	 * Loaded from the application context at construction, so they exist before the fragment is
	 * attached. They are reset before each image load so they replay for every new image.
	 */
	private Animation avatarShowAnimation = AnimationUtils.loadAnimation(Drasatia.app, R.anim.avatar_show);
	private Animation tshirtShowAnimation = AnimationUtils.loadAnimation(Drasatia.app, R.anim.tshirt_show);

	/**
	 * Sets both the rotation step and, through getDuration, the activity's mid-section timing.
	 */
	private final int DELAY = 4000;

	public RaceLeaderFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.race_leader_layout, container, false);
	}

	/**
	 * Example: 5 leaders give 20000 ms for a full rotation. Before the leaders load the result is
	 * 4000 ms, and an empty list gives 0.
	 */
	public int getDuration() {
		if (this.leaders != null) {
			return this.leaders.size() * DELAY;
		} else {
			return DELAY;
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		card1 = view.findViewById(R.id.header);
		card2 = view.findViewById(R.id.header_2);
		// The screen size and orientation captured here are used by showProfile to size the
		// avatar.
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		view.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRaceLeaderClicked(view);
			}
		});
		// A new view shows nothing yet, so the next changeLeader starts again at index 0.
		visibleLeaderIndex = -1;
		getLeaders();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts on the first card, with the second card hidden but still laid out.
		card1.setVisibility(View.VISIBLE);
		card2.setVisibility(View.INVISIBLE);
		startChangingLeaders();
		// The fragment receives DataReadyEvent only between onResume and onPause.
		Drasatia.bus.register(this);
	}

	@Override
	public void onPause() {
		Drasatia.bus.unregister(this);
		stopChangingLeaders();
		super.onPause();
	}

	@Subscribe
	public void onDataReady(final DataReadyEvent event) {
		if (card2 != null) {
			// The second card gets no click action and shows the current stage description.
			card2.setOnClickListener(null);
			((TextView) card2.findViewById(R.id.content)).setText(Stage.currentStageDescription());
		}
	}

	private void getLeaders() {
		Logger.d(Logger.getTag(this), "Fetching leaders");

		GsonRequest<ArrayList<Leader>> gsonRequest = new GsonRequest<ArrayList<Leader>>(
				"https://cycling-api.example/rest/classifications/leaders",
				new TypeToken<ArrayList<Leader>>() {
				}.getType(), new Response.Listener<ArrayList<Leader>>() {
			@Override
			public void onResponse(ArrayList<Leader> response) {
				// The response may be null; changeLeader checks for that. Calling it here shows
				// the first leader at once instead of waiting one DELAY.
				RaceLeaderFragment.this.leaders = response;
				changeLeader();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e(Logger.getTag(this), "Error while getting profiles: " + error.getMessage());
			}
		});

		VolleyHelper.getRequestQueue().add(gsonRequest);
	}

	private void changeLeader() {
		// The response can arrive after the view is gone, and then nothing is drawn.
		if (getView() == null) {
			if (Logger.WARN) {
				Logger.w(Logger.getTag(this), "view == null");
			}
			return;
		}

		if (leaders == null || leaders.isEmpty()) {
			if (Logger.WARN) {
				Logger.w(Logger.getTag(this), "empty leaders");
			}
			return;
		}

		final int previousLeaderIndex = visibleLeaderIndex;
		// Example: with 3 leaders the index runs −1, 0, 1, 2, 0. With one leader it stays 0 after
		// the first step, and the check below skips reloading the same profile and replaying its
		// animations.
		visibleLeaderIndex = (visibleLeaderIndex + 1) % leaders.size();

		if (previousLeaderIndex != visibleLeaderIndex) {
			showProfile(leaders.get(visibleLeaderIndex));
		}
	}

	private void showProfile(final Leader leader) {
		final Team team = leader.getTeam();

		// update background
		final KenBurnsVolleyView race_leader_bg = getView().findViewById(R.id.race_leader_bgd);
		if (race_leader_bg != null && team != null) {
			race_leader_bg.setResourceURLs(Color.WHITE, team.getHeroPhoto1(), team.getHeroPhoto2());
		}

		float length_factor = 0.2f;

		if (isLandscape) {
			length_factor = 0.33f;
		}

		float height_factor = 0.8f;
		float header_factor = length_factor;

		if (isLandscape) {
			height_factor = 0.7f;
		}

		// Example: in portrait with size.y 1920, 0.2 × 1920 × 0.8 = 307 px. With a 100 px logo
		// frame the avatar becomes 207 px square. Landscape uses 0.33 × 0.7, about 0.23 of the
		// height.
		float header_length = header_factor * size.y * height_factor;
		int logo_size = (int) getResources().getDimension(R.dimen.main_screen_profiles_header_logo_frame_size);
		int header_size = (int) header_length;
		int image_size = header_size - logo_size;
		raceLeaderName = getView().findViewById(R.id.race_leader_name);
		raceLeaderName.setText(leader.getInfo2());
		raceLeaderLabel = getView().findViewById(R.id.race_leader_label);
		raceLeaderLabel.setText(leader.getInfo1());

		TextView classificationName = getView().findViewById(R.id.classification_name);
		classificationName.setText(leader.getTitle());
		// getColor must be a string Color.parseColor accepts, such as "#FF0000"; otherwise
		// parseColor throws IllegalArgumentException.
		classificationName.setTextColor(Color.parseColor(leader.getColor()));

		// update image
		raceLeaderAvatarImage = getView().findViewById(R.id.race_leader_avatar_image);
		raceLeaderAvatarImage.getLayoutParams().height = image_size;
		raceLeaderAvatarImage.getLayoutParams().width = image_size;

		String url = null;
		if (leader.getProfile() != null) {
			url = leader.getProfile().getPhoto();
		}

		if (url != null) {
			avatarShowAnimation.reset();
			raceLeaderAvatarImage.setImageUrl(url, new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					// Returning false leaves failures to Glide's own handling. In onResourceReady
					// it lets Glide still set the drawable while the animation starts.
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					raceLeaderAvatarImage.startAnimation(avatarShowAnimation);
					return false;
				}
			});
		} else {
			// Clearing the image stops the previous leader's photo from staying visible.
			raceLeaderAvatarImage.setImageDrawable(null);
		}

		// setup t-shirt
		raceLeaderTshirt = getView().findViewById(R.id.race_leader_tshirt);
		if (leader.getTshirt() != null) {
			tshirtShowAnimation.reset();
			raceLeaderTshirt.setImageUrl(leader.getTshirt(), new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					raceLeaderTshirt.startAnimation(tshirtShowAnimation);
					return false;
				}
			});
		} else {
			// Clearing the image stops the previous leader's t-shirt from staying visible.
			raceLeaderTshirt.setImageDrawable(null);
		}
	}

	public void onRaceLeaderClicked(final View view) {
		NavigationItem.CLASSIFICATIONS.onItemClick(getActivity());
	}

	/**
	 * Created at construction, so it posts to the looper of the thread that builds the fragment.
	 */
	private final Handler leadersHandler = new Handler();

	/**
	 * Keeps rescheduling itself while there are no leaders yet, so the rotation begins once they
	 * arrive.
	 */
	private final Runnable changeLeaderRunnable = new Runnable() {
		@Override
		public void run() {
			if (null != leaders && !leaders.isEmpty()) {
				changeLeader();
			}
			// Reposts itself every time, so the loop only ends when stopChangingLeaders removes
			// it.
			leadersHandler.postDelayed(this, DELAY);
		}
	};

	void startChangingLeaders() {
		// Removing first keeps repeated calls, from onResume and from the activity's flipper, from
		// stacking two loops that would rotate twice as fast.
		leadersHandler.removeCallbacks(changeLeaderRunnable);
		leadersHandler.postDelayed(changeLeaderRunnable, DELAY);
	}

	void stopChangingLeaders() {
		// Requires onViewCreated to have run, since card2 is used here. GONE removes the card from
		// layout, unlike the INVISIBLE set in onResume.
		card2.setVisibility(View.GONE);
		leadersHandler.removeCallbacks(changeLeaderRunnable);
	}

}
