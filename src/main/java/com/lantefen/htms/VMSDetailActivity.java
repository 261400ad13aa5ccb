/*
 * Shows the text passed in the launching intent's "DESCRIPTION" extra, under a toolbar titled with
 * the vms string whose up arrow goes back.
 */
package com.lantefen.htms;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class VMSDetailActivity extends BaseActivity {

    private TextView mDescription_Textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vmsdetail);

        configureToolbar();

        mDescription_Textview = (TextView) findViewById(R.id.description_textview);
        // The intent must carry extras, because getExtras() returns null without them and this
        // line would then throw.
        mDescription_Textview.setText(getIntent().getExtras().getString("DESCRIPTION"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Returns true for every item, so no selection falls through to the superclass handling.
        return true;
    }

    private void configureToolbar() {
        Toolbar mainToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mainToolbar != null) {
            setSupportActionBar(mainToolbar);
            getSupportActionBar().setTitle(getResources().getString(R.string.vms));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
