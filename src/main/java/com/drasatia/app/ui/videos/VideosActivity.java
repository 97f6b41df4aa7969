/*
 * Lists videos in a vertical RecyclerView wrapped in a slide-in animator adapter. The list comes
 * first from saved state, then from an intent extra, and only if both are absent from the backend.
 * An optional video id extra names one video to start automatically; its index goes to the
 * adapter, and the extra is removed once found. The loaded list is saved as an ArrayList so
 * recreation skips the network.
 */
package com.drasatia.app.ui.videos;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.Video;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;
import com.google.gson.reflect.TypeToken;

import it.gmariotti.recyclerview.adapter.SlideInBottomAnimatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity to watch videos
 */
public class VideosActivity extends NavigationDrawerActionBarActivity {

    public static final String EXTRA_VIDEOS = "extra_videos";
    public static final String EXTRA_VIDEO_ID = "extra_video_id";
    private RecyclerView mVideoRecycler;
    private List<Video> mVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        mVideoRecycler = findViewById(R.id.video_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mVideoRecycler.setLayoutManager(layoutManager);

        loadData(savedInstanceState);
    }

    private void loadData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The cast assumes the value was stored as an ArrayList, as onSaveInstanceState does.
            mVideos = (ArrayList<Video>) savedInstanceState.getSerializable(EXTRA_VIDEOS);
        }

        // The null check lets a restored list win over the intent extra.
        if (getIntent().hasExtra(EXTRA_VIDEOS) && mVideos == null) {
            mVideos = (ArrayList<Video>) getIntent().getSerializableExtra(EXTRA_VIDEOS);
        }

        // A non-null but empty list is shown as is, not fetched again.
        if (mVideos == null)
            loadFromNetwork();
        else {
            Logger.d(Logger.getTag(this), "Videos restored!: " + mVideos.size());
            populateWith(mVideos);
        }
    }

    private void loadFromNetwork() {
        Logger.d(Logger.getTag(this), "Fetching videos...");
        GsonRequest<List<Video>> request = new GsonRequest<>("https://backend.example/rest/videos",
                new TypeToken<List<Video>>() {
                }.getType(), new Response.Listener<List<Video>>() {
            @Override
            public void onResponse(List<Video> response) {
                // A null or empty response leaves mVideos null, so nothing is saved and a
                // recreated activity fetches again.
                if (response != null && response.size() > 0) {
                    mVideos = response;
                    populateWith(mVideos);
                } else {
                    // this here is the anonymous listener, so the tag is taken from it.
                    Logger.w(Logger.getTag(this),
                            "Error while getting videos: response is NULL");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Logger.e(Logger.getTag(this),
                        "Error while getting videos: " + e.getMessage());
            }
        });
        VolleyHelper.getRequestQueue().add(request);
    }

    /**
     * With ids a, b, c and an auto-play id of b, the lookup gives position 1, the extra is removed
     * and index 1 goes to the adapter; otherwise the index stays -1.
     */
    private void populateWith(List<Video> videos) {
        Video autoPlayVideo = getVideoToAutoPlay();
        int index = -1;
        if (autoPlayVideo != null) {
            index = getVideoIndex(autoPlayVideo.getVideoId());
        }
        initAdapter(videos, index);
    }

    private void initAdapter(List<Video> videos, int futurePosition) {
        VideosAdapter adapter = new VideosAdapter(VideosActivity.this, videos, futurePosition);
        SlideInBottomAnimatorAdapter animatorAdapter = new SlideInBottomAnimatorAdapter(
                adapter, mVideoRecycler);
        mVideoRecycler.setAdapter(animatorAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mVideos != null) {
            // Copied into an ArrayList because the list from the response need not be
            // Serializable.
            outState.putSerializable(EXTRA_VIDEOS, new ArrayList<>(mVideos));
        }
    }

    private Video getVideoToAutoPlay() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_VIDEO_ID)) {
            String autoPlayVideoId = intent.getStringExtra(EXTRA_VIDEO_ID);
            int position = getVideoIndex(autoPlayVideoId);
            // Rejects the -1 that getVideoIndex returns when the id is not in the list.
            if (position >= 0 && position < mVideos.size()) {
                // only once
                intent.removeExtra(EXTRA_VIDEO_ID);
                return mVideos.get(position);
            }
        }
        return null;
    }

    /**
     * Linear scan of mVideos returning the first matching position, or -1 when the id or the list
     * is null or nothing matches.
     */
    private int getVideoIndex(String autoPlayVideoId) {
        if (autoPlayVideoId != null && mVideos != null) {
            for (int i = 0; i < mVideos.size(); i++) {
                if (autoPlayVideoId.equals(mVideos.get(i).getVideoId())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
