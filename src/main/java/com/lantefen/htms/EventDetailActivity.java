/*
 * Shows one incident's title and detail text, taken from the "incident" and "detail" extras, with
 * a toolbar whose up arrow goes back.
 */
package com.lantefen.htms;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class EventDetailActivity extends BaseActivity {

    private TextView mIncident_Textview;
    private TextView mIncidentdetail_Textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventdetail);

        configureToolbar();

        mIncident_Textview = (TextView) findViewById(R.id.incident_textview);
        mIncidentdetail_Textview = (TextView) findViewById(R.id.incidentdetail_textview);
        mIncident_Textview.setText(getIntent().getExtras().getString("incident"));
        // An "image" extra is used as the drawable resource id placed left of the title; without
        // it the default incident icon is used.
        if(getIntent().getExtras().containsKey("image")) {
            mIncident_Textview.setCompoundDrawablesWithIntrinsicBounds(getIntent().getExtras().getInt("image"), 0, 0, 0);
        } else{
            mIncident_Textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.event_incidents, 0, 0, 0);
        }
        mIncidentdetail_Textview.setText(getIntent().getExtras().getString("detail"));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }



        // Every menu item counts as handled, including any item other than home.
        return true;
    }

    /**
     * If the layout has no toolbar view, no action bar is set and the title is not shown.
     */
    private void configureToolbar() {
        Toolbar mainToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mainToolbar != null) {
            setSupportActionBar(mainToolbar);
            getSupportActionBar().setTitle(getResources().getString(R.string.incident_detail));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
