/*
 * Stand-in for TwoWayView (org.lucasr.twowayview), which no registry here serves: a RecyclerView,
 * usable from layouts, that lays its rows out as a vertical list.
 */
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TwoWayView extends RecyclerView {

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context));
	}
}
