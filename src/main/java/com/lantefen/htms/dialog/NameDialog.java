package com.lantefen.htms.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lantefen.htms.R;
import com.lantefen.htms.interfaces.NameDialogInterface;

/**
 * Asks for a name. OK with a name hands it to delegate; with the field empty nothing is passed on.
 */
public class NameDialog {

	public NameDialogInterface delegate;

	public void displayEnterNameDialog(Context context) {
		final EditText mName_Edittext = new EditText(context);
		mName_Edittext.setHint(R.string.enter_name);

		new AlertDialog.Builder(context)
				.setTitle(R.string.enter_name)
				.setView(mName_Edittext)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String name = mName_Edittext.getText().toString();
						if (!name.equals("")) {
							delegate.onNameChanged(name);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
