/*
 * Stand-in for TwoWayView's ItemClickSupport (org.lucasr.twowayview), which no registry here
 * serves: reports a tap on a RecyclerView's row with its adapter position.
 */
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickSupport {

	public interface OnItemClickListener {
		void onItemClick(RecyclerView parent, View child, int position, long id);
	}

	private final RecyclerView recyclerView;
	private OnItemClickListener listener;

	private ItemClickSupport(RecyclerView view) {
		recyclerView = view;
		// Taps arrive through a click listener set on each attached row, which replaces any
		// listener the row had. TwoWayView's ItemClickSupport also offers a long-click listener,
		// which this lacks.
		final View.OnClickListener rowClick = new View.OnClickListener() {
			@Override
			public void onClick(View child) {
				if (listener != null)
					listener.onItemClick(recyclerView, child, recyclerView.getChildLayoutPosition(child),
							recyclerView.getChildItemId(child));
			}
		};
		view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View child) {
				child.setOnClickListener(rowClick);
			}

			@Override
			public void onChildViewDetachedFromWindow(View child) {
				child.setOnClickListener(null);
			}
		});
	}

	public static ItemClickSupport addTo(RecyclerView view) {
		return new ItemClickSupport(view);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
