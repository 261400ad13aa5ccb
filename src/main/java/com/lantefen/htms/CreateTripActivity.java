/*
 * Lets the user name a trip, pick a direction and then an entry and exit point from the app's
 * content provider, and save it. Picking a direction fills the entry and exit spinners, and
 * parallel lists map each spinner position to a reference id and a "latitude,longitude" string.
 * When the user is logged in, Save first runs DistanceAsyncTask on the two coordinate strings. Its
 * callbacks show a progress dialog and then start InsertTripAsynctask with the distance and time,
 * whose result closes the screen with a CREATED extra. onDestroy cancels both tasks.
 */
package com.lantefen.htms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lantefen.htms.asynctask.DistanceAsyncTask;
import com.lantefen.htms.asynctask.InsertTripAsynctask;
import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.database.SQLGethelper;
import com.lantefen.htms.interfaces.DistanceInterface;
import com.lantefen.htms.interfaces.InsertTripInterface;
import com.lantefen.htms.utility.AsyncTaskTools;

import java.util.ArrayList;

public class CreateTripActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, DistanceInterface, InsertTripInterface {

    private EditText mTripname_Edittext;
    private Spinner mLocation_Spinner;
    private Spinner mEntry_Spinner;
    private Spinner mExit_Spinner;
    private Button mSave_Button;

    /**
     * Selected ids and coordinate strings, where 0 and "" mean nothing is chosen; Save does not go
     * on while either coordinate string is empty.
     */
    private int directionId = 0;
    private int entryId = 0;
    private int exitId = 0;
    private String entryLoc = "";
    private String exitLoc = "";
    /**
     * Each list is indexed like its spinner's adapter, so a spinner position reads the row's id or
     * coordinates at the same index.
     */
    private ArrayList<Integer> directionIdArray = null;
    private ArrayList<Integer> entryIdArray = null;
    private ArrayList<Integer> exitIdArray = null;
    private ArrayList<String> entryLocationArray = null;
    private ArrayList<String> exitLocationArray = null;

    private ProgressDialog progressDialog;

    private DistanceAsyncTask distanceAsynctask;
    private InsertTripAsynctask insertTripTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createtrip);

        configureToolbar();

        mTripname_Edittext = (EditText) findViewById(R.id.tripname_edittext);
        mLocation_Spinner = (Spinner) findViewById(R.id.location_spinner);
        mEntry_Spinner = (Spinner) findViewById(R.id.entry_spinner);
        mExit_Spinner = (Spinner) findViewById(R.id.exit_spinner);
        mSave_Button = (Button) findViewById(R.id.save_button);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // Not cancelable, so the user cannot dismiss the wait before the distance lookup calls
        // back.
        progressDialog.setCancelable(false);

        ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getDirectionValues());
        locationAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mLocation_Spinner.setAdapter(locationAdapter);

        // One listener serves all three spinners, and onItemSelected tells them apart by view id.
        mLocation_Spinner.setOnItemSelectedListener(this);
        mEntry_Spinner.setOnItemSelectedListener(this);
        mExit_Spinner.setOnItemSelectedListener(this);

        mSave_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTripname_Edittext.getText().toString().equals("")) {
                    showDialog_singlebutton(getResources().getString(R.string.alert_enter_tripname));
                } else if (entryLoc.equals("") || exitLoc.equals("")) {
                    // There is no trip without an entry and an exit
                    return;
                } else if (getLoginStatus() == 2) {
                    // Reached only with login status 2. The two coordinate strings go in entry,
                    // exit order, and the task reports back through the DistanceInterface
                    // callbacks on this activity.
                    distanceAsynctask = new DistanceAsyncTask();
                    distanceAsynctask.delegate = CreateTripActivity.this;
                    AsyncTaskTools.execute(distanceAsynctask, entryLoc, exitLoc);
                } else {
                    loginDialog();
                }
            }
        });
    }

    private void configureToolbar() {
        Toolbar mainToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mainToolbar != null) {
            setSupportActionBar(mainToolbar);
            getSupportActionBar().setTitle(getResources().getString(R.string.create_trip));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Reads every direction row's name and id. The returned names and directionIdArray share
     * indexes, and an empty table gives a zero-length array.
     */
    private String[] getDirectionValues() {

        directionIdArray = new ArrayList<Integer>();

        Cursor cursor = this.getContentResolver().query(
                HTMS.Direction.CONTENT_URI,
                new String[]{
                        "id",
                        "name",},
                null,
                null,
                null);

        String[] directions = new String[cursor.getCount()];

        if (cursor.getCount() > 0) {
            int i = 0;
            while (cursor.moveToNext()) {
                directions[i] = cursor.getString(cursor.getColumnIndex("name"));
                directionIdArray.add(cursor.getInt(cursor.getColumnIndex("id")));
                i++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return directions;
    }

    /**
     * A value of "ALL ENTRY" fills the entry lists, and any other value fills the exit lists. Rows
     * match type_name and the current directionId: direction 3 with "ALL EXITS" gives type_name =
     * 'ALL EXITS' and direction_id = 3. Each row adds its name to the result and its id and
     * "latitude,longitude" text to the parallel lists.
     */
    private String[] getEntryExits(String value) {

        // The selection of the previous direction is cleared; a direction without entries or exits
        // leaves it empty
        if (value.equals("ALL ENTRY")) {
            entryIdArray = new ArrayList<Integer>();
            entryLocationArray = new ArrayList<String>();
            entryId = 0;
            entryLoc = "";
        } else {
            exitIdArray = new ArrayList<Integer>();
            exitLocationArray = new ArrayList<String>();
            exitId = 0;
            exitLoc = "";
        }

        String where = "type_name" + " = '" + value + "'" + " and "
                + "direction_id" + " = " + directionId;

        Cursor cursor = this.getContentResolver().query(
                HTMS.Reference.CONTENT_URI,
                new String[]{"id",
                        "name",
                        "latitude",
                        "longitude"},
                where,
                null,
                null);

        String[] entry = new String[cursor.getCount()];

        if (cursor.getCount() > 0) {
            int i = 0;
            while (cursor.moveToNext()) {
                entry[i] = cursor.getString(cursor.getColumnIndex("name"));
                if (value.equals("ALL ENTRY")) {
                    entryIdArray.add(cursor.getInt(cursor.getColumnIndex("id")));
                    entryLocationArray.add(cursor.getDouble(cursor.getColumnIndex("latitude"))
                            + "," + cursor.getDouble(cursor.getColumnIndex("longitude")));
                } else {
                    exitIdArray.add(cursor.getInt(cursor.getColumnIndex("id")));
                    exitLocationArray.add(cursor.getDouble(cursor.getColumnIndex("latitude"))
                            + "," + cursor.getDouble(cursor.getColumnIndex("longitude")));
                }
                i++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return entry;
    }


    /**
     * Runs after directionId changes, so both queries filter by the newly chosen direction.
     */
    private void setEntryAndExitAdapter() {
        ArrayAdapter<String> entryAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getEntryExits("ALL ENTRY"));
        ArrayAdapter<String> exitAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                getEntryExits("ALL EXITS"));
        entryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        exitAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mEntry_Spinner.setAdapter(entryAdapter);
        mExit_Spinner.setAdapter(exitAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // position indexes the lists filled for the current adapters. The location case runs
        // setEntryAndExitAdapter, which resets both the entry and the exit selection.
        switch (parent.getId()) {
            case R.id.location_spinner:
                directionId = directionIdArray.get(position);
                setEntryAndExitAdapter();
                break;
            case R.id.entry_spinner:
                entryId = entryIdArray.get(position);
                entryLoc = entryLocationArray.get(position);
                break;
            case R.id.exit_spinner:
                exitId = exitIdArray.get(position);
                exitLoc = exitLocationArray.get(position);
                break;

        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onDistancePreexecute() {
        progressDialog.show();
    }


    /**
     * The insert receives, in order, the trip name, distance, entry id, exit id, direction id, the
     * user's id and the time, all as strings.
     */
    @Override
    public void onDistancePostexecute(String distance, String time) {
        progressDialog.cancel();

        insertTripTask = new InsertTripAsynctask();
        insertTripTask.delegate = this;
        AsyncTaskTools.execute(insertTripTask, mTripname_Edittext
                .getText().toString(), distance, String.valueOf(entryId),
                String.valueOf(exitId), String.valueOf(directionId),
                String.valueOf(new SQLGethelper().getUserId(this)), time
        );
    }

    @Override
    public void onInsertTripComplete(boolean result) {
        if (result) {
            Toast.makeText(CreateTripActivity.this, "Saved Succesfully", Toast.LENGTH_SHORT).show();

            Intent resultIntent = new Intent();
            resultIntent.putExtra("CREATED", true);
            setResult(RESULT_OK, resultIntent);
            finish();

        } else {
            showDialog_singlebutton(getResources().getString(R.string.failed_trip_insert));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        // Focus is read before dispatch, because the touch itself may move it.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);


        if (v instanceof EditText) {

            View w = getCurrentFocus();

            int scrcoords[] = new int[2];

            w.getLocationOnScreen(scrcoords);

            // Converts the raw screen point into the coordinates of w's parent, the same space as
            // getLeft and getTop. With w at screen x 100 and left 20, a touch at raw x 50 gives 50
            // + 20 − 100 = −30, which is left of w.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];

            float y = ev.getRawY() + w.getTop() - scrcoords[1];


            // Only a finger lifting outside the focused field hides the keyboard; touches inside
            // it keep it open.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }

        }

        return ret;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Either task is null if it never started, and the empty catch absorbs that; cancel(true)
        // may interrupt a running task.
        try {
            distanceAsynctask.cancel(true);
        } catch (Exception e) {
        }

        try {
            insertTripTask.cancel(true);
        } catch (Exception e) {
        }
    }
}
