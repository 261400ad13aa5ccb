/*
 * Fills a list with one row per step of a DirectionModel. getCount and getItem read the
 * instructions list, and getView fills a row_direction layout with the instruction at that index,
 * rendered from HTML, and the distance at the same index. Each row view keeps a ViewHolder in its
 * tag, so inflation and view lookups happen once per row view. The instructions and distance lists
 * are read in parallel, so the distance list must be at least as long as the instructions list.
 */
package com.lantefen.htms.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantefen.htms.R;
import com.lantefen.htms.model.DirectionModel;

public class DirectionAdapter extends BaseAdapter{

    private LayoutInflater inflate;
    private DirectionModel directionModel;

    public DirectionAdapter(Context context, DirectionModel directionObj){
        inflate = LayoutInflater.from(context);
        directionModel = directionObj;
    }
    @Override
    public int getCount() {
        return directionModel.getinstructionsArray().size();
    }

    @Override
    public Object getItem(int arg0) {
        return directionModel.getinstructionsArray().get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the model's lists stay
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder is attached as the tag; a recycled row reuses the holder from its tag.
        if(convertView== null)
        {
            convertView = inflate.inflate(R.layout.row_direction,parent,false);

            holder = new ViewHolder();
            holder.mInstruction_Textivew = (TextView)convertView.findViewById(R.id.instruction_textivew);
            holder.mInst_Distance_Textview = (TextView)convertView.findViewById(R.id.inst_distance_textview);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Html.fromHtml turns the markup in the instruction text into styled text instead of
        // showing the raw tags.
        holder.mInstruction_Textivew.setText(Html.fromHtml(directionModel.getinstructionsArray().get(position)));
        holder.mInst_Distance_Textview.setText(directionModel.getdistanceArray().get(position));
        return convertView;
    }

    private class ViewHolder{
        TextView mInstruction_Textivew;
        TextView mInst_Distance_Textview;
    }

}
