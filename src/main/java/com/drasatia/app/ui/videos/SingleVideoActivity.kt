/*
 * Plays one YouTube video, taking its id from the launching intent and keeping the playback
 * position across recreation. The player listener keeps the player once it is ready, loads the
 * video at the stored position and updates that position as playback advances. A fullscreen
 * listener swaps the inline player for the library's fullscreen view and forces landscape. It also
 * sets a flag that the back callback reads to leave fullscreen before the activity is closed.
 */
package com.drasatia.app.ui.videos

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.drasatia.app.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class SingleVideoActivity : AppCompatActivity() {
    companion object {
        private const val KEY_VIDEO_TIME = "KEY_VIDEO_TIME"

        const val KEY_VIDEO_ID = "KEY_VIDEO_ID"
        @JvmStatic
        fun play(activity: Activity, videoId: String?, sharedElement: ImageView?) {
            val intent = Intent(activity, SingleVideoActivity::class.java)
            intent.putExtra(KEY_VIDEO_ID, videoId)
            activity.startActivity(intent)
        }
    }

    private var mVideoId: String? = null
    lateinit var youTubePlayerView: YouTubePlayerView
    var mPlayer: YouTubePlayer? = null
    /**
     * Playback position in milliseconds, divided back into seconds for loadVideo; a reported 12.5
     * s is stored as 12500 and reloaded at 12500 / 1000f = 12.5.
     */
    private var millis = 0
    private var isFullscreen = false

    /**
     * Enabled from the start, so Back is always intercepted: in fullscreen it only exits
     * fullscreen, otherwise it finishes the activity.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isFullscreen) {
                mPlayer?.toggleFullscreen()
            }
            else
                finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_video)
        onBackPressedDispatcher.addCallback(onBackPressedCallback)

        val fullscreenViewContainer: FrameLayout = findViewById(R.id.full_screen_view_container)
        youTubePlayerView = findViewById(R.id.youtube_player_view)

        lifecycle.addObserver(youTubePlayerView)

        youTubePlayerView.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                mPlayer = youTubePlayer
                // mVideoId is assigned later in onCreate from the intent extras; the start offset
                // is the stored millis converted to seconds.
                youTubePlayer.loadVideo(mVideoId!!, millis / 1000f)
            }

            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                // Fractional milliseconds are truncated, so 3.2567 s becomes 3256.
                millis = (second * 1000).toInt()
            }
        }, IFramePlayerOptions.Builder().controls(1).fullscreen(1).build())

        youTubePlayerView.addFullscreenListener(object : FullscreenListener {
            // Read once when the listener is created, so leaving fullscreen restores the
            // orientation that was requested before fullscreen began.
            private val oldOrientation = this@SingleVideoActivity.requestedOrientation

            override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {
                isFullscreen = true
                youTubePlayerView.visibility = View.GONE
                fullscreenViewContainer.visibility = View.VISIBLE
                // The library supplies fullscreenView; it is shown in the container while the
                // inline player view is hidden.
                fullscreenViewContainer.addView(fullscreenView)
                this@SingleVideoActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            override fun onExitFullscreen() {
                (this@SingleVideoActivity).requestedOrientation = oldOrientation
                isFullscreen = false
                youTubePlayerView.visibility = View.VISIBLE
                fullscreenViewContainer.visibility = View.GONE
                fullscreenViewContainer.removeAllViews()
            }
        })

        if (savedInstanceState != null) {
            // Playback resumes where it was before the activity was recreated.
            millis = savedInstanceState.getInt(KEY_VIDEO_TIME)
        }

        val b = intent.extras
        // With no video id there is nothing to play, so the activity closes; containsKey checks
        // only that the key is present.
        if (b == null || !b.containsKey(KEY_VIDEO_ID)) {
            finish()
        } else {
            mVideoId = b.getString(KEY_VIDEO_ID)
        }

        // A tap on the overlay acts like Back, so the registered callback either exits fullscreen
        // or finishes.
        findViewById<View>(R.id.single_video_overlay).setOnClickListener { onBackPressed() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the latest position from onCurrentSecond, which onCreate reads back after
        // recreation.
        outState.putInt(KEY_VIDEO_TIME, millis)
    }
}
