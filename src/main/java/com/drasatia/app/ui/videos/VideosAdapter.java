/*
 * Binds videos to rows showing a thumbnail and a title. A row becomes clickable only after Glide
 * reports its thumbnail ready, and a click opens the video in SingleVideoActivity. An auto-play
 * index makes the list scroll to that row when attached and play it once, shortly after its
 * thumbnail loads. The activity is held through a weak reference.
 */
package com.drasatia.app.ui.videos;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drasatia.app.R;
import com.drasatia.app.Urls;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.Video;

import java.lang.ref.WeakReference;
import java.util.List;

class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {

    private WeakReference<VideosActivity> videosActivity;
    private List<Video> videos;
    /**
     * -1 means nothing to auto-play; set back to -1 after the one automatic play.
     */
    int autoPlayIndex;

    class VideoViewHolder extends RecyclerView.ViewHolder {

        GlideImageView thumbnail;
        TextView title;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.youtube_thumbnail);
            title = view.findViewById(R.id.youtube_title);
        }
    }

    VideosAdapter(VideosActivity activity, List<Video> videos, int autoPlayIndex) {
        videosActivity = new WeakReference<>(activity);
        this.videos = videos;
        this.autoPlayIndex = autoPlayIndex;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Scrolling brings the auto-play row on screen, so it gets bound and its thumbnail loaded.
        if (autoPlayIndex >= 0)
            recyclerView.scrollToPosition(autoPlayIndex);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_videos, parent, false);

        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        final Video video = videos.get(position);
        // A recycled row keeps no click of the video it showed before.
        holder.itemView.setOnClickListener(null);

        holder.thumbnail.setImageUrl(Urls.getVideoThumbnailUrl(video), new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                // Returning false lets Glide handle the failure as usual; the row stays
                // unclickable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.itemView.setOnClickListener((view) -> {
                    playVideo(video, holder.thumbnail);
                });
                // The position is checked when the delayed task runs because the holder may have
                // been rebound to another row within 500 ms. With autoPlayIndex 3, row 3 plays
                // once and the index drops to -1, so later binds do not play it again.
                holder.itemView.postDelayed(() -> {
                    if (autoPlayIndex != -1 && autoPlayIndex == holder.getAdapterPosition()) {
                        playVideo(video, holder.thumbnail);
                        autoPlayIndex = -1;
                    }
                }, 500);

                // False lets Glide still place the image in the view.
                return false;
            }
        });

        holder.title.setText(video.getTitle());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    private void playVideo(Video video, ImageView thumbnail) {
        if (video != null) {
            SingleVideoActivity.play(videosActivity.get(), video.getVideoId(), thumbnail);
        }
    }
}
