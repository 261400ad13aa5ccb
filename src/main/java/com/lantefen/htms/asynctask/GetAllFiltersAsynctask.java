/*
 * Reads filter options from the app's content provider on a background thread. Direction rows come
 * from HTMS.Direction; emergency and utility types come from HTMS.Reference. Each row becomes a
 * HashMap keyed by column name, with every value stored as a string. The three lists are recreated
 * on each run and handed together to the delegate in onPostExecute. The arguments are ignored and
 * the result is always true; a null or empty cursor leaves the matching list empty.
 */
package com.lantefen.htms.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.lantefen.htms.database.HTMS;
import com.lantefen.htms.interfaces.GetAllFilterInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class GetAllFiltersAsynctask extends AsyncTask<String, Integer, Boolean>{


    /**
     * These names are matched against category_name, and the emergency name also decides which
     * list a reference row joins.
     */
    final String emergencyCategoryName = "Emergencies";
    final String utilityCategoryName = "Utilities";

    private Context context;

    private ArrayList<HashMap<String, String>> directionTypes;
    private ArrayList<HashMap<String, String>> emergencyTypes;
    /**
     * The null initial value is replaced in doInBackground before any rows are added.
     */
    private ArrayList<HashMap<String, String>> utilityTypes = null;

    public GetAllFilterInterface delegate;

    /**
     * The map keys used below are the same as these column names.
     */
    private String[] direction_projection= {"name","type","id"};
    private String[] reference_projection = {"category_image", "type_name","type_id"};

    public GetAllFiltersAsynctask(Context context){
        this.context = context;
    }
    @Override
    protected Boolean doInBackground(String... params) {
        directionTypes = new ArrayList<>();
        emergencyTypes = new ArrayList<>();
        utilityTypes = new ArrayList<>();

        /**
         * get all the available direction/option in content provider
         */
        getDirections();

        /**
         * get all the available emergency type in content provider
         */
        getReferences(emergencyCategoryName);
        /**
         * get all the available utility type in content provider
         */
        getReferences(utilityCategoryName);

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        delegate.onFilterPostexecute(directionTypes, emergencyTypes, utilityTypes);
    }
    /**
     * This method will be called to get all the direction / options from content provider.
     */
    private void getDirections(){

        // Rows come back sorted by id ascending; the integer id is stored as its decimal string.
        Cursor cursor = context.getContentResolver().query(HTMS.Direction.CONTENT_URI, direction_projection, null, null,"id ASC");
        if(cursor != null && cursor.getCount()>0) {
            while(cursor.moveToNext()) {
                HashMap<String,String>hm = new HashMap<String, String>();
                hm.put("name", cursor.getString(cursor.getColumnIndex("name")));
                hm.put("type", cursor.getString(cursor.getColumnIndex("type")));
                hm.put("id", String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
                directionTypes.add(hm);
            }

        }
        // The cursor is closed whenever it exists, including when it had no rows.
        if(cursor!=null)
            cursor.close();
    }
    /**
     * This method will be called to get all the reference from content provider.
     */
    private void getReferences( String categoryName){

        // the closing bracket ends the provider's selection so that a GROUP BY can be appended
        String where = "category_name != 'TEST' and category_name = '"+categoryName+"' ) GROUP BY (type_name";

        // GROUP BY type_name yields one row per type name within the category, sorted by type_id
        // ascending.
        Cursor cursor = context.getContentResolver().query(HTMS.Reference.CONTENT_URI, reference_projection, where, null,"type_id ASC");
        if(cursor != null && cursor.getCount()>0) {
            while(cursor.moveToNext()) {
                HashMap<String,String>hm = new HashMap<String, String>();
                hm.put("category_image", cursor.getString(cursor.getColumnIndex("category_image")));
                hm.put("type_name", cursor.getString(cursor.getColumnIndex("type_name")));
                hm.put("type_id", String.valueOf(cursor.getInt(cursor.getColumnIndex("type_id"))));
                // Any category other than the emergency one goes into the utility list.
                if(categoryName.equals(emergencyCategoryName))
                    emergencyTypes.add(hm);
                else
                    utilityTypes.add(hm);
            }

        }
        if(cursor!=null)
            cursor.close();

    }

}
