/*
 * Builds an alert dialog from a message kept in the fragment's arguments, so newInstance must be
 * used to create it.
 */
package com.lantefen.htms.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lantefen.htms.R;

/**
 * Shows a message with one OK button.
 */
public class DialogFragment_SingleButton extends DialogFragment {

	public static DialogFragment_SingleButton newInstance(String message) {
		DialogFragment_SingleButton fragment = new DialogFragment_SingleButton();
		Bundle args = new Bundle();
		// Keeping the message in the arguments lets it survive the framework recreating the
		// fragment, e.g. on rotation.
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The OK button has no listener, so pressing it only dismisses the dialog.
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(R.string.ok, null)
				.create();
	}
}
