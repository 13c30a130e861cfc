/*
 * Feeds a list of RcBaseEntity to an adapter view. The count and items come straight from the
 * list, the item id is the position, and every row is inflated anew from spinner_item_hf_layout
 * with the entity's name, id and libraryName. The no-arg constructor leaves the list null.
 */
package com.solsabex.shp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsabex.shp.R;
import com.solsabex.shp.entity.RcBaseEntity;

import java.util.List;

public class RcBaseAdapter extends BaseAdapter {

	private List<RcBaseEntity> items;
    private Context context;
	
	public RcBaseAdapter() {
    }
    
    public RcBaseAdapter(List<RcBaseEntity> rcList,Context context) {
        this.items = rcList;
        this.context = context;
    }

    public int getCount() {
        // Throws a NullPointerException when the no-arg constructor was used, since items is then
        // null.
        return items.size();
    }
 
    public Object getItem(int position) {
        return items.get(position);
    }
 
    public long getItemId(int position) {
        return position;
    }
	public View getView(int position, View convertView, ViewGroup parent) { 
		
		// convertView is ignored, so each call inflates a new row; with a null root the layout's
		// own layout_ parameters are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.spinner_item_hf_layout, null);
		if(view!=null){
			TextView name = (TextView) view.findViewById(R.id.spinner_item_hf_name);
			TextView id = (TextView) view.findViewById(R.id.spinner_item_hf_id);
			TextView libraryName = (TextView) view.findViewById(R.id.spinner_item_hf_libraryName);
			
			name.setText(items.get(position).getName());
			id.setText(items.get(position).getId());
			libraryName.setText(items.get(position).getLibraryName());
		}
		return view;
	} 
}
