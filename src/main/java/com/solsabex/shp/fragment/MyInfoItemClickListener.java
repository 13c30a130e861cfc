/*
 * Item click listener for the MyInfoFragment menu list. It reads the "OID" integer from the
 * clicked row's map and dispatches on it. Each known id either shows a toast or starts another
 * screen through the fragment's open helpers.
 */
package com.solsabex.shp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBrowserActivity;
import com.solsabex.shp.activity.my.AboutActivity;
import com.solsabex.shp.activity.my.WeatherCityActivity;
import com.solsabex.shp.entity.BrowserEntity;
import com.solsabex.ui.data.UrlBuilder;

import java.util.HashMap;

class MyInfoItemClickListener implements AdapterView.OnItemClickListener {
    final MyInfoFragment owner;
    private final ListView listView;

    MyInfoItemClickListener(final MyInfoFragment owner, final ListView listView) {
        super();
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row must be a HashMap; any other item type throws ClassCastException here.
        HashMap<String, Object> item = (HashMap<String, Object>) listView.getItemAtPosition(position);
        Integer oid = (Integer) item.get("OID");
        // Rows without an OID do nothing; switching on a null Integer would throw when it is
        // unboxed.
        if(oid == null) {
            return;
        }
        switch (oid) {
            case 1000:
                // 1000 only shows a fixed no-message toast.
                Toast.makeText(owner.getActivity(), "无消息！", Toast.LENGTH_SHORT).show();
                break;
            case 8000:
                // 8000 opens weather city selection for result with request code 11.
                owner.openActivityForResult(WeatherCityActivity.class, 11);
                break;
            case 2004:
                // 2004 opens the in-app browser on the help page URL built by UrlBuilder, passed
                // as a BrowserEntity under "dbv".
                BrowserEntity helpEntity = new BrowserEntity(UrlBuilder.buildUrl("/AppHelp.jsp"), owner.getString(R.string.base_help));
                Bundle bundle = new Bundle();
                bundle.putSerializable("dbv", helpEntity);
                owner.openActivityWithBundle(MyBrowserActivity.class, bundle);
                break;
            case 2000:
                // 2000 opens the About screen; any other id is ignored.
                owner.openActivity(AboutActivity.class);
                break;
        }
    }

}
