/*
 * Binds a list of MyTripModel items to RecyclerView rows built from row_mytrip. Each row shows the
 * trip name, plus distance and time when a distance is present. updateData swaps in a new list and
 * redraws every row. The adapter keeps list references and does not copy them.
 */
package com.lantefen.htms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantefen.htms.R;
import com.lantefen.htms.model.MyTripModel;

import java.util.ArrayList;

public class MyTripsAdapter extends RecyclerView.Adapter<MyTripsAdapter.ViewHolder> {


    private ArrayList<MyTripModel> tripData;

    public MyTripsAdapter(ArrayList<MyTripModel> data){

        tripData = data;
    }

    public void updateData(ArrayList<MyTripModel> data){
        // The new list replaces the old reference outright. The notify call that follows makes
        // every visible row rebind from it.
        tripData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mytrip,parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The trip name is set on every bind, so it needs no reset for recycled rows.
        holder.mLocation_Textview.setText(tripData.get(position).getTripName());
        // Distance and time are shown only for a non-empty distance. A null distance throws here.
        if(!(tripData.get(position).getDistance().equals(""))) {
            // A distance of "12.5" is shown as "12.5 km".
            holder.mDistance_Textview.setText(tripData.get(position).getDistance() + " km");
            holder.mTime_Textview.setText(tripData.get(position).getTime());
        } else {
            // A recycled row must not keep the distance of the trip it showed before
            holder.mDistance_Textview.setText("");
            holder.mTime_Textview.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return tripData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mLocation_Textview;
        TextView mDistance_Textview;
        TextView mTime_Textview;


        public ViewHolder(View v){
            super(v);

            mLocation_Textview = (TextView)v.findViewById(R.id.location_textview);
            mDistance_Textview = (TextView)v.findViewById(R.id.distance_textview);
            mTime_Textview = (TextView)v.findViewById(R.id.time_textview);
        }
    }
}
