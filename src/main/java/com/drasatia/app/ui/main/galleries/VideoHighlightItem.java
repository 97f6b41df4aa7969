/*
 * Video tile for GalleryTilesAdapter. It wraps one Video and reports the VIDEO ordinal, so the
 * adapter can cast it and start playback. It inflates a tile whose thumbnail URL is derived from
 * the video, sized from the adapter's Point.
 */
package com.drasatia.app.ui.main.galleries;

import android.content.res.Configuration;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;
import com.drasatia.app.Urls;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.Video;

public class VideoHighlightItem implements IHighlightsItem<Video> {
	private Video video;

	@Override
	public Video getItem() {
		return video;
	}

	public VideoHighlightItem(Video video) {
		this.video = video;
	}

	@Override
	public int getViewType() {
		return GalleryTilesAdapter.HighlightsType.VIDEO.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Point size) {
		final View root = inflater.inflate(
				R.layout.main_screen_highlights_video, container, false);
		final GlideImageView image = (GlideImageView) root
				.findViewById(R.id.main_screen_gallery_item_image);
		final TextView title = (TextView) root
				.findViewById(R.id.main_screen_gallery_item_title);
		// Unlike the photo tile, portrait mode widens only the image here; the title keeps the
		// width set in the layout.
		if (Drasatia.app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			image.getLayoutParams().height = size.y;
		} else {
			int width = size.x;
			image.getLayoutParams().width = width;
		}
		// The thumbnail URL is built by Urls from the video instead of being read from a stored
		// thumbnail list.
		image.setImageUrl(Urls.getVideoThumbnailUrl(video));
		// The title is a fixed string resource, not the video's own title.
		title.setText(inflater.getContext().getString(R.string.main_highlights));
		return root;
	}
}
