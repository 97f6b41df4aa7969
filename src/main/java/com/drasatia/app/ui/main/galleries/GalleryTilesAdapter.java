/*
 * Fills a ViewPager with highlight tiles built from IHighlightsItem objects. setItems copies the
 * non-null items; instantiateItem asks each item to inflate its own view at the shared size, tags
 * the view with the item, and returns the item as the page key. isViewFromObject and
 * getItemPosition then match pages through that tag and the item's list index. Clicks go to the
 * videos section on the main screen, and otherwise to the video player or the photo grid, chosen
 * by the item's view type.
 */
package com.drasatia.app.ui.main.galleries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.drasatia.app.R;
import com.drasatia.app.ui.navigation.NavigationItem;
import com.drasatia.app.ui.photos.ImageGridActivity;
import com.drasatia.app.ui.videos.SingleVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class GalleryTilesAdapter extends PagerAdapter {
	
	/**
	 * Tile size passed to every item's getView; each item decides which coordinate it uses,
	 * depending on orientation.
	 */
	private Point size;
	private List<IHighlightsItem> items = new ArrayList<IHighlightsItem>();
	public enum HighlightsType {
		VIDEO, PHOTO
	}
	private Boolean isMainScreen = false;
	
	public GalleryTilesAdapter(Point size) {
		super();
		this.size = size;
	}
	
	public GalleryTilesAdapter(Point size, Boolean isMainScreen) {
		this(size);
		this.isMainScreen = isMainScreen; 
	}
	
	/**
	 * Null entries are dropped, so positions count only real items; for example [a, null, b] gives
	 * a count of 2 with b at position 1. notifyDataSetChanged makes the pager ask getItemPosition
	 * about every page it already holds.
	 */
	public void setItems(IHighlightsItem[] views) {		
		items.clear();
		for (IHighlightsItem item: views){
			if(item != null){
				items.add(item);
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// An item missing from the new list reports POSITION_NONE, so the pager removes its page;
		// an item that is kept reports its new index.
		int index = items.indexOf(object);
		if (index == -1)
			return POSITION_NONE;
		else
			return index;
	}
	
	@Override
	public int getCount() {		
		return items.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the item object itself, compared by identity with the tag set in
		// instantiateItem.
		return object == view.getTag();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {				
		final IHighlightsItem item = items.get(position);
		final LayoutInflater inflater = LayoutInflater
				.from(container.getContext());		
		final View view = item.getView(inflater, container, size);
		view.setTag(item);
		container.addView(view);		
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isMainScreen is checked before the view type, so on the main screen a photo tile
				// also opens the videos section.
				if(isMainScreen){
					NavigationItem.VIDEOS.onItemClick((Activity) v.getContext());
				} else if (item.getViewType() == HighlightsType.VIDEO.ordinal()) {
					openVideo((VideoHighlightItem) item, view);
				} else {
					openPhoto((PhotoHighlightItem) item, view);
				}
			}
		});
		
		return item;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
			
	}	
	
	private void openPhoto(PhotoHighlightItem item, final View view) {
		final Intent intent = new Intent(
				view.getContext(),
				ImageGridActivity.class);

		intent.putExtra(
				ImageGridActivity.EXTRA_SELECTED_GALLERY,
				item.getItem().getId());

		// With CLEAR_TOP, an ImageGridActivity already in the task has the activities above it
		// cleared, so a second copy is not stacked.
		intent.addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);

		view.getContext().startActivity(intent);
	}

	private void openVideo(VideoHighlightItem item,
			final View view) {
		// Both tile layouts use this image id, so the lookup finds the tile's thumbnail view and
		// passes it to the player.
		SingleVideoActivity.play(
				(Activity) view.getContext(),
				item.getItem().getVideoId(),
				(ImageView) view.findViewById(R.id.main_screen_gallery_item_image));
	}
}
