/*
 * Binds feed items to list rows, reusing each row's child views through a holder stored as the
 * row's tag. For every row it sets the title and a day/month/year split cut from the item's
 * formatted date. It loads a thumbnail from the photo URL, or shows a fixed banner drawable when
 * there is none. In portrait it resizes the image to a height derived from the screen width.
 * Fields whose views are missing from the row layout are skipped.
 */
package com.drasatia.app.ui.news;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasatia.app.R;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.FeedMessages;

import java.util.ArrayList;

public class NewsListAdapter extends ArrayAdapter<FeedMessages> {
	
	/**
	 * Caches the child views of one inflated row so findViewById runs only when the row is first
	 * created; fields stay null when the layout lacks that view, and getView checks before using
	 * them.
	 */
	public static class ViewHolder {
		public ViewGroup overlay;
		public GlideImageView image;
		public TextView title;
		public TextView description;
		public TextView day;
		public TextView month;
		public TextView year;
		
		public ViewHolder(ViewGroup overlay, TextView title, TextView day, TextView month, TextView year, GlideImageView image) {
			this.overlay = overlay;
			this.title = title;
			this.day = day;
			this.month = month;
			this.year = year;
			this.image = image;
		}
	}
	
	private LayoutInflater inflater;
	private ArrayList<FeedMessages> feedMessages;
	
	public NewsListAdapter(Context context, ArrayList<FeedMessages> feedMessages) {
		super(context, R.layout.news_list_item, feedMessages);
		// The same list reference is what the base adapter adds to and clears, so getView can read
		// items by position from it.
		this.feedMessages = feedMessages;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// With no recycled row a new one is inflated and its holder attached as tag; otherwise the
		// holder from the earlier inflation is read back.
		if(contentView==null){
			contentView = inflater.inflate(R.layout.news_list_item, null);
			holder = new ViewHolder((ViewGroup) contentView.findViewById(R.id.news_list_item_overlay),
									(TextView) contentView.findViewById(R.id.news_list_item_title),
									(TextView) contentView.findViewById(R.id.news_list_item_date_day),
									(TextView) contentView.findViewById(R.id.news_list_item_short_month),
									(TextView) contentView.findViewById(R.id.news_list_item_short_year),
									(GlideImageView) contentView.findViewById(R.id.news_list_item_thumbnail));
			contentView.setTag(holder);
			
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		final FeedMessages currentMessage = feedMessages.get(position);
		holder.title.setText(currentMessage.getTitle());
		
		if(holder.day != null && holder.month != null && holder.year != null && currentMessage.getPubDate() != null) {
			// The date is cut by position (characters 0 to 1 as day, 3 to 4 as month, 6 to the end
			// as year), so it needs a two-digit day and month each followed by one separator
			// character, or substring throws.
			holder.day.setText(currentMessage.getFormattedDate().substring(0, 2));
			holder.month.setText(currentMessage.getFormattedDate().substring(3, 5));
			holder.year.setText(currentMessage.getFormattedDate().substring(6, currentMessage.getFormattedDate().length()));
		}
		
		// Items with a photo load it and show the overlay; items without one, such as the banner
		// the list fragment inserts, hide the overlay and fall back to the news_banner drawable.
		if(holder.image != null && currentMessage.getPhoto() != null) {
			holder.image.setImageUrl(currentMessage.getPhoto());
			holder.overlay.setVisibility(View.VISIBLE);
		} else if(holder.image != null) {
			holder.overlay.setVisibility(View.GONE);
			
			Drawable defaultDrawable = getContext().getResources().getDrawable(R.drawable.news_banner);
			holder.image.setImageDrawable(defaultDrawable);
		}
		
		if(holder.description != null) {
			String description = currentMessage.getPlainDescription();
			
			// Caps the text at 300 characters: a 450-character description shows its first 300,
			// one of exactly 300 is kept whole.
			if(description.length() >= 300){
				description = description.substring(0, 300);
			}
			
			holder.description.setText(description);
		}
		
		if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			// Height is 65.5% of the screen width minus 16dp in pixels; for example 1080 px wide
			// at density 3 gives 1080 × 0.655 − 48 = 659.4, rounded to 659.
			int imageHeight = (int) Math.round(metrics.widthPixels * 0.655 - 16 * metrics.density);
			
			ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
			layoutParams.height = imageHeight;
			holder.image.setLayoutParams(layoutParams);
		}
		
		return contentView;
		
	}

}
