/*
 * Tracks one touched row per gesture. ACTION_DOWN records the row and the start point if the
 * listener allows it, ACTION_MOVE turns the gesture into a swipe and drags the row, and ACTION_UP
 * or ACTION_CANCEL slides the row back and may report a dismissal. The fields hold the gesture's
 * state between events and are reset when it ends.
 */
package com.lantefen.htms.utility;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a row of a RecyclerView be swiped sideways. A row dragged past half its width is dismissed
 * to that side and reported to the SwipeListener; a shorter drag slides it back.
 */
public class SwipeableRecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

	public interface SwipeListener {
		boolean canSwipe(int position);

		void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions);

		void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions);
	}

	private RecyclerView mRecyclerView;
	private SwipeListener mSwipeListener;
	/**
	 * The distance in pixels a finger may move before the movement counts as a drag, scaled for
	 * the screen.
	 */
	private int mTouchSlop;

	private View mDownView;
	private int mDownPosition;
	private float mDownX, mDownY;
	private boolean mSwiping = false;

	public SwipeableRecyclerViewTouchListener(RecyclerView recyclerView, SwipeListener listener) {
		mRecyclerView = recyclerView;
		mSwipeListener = listener;
		mTouchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
		// Once this returns true, the RecyclerView sends the rest of the gesture to onTouchEvent
		// instead of its children.
		return handleTouchEvent(motionEvent);
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
		handleTouchEvent(motionEvent);
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	private boolean handleTouchEvent(MotionEvent motionEvent) {
		switch (motionEvent.getActionMasked()) {

		case MotionEvent.ACTION_DOWN:
			mSwiping = false;
			mDownView = mRecyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
			if (mDownView != null) {
				mDownPosition = mRecyclerView.getChildAdapterPosition(mDownView);
				if (mSwipeListener.canSwipe(mDownPosition)) {
					mDownX = motionEvent.getRawX();
					mDownY = motionEvent.getRawY();
				} else {
					// A row that canSwipe refuses is forgotten, so MOVE and UP ignore the whole
					// gesture.
					mDownView = null;
				}
			}
			return false;

		case MotionEvent.ACTION_MOVE:
			if (mDownView == null)
				return false;
			float deltaX = motionEvent.getRawX() - mDownX;
			// A drag counts as a swipe once it passes the touch slop and runs more sideways than
			// up or down.
			if (!mSwiping && Math.abs(deltaX) > mTouchSlop
					&& Math.abs(deltaX) > Math.abs(motionEvent.getRawY() - mDownY)) {
				mSwiping = true;
				// Keeps parent views from taking over the gesture, e.g. for scrolling, while the
				// row is dragged.
				mRecyclerView.requestDisallowInterceptTouchEvent(true);
			}
			if (mSwiping)
				mDownView.setTranslationX(deltaX);
			return mSwiping;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDownView == null)
				return false;
			boolean wasSwiping = mSwiping;
			float upDeltaX = motionEvent.getRawX() - mDownX;
			// The row always animates back to 0, even when it is dismissed; removing it is up to
			// the listener.
			mDownView.animate().translationX(0);
			if (wasSwiping && motionEvent.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(upDeltaX) > mDownView.getWidth() / 2) {
				int[] reverseSortedPositions = { mDownPosition };
				if (upDeltaX < 0)
					mSwipeListener.onDismissedBySwipeLeft(mRecyclerView, reverseSortedPositions);
				else
					mSwipeListener.onDismissedBySwipeRight(mRecyclerView, reverseSortedPositions);
			}
			mDownView = null;
			mSwiping = false;
			return wasSwiping;
		}
		return false;
	}
}
