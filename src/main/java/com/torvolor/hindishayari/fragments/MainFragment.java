/*
 * Lists stored Item rows newest first in a vertical RecyclerView and opens DetailedActivity for a
 * tapped row. newInstance stores a position argument that onCreate reads back. Position 0 loads
 * every item, and any other value loads only items flagged best. Before starting the activity, the
 * click handler copies the loaded list into the static Utils.itemList, which the detail screens
 * index into, so that copy must happen before the activity starts.
 */
package com.torvolor.hindishayari.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvolor.hindishayari.DetailedActivity;
import com.torvolor.hindishayari.R;
import com.torvolor.hindishayari.adapter.SimpleRecyclerAdapter;
import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.Utils;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.Collections;
import java.util.List;

public class MainFragment extends Fragment {
    /**
     * Argument from newInstance. It chooses the query in getItemFromDB and is also passed on as
     * the "type" extra.
     */
    int position;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    SimpleRecyclerAdapter adapter;
    SharedPreferences app_preferences;
    SharedPreferences.Editor editor;
    private static final String ARG_POSITION = "position";
    Utils util;
    /**
     * Set by getItemFromDB and the same list object given to the adapter, so the copy made on
     * click matches the rows shown.
     */
    List<Item> itemList;
    public static MainFragment newInstance(int position) {
        MainFragment f = new MainFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = app_preferences.edit();
        util = new Utils(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.main_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);

        linearLayoutManager = new LinearLayoutManager(
                getActivity().getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);


        TypedValue tv = new TypedValue();
        int actionBarHeight = 40;
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        // Same padding rule as the category grid: two and a half action bar heights on top and one
        // at the bottom.
        recyclerView.setPadding(0,actionBarHeight*2+(actionBarHeight/2),0,actionBarHeight);

        adapter = new SimpleRecyclerAdapter(getActivity(), getItemFromDB(position));
        adapter.SetOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pst) {
                Log.d("DEBUG","pst "+pst);
                // Clearing before refilling keeps entries from an earlier list out of the shared
                // static list.
                Utils.itemList.clear();
                Utils.itemList.addAll(itemList);
                Intent i = new Intent(getActivity(), DetailedActivity.class);
                // The index comes from the tag stored on the row's txtName view, not from pst. It
                // is unboxed with an int cast, so that tag must be an Integer.
                i.putExtra("index",((int)v.findViewById(R.id.txtName).getTag()));
                i.putExtra("type",position);
                startActivity(i);
            }
        });

        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Both queries sort by Item_Time ascending and the list is then reversed, so index 0 is the
     * newest item; times 10, 20, 30 come back as 30, 20, 10. The result is also kept in itemList
     * for the click handler.
     */
    private List<Item> getItemFromDB(int type){
        if(type==0){
            itemList = Select.from(Item.class).orderBy("Item_Time").list();
        }else{
            // Matching is_Best to 1 selects rows whose boolean isBest field was saved as true.
            itemList = Select.from(Item.class).where(Condition.prop("is_Best").eq(1)).orderBy("Item_Time").list();
        }


        Collections.reverse(itemList);
        return itemList;
    }

}
