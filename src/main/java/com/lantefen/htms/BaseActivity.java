/*
 * Shared base for the app's screens. It gives subclasses a one-button dialog, a login prompt, a
 * copy of the app's SQLite database onto external storage, and readers for integer settings kept
 * in private SharedPreferences. The export runs copyAppDb through getBackupPath, which builds and
 * creates the backup folder before it checks the storage state.
 */
package com.lantefen.htms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.lantefen.htms.dialog.DialogFragment_SingleButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseActivity extends ActionBarActivity {

	/**
	 * The message goes into a DialogFragment_SingleButton, shown under the tag "dialog" through
	 * the support fragment manager.
	 */
	public void showDialog_singlebutton(String message) {

		DialogFragment_SingleButton newFragment = DialogFragment_SingleButton.newInstance(message);

		newFragment.show(getSupportFragmentManager(), "dialog");

	}

	/**
	 * The folder is Android/data/com.htms.noida under the external storage root, and both levels
	 * are created if absent. Only a mounted, writable state returns it; read-only or unmounted
	 * storage throws IllegalStateException.
	 */
	private File getBackupPath() {

		File dir = null;

		String state = Environment.getExternalStorageState();
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File androidDir = new File(filepath, "Android");
		if (!androidDir.exists()) {
			androidDir.mkdirs();
		}
		String dataPath = androidDir + "/data";
		File dataDir = new File(dataPath);
		File backupDir = new File(dataDir, "com.htms.noida");
		if (!backupDir.exists()) {
			backupDir.mkdirs();
		}
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dir = backupDir;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			throw new IllegalStateException(
					"External storage is mounted in read-only mode");
		} else {
			throw new IllegalStateException(
					"External storage is neither mounted nor writable");
		}
		return dir;
	}

	/**
	 * Copies the database file byte for byte with one channel transfer of the source's full size.
	 * Export Complete shows whenever storage is writable and no exception occurs, and only an
	 * IOException gives Export Failed. An IllegalStateException from getBackupPath is not caught
	 * here and leaves the method.
	 */
	public void copyAppDb() {
		try {
			File sd = Environment.getExternalStorageDirectory();

			if (sd.canWrite()) {

				File backupDB = new File(getBackupPath(), "HTMS_NOIDA.db");

				if (backupDB.exists()) {
					backupDB.delete();
				}
				File currentDB = getApplicationContext().getDatabasePath(
						"HTMS_NOIDA.db");
				if (currentDB.exists()) {
					try (FileInputStream fis = new FileInputStream(currentDB);
							FileOutputStream fos = new FileOutputStream(backupDB)) {
						fos.getChannel().transferFrom(fis.getChannel(), 0,
								fis.getChannel().size());
					}
				}
				Toast.makeText(BaseActivity.this, "Export Complete",
						Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			Toast.makeText(BaseActivity.this, "Export Failed",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each of these preference readers returns 0 when its key has never been stored.
	 */
	public int getReferenceFilterImageSize() {
		return getSharedPreferences("REFERENCEIMAGESIZE", Context.MODE_PRIVATE)
				.getInt("filtersize", 0);
	}

	public int getReferenceMarkerImageSize() {
		return getSharedPreferences("REFERENCEIMAGESIZE", Context.MODE_PRIVATE)
				.getInt("markersize", 0);
	}

	/**
	 * Returns 0 when no status is stored; CreateTripActivity goes on only when the status is 2.
	 */
	public int getLoginStatus() {
		return getSharedPreferences("LOGINSTATUS", Context.MODE_PRIVATE)
				.getInt("status", 0);
	}

	/**
	 * Login opens LoginActivity with SAVEINTENT set to true, and Cancel only closes the dialog.
	 */
	public void loginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
		builder.setMessage(getResources().getString(R.string.not_loggedin))
                .setPositiveButton(R.string.login,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent i = new Intent(BaseActivity.this,
                                        LoginActivity.class);
                                i.putExtra("SAVEINTENT", true);
                                startActivity(i);
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                            }
                        });
		builder.create();
		builder.show();
	}
}
