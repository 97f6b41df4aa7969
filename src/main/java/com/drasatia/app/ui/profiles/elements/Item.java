/*
 * Contract for list rows: a view type for recycling and a bound view.
 */
package com.drasatia.app.ui.profiles.elements;

import android.view.LayoutInflater;
import android.view.View;

public interface Item {
	public int getViewType();

	public View getView(LayoutInflater inflater, View convertView);
}
