package com.drasatia.app.ui.profiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.drasatia.app.ui.profiles.elements.Item;

import java.util.List;

/**
 * Shows the rows of a profile, headers and achievements, each row building its own view; rows
 * recycle only views of their own RowType.
 */
public class AchievementsAdapter extends ArrayAdapter<Item> {

	public enum RowType {
		LIST_ITEM, HEADER_ITEM, SUB_HEADER_ITEM
	}

	private final LayoutInflater mInflater;

	public AchievementsAdapter(Context context, List<Item> items) {
		// Resource id 0: the adapter never inflates rows itself; each Item builds its own view.
		super(context, 0, items);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every getItemViewType result to lie between 0 and this count minus
		// one, so every RowType is counted.
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item gets only views of its own type, so it can reuse convertView as it is.
		return getItem(position).getView(mInflater, convertView);
	}
}
