/*
 * Contract for a pager tile: it exposes its backing model, a type ordinal used to route clicks,
 * and a view built for a given size.
 */
package com.drasatia.app.ui.main.galleries;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IHighlightsItem<T>  {
	T getItem();
	int getViewType();
	View getView(LayoutInflater inflater, ViewGroup container, Point size);
}
