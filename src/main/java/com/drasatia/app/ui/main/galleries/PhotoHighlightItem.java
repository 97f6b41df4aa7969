/*
 * Photo-gallery tile for GalleryTilesAdapter. It wraps one Gallery and reports the PHOTO ordinal,
 * so a click opens the image grid. It inflates a tile showing the gallery's first thumbnail and
 * its title, sized from the adapter's Point.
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
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.Gallery;

public class PhotoHighlightItem implements IHighlightsItem<Gallery> {
	private Gallery gallery;

	@Override
	public Gallery getItem() {
		return gallery;
	}

	public PhotoHighlightItem(Gallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public int getViewType() {
		return GalleryTilesAdapter.HighlightsType.PHOTO.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container,
			Point size) {
		// The container is passed only so layout params resolve; attach is false because the
		// adapter adds the view itself.
		final View root = inflater.inflate(
				R.layout.main_screen_highlights_photo, container, false);

		final GlideImageView image = (GlideImageView) root
				.findViewById(R.id.main_screen_gallery_item_image);
		final TextView title = (TextView) root
				.findViewById(R.id.main_screen_gallery_item_title);
		// In landscape only the image height follows size.y. In portrait the image and the title
		// both take size.x, so the caption spans the image; for example, size (400, 300) in
		// portrait gives a 400-pixel-wide image and title.
		if (Drasatia.app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			image.getLayoutParams().height = size.y;
		} else {
			int width = size.x;
			title.getLayoutParams().width = width;
			image.getLayoutParams().width = width;
		}

		String[] thumbnails = gallery
				.getThumbnails();
		// A null or empty thumbnail array leaves the image unset instead of indexing past the end;
		// only the first thumbnail is ever shown.
		if (thumbnails != null && thumbnails.length > 0)
			image.setImageUrl(thumbnails[0]);

		title.setText(gallery.getTitle());

		return root;
	}

}
