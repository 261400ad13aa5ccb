/*
 * Base fragment that gives subclasses a single call for showing a DialogFragment_SingleButton
 * message.
 */
package com.lantefen.htms.fragment;

import android.support.v4.app.Fragment;

import com.lantefen.htms.dialog.DialogFragment_SingleButton;

public class BaseFragment extends Fragment {

	/**
	 * To show Dialog
	 * 
	 * @param message
	 */

	public void showDialog_singlebutton(String message) {

		// Shown through the child fragment manager under the tag "dialog", so the dialog belongs
		// to this fragment.
		DialogFragment_SingleButton newFragment = DialogFragment_SingleButton
				.newInstance(message);
		newFragment.show(getChildFragmentManager(), "dialog");

	}
}
