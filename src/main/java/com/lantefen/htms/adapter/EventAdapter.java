/*
 * Binds a list of EventsModel items to RecyclerView rows built from row_incidents. Each row shows
 * the event and subtype as one line with a category icon on the left, and the description in a
 * second text view. The adapter keeps the caller's list reference and reads it on every bind, so
 * changes to that list appear only after the caller notifies the adapter.
 */
package com.lantefen.htms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantefen.htms.R;
import com.lantefen.htms.model.EventsModel;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {


    private ArrayList<EventsModel> incidentArray;

    /**
     * Icons are indexed by getImageIcon(), so that value must be 0 to 3; any other value throws
     * ArrayIndexOutOfBoundsException while binding.
     */
    private int[] incident_icon = {R.drawable.event_incidents_poopup,R.drawable.event_weather_poopup,R.drawable.event_traffic_poopup,R.drawable.event_planned_poopup};

    public EventAdapter(ArrayList<EventsModel> arrayList){

        incidentArray = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_incidents,parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Event "A" with subtype "B" shows as "A - B".
        holder.mIncident_Textview.setText(incidentArray.get(position).getEvent()+" - "+incidentArray.get(position).getEventSubtype());

        // Passing 0 for the top, right and bottom positions leaves no drawable on those sides, so
        // only the left icon is shown.
        holder.mIncident_Textview.setCompoundDrawablesWithIntrinsicBounds(incident_icon[incidentArray.get(position).getImageIcon()], 0, 0, 0);

        // The view held in mIncidenttime_Textview receives the event description.
        holder.mIncidenttime_Textview.setText(incidentArray.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return incidentArray.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mIncident_Textview;
        TextView mIncidenttime_Textview;

        public ViewHolder(View v){
            super(v);

            mIncident_Textview = (TextView)v.findViewById(R.id.incident_textview);

            mIncidenttime_Textview = (TextView)v.findViewById(R.id.incidenttime_textview);
        }
    }
}
