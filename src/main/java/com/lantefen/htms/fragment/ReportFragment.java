/*
 * Inflates the report layout and wires its call button to phone report_number.
 */
package com.lantefen.htms.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lantefen.htms.R;

/**
 * Shows how to report an incident, with a button that calls report_number.
 */
public class ReportFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_report, container, false);
		Button mCall_Button = (Button) view.findViewById(R.id.call_button);
		mCall_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call at once instead of opening the dialer, and it needs
				// the CALL_PHONE permission; the number is prefixed with "tel:".
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.report_number)));
				startActivity(callIntent);
			}
		});
		return view;
	}
}
