/*
 * Feeds a list of WeatherCity objects to an adapter view. The count and items come from the list,
 * and the item id equals the position. Each row is inflated anew from spinner_item_layout and
 * shows the city's name, id, code and pid in four text views.
 */
package com.solsabex.shp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsabex.shp.R;
import com.solsabex.shp.entity.WeatherCity;

import java.util.List;

public class WeatherCityAdapter extends BaseAdapter {
    private List<WeatherCity> cities;
    private Context context;
	
	public WeatherCityAdapter() {
    }
    
    public WeatherCityAdapter(List<WeatherCity> cities,Context context) {
        this.cities = cities;
        this.context = context;
    }

    public int getCount() {
        // The no-arg constructor leaves cities null, so this call then throws a
        // NullPointerException.
        return cities.size();
    }
 
    public Object getItem(int position) {
        return cities.get(position);
    }
 
    public long getItemId(int position) {
        return position;
    }
	public View getView(int position, View convertView, ViewGroup parent) { 
		
		// Rows are never recycled, since convertView is ignored; a null root drops the layout_
		// parameters of the layout's root view.
		View view = LayoutInflater.from(context).inflate(R.layout.spinner_item_layout, null);
		if(view!=null){
			TextView name = (TextView) view.findViewById(R.id.spinner_item_name);
			TextView id = (TextView) view.findViewById(R.id.spinner_item_id);
			TextView code = (TextView) view.findViewById(R.id.spinner_item_code);
			TextView pid = (TextView) view.findViewById(R.id.spinner_item_pid);
			
			name.setText(cities.get(position).getName());
			id.setText(cities.get(position).getId());
			code.setText(cities.get(position).getCode());
			pid.setText(cities.get(position).getPid());
		}
		return view;
	} 
}
