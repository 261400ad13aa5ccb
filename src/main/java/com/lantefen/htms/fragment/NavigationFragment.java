/*
 * Builds the drawer list from the menu_items string array. On a tap it passes the row's position
 * and label to delegate, and only then has the adapter mark that row as selected.
 */
package com.lantefen.htms.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantefen.htms.R;
import com.lantefen.htms.adapter.MenuDrawerAdapter;
import com.lantefen.htms.interfaces.NavigationDrawerInterface;

import org.lucasr.twowayview.ItemClickSupport;

/**
 * The drawer menu: Home, My Trips, Plan My Trip, Report and About, in the order of the adapter's
 * icons and of HtmsActivity.displayView. A tap is reported through delegate.
 */
public class NavigationFragment extends BaseFragment {

	/**
	 * Must be set before the first tap, because the click listener calls it without a null check.
	 */
	public NavigationDrawerInterface delegate;
	private MenuDrawerAdapter menuAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RecyclerView mMenu_Recyclerview = (RecyclerView) inflater.inflate(R.layout.fragment_navigation, container, false);
		final String[] menu = getResources().getStringArray(R.array.menu_items);

		menuAdapter = new MenuDrawerAdapter(getActivity(), menu);
		mMenu_Recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
		mMenu_Recyclerview.setAdapter(menuAdapter);

		ItemClickSupport.addTo(mMenu_Recyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView parent, View child, int position, long id) {
				// position is used directly as an index into menu, so the adapter's rows must line
				// up one to one with the array entries.
				delegate.selectedMenu(position, menu[position]);
				menuAdapter.updateDrawerSelection(position);
			}
		});
		return mMenu_Recyclerview;
	}
}
