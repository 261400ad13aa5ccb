/*
 * Builds the navigation drawer rows from a string array. Each row shows its label and an icon
 * taken from the array slot with the same index. The selected row gets the _oc icon, the trinidad
 * text colour and a flat gallery background; other rows get the plain icon, the silver_chalice
 * colour and the drawer_selector background. A divider is shown under a single row, three places
 * from the end. updateDrawerSelection moves the highlight and rebinds all rows.
 */
package com.lantefen.htms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantefen.htms.R;

public class MenuDrawerAdapter extends RecyclerView.Adapter<MenuDrawerAdapter.ViewHolder>{

    private int dataSize = 0;
    private Context context;
    private int selectedPosition = 0;
    private int dividerPosition = 0;
    private String[] menu;
    /**
     * Icons are indexed by row position, so the menu array may hold at most five entries; a longer
     * array throws ArrayIndexOutOfBoundsException when a sixth row is bound.
     */
    private int[] drawerIcon = {R.drawable.ic_home,R.drawable.ic_mytrips,R.drawable.ic_plan,R.drawable.ic_feedback,R.drawable.ic_about};

    private int[] drawerIcon_oc = {R.drawable.ic_home_oc,R.drawable.ic_mytrips_oc,R.drawable.ic_plan_oc,R.drawable.ic_feedback_oc,R.drawable.ic_about_oc};

    public MenuDrawerAdapter(Context context, String[] data){
        this.context = context;
        menu = data;
        dataSize = menu.length;
        // With five entries the divider appears on index 2. With fewer than three entries the
        // value is negative, so no row shows a divider.
        dividerPosition = dataSize - 3;
    }

    public void updateDrawerSelection(int position){
        selectedPosition = position;
        // A full refresh rebinds both the previously selected row and the new one.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_draweritem,parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.mMenu_Textview.setText(menu[position]);

        // Icon and colour are set in both branches, because a recycled row may still carry the
        // look of the selected row.
        if(position == selectedPosition) {
            holder.mMenu_Textview.setCompoundDrawablesWithIntrinsicBounds(drawerIcon_oc[position], 0, 0, 0);
            holder.mMenu_Textview.setTextColor(context.getResources().getColor(R.color.trinidad));
        }
        else {
            holder.mMenu_Textview.setCompoundDrawablesWithIntrinsicBounds(drawerIcon[position], 0, 0, 0);
            holder.mMenu_Textview.setTextColor(context.getResources().getColor(R.color.silver_chalice));
        }

        // Visibility is set in both branches for the same reuse reason, so a divider never moves
        // with a recycled view.
        if(position == dividerPosition)
            holder.divider_view.setVisibility(View.VISIBLE);
        else
            holder.divider_view.setVisibility(View.GONE);

        // The selected row drops the selector drawable and gets a solid colour, so it does not
        // show pressed feedback.
        if(position == selectedPosition)
            holder.mMenu_Textview.setBackgroundColor(context.getResources().getColor(R.color.gallery));
        else
            holder.mMenu_Textview.setBackgroundResource(R.drawable.drawer_selector);
    }

    @Override
    public int getItemCount() {
        return menu.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mMenu_Textview;

        View divider_view;
        public ViewHolder(View v){
            super(v);
            mMenu_Textview = (TextView)v.findViewById(R.id.menu_textview);
            divider_view = v.findViewById(R.id.divider_view);

        }
    }
}
