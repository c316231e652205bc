/*
 * Shows a two-column grid of shayari categories and opens CategoryActivity for the one tapped.
 * onCreate fills the labels list with 22 fixed ShayariType entries whose ids equal their list
 * positions. onCreateView builds the RecyclerView and hands that same list to TypeAdapter. The
 * click listener maps the tapped position back into labels to read the id and name it sends to
 * CategoryActivity as Intent extras.
 */
package com.torvolor.hindishayari.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvolor.hindishayari.CategoryActivity;
import com.torvolor.hindishayari.R;
import com.torvolor.hindishayari.adapter.TypeAdapter;
import com.torvolor.hindishayari.model.ShayariType;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {


    private TypeAdapter adapter;
    /**
     * Filled in onCreate and read by the click handler, so the adapter's positions index straight
     * into it. onCreate runs once per fragment instance, so entries are not added twice when only
     * the view is recreated.
     */
    private List<ShayariType> labels = new ArrayList<>();

    public static String type = "all";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each id matches the entry's index in the list (0 through 21), and that id is the number
        // CategoryActivity receives as the "type" extra. Keep that pairing when adding or
        // reordering entries.
        labels.add(new ShayariType(0,"Pyar/Love",getResources().getDrawable(R.drawable.love)));
        labels.add(new ShayariType(1,"Bewafaa",getResources().getDrawable(R.drawable.bewafaa)));
        labels.add(new ShayariType(2,"Sad",getResources().getDrawable(R.drawable.sads)));
        labels.add(new ShayariType(3,"Dosti/Friendship",getResources().getDrawable(R.drawable.dosti)));
        labels.add(new ShayariType(4,"Dard",getResources().getDrawable(R.drawable.dard)));
        labels.add(new ShayariType(5,"Attitude",getResources().getDrawable(R.drawable.attitude)));
        labels.add(new ShayariType(6,"Gazal",getResources().getDrawable(R.drawable.gazal)));
        labels.add(new ShayariType(7,"Intzaar",getResources().getDrawable(R.drawable.intzar)));
        labels.add(new ShayariType(8,"Judai",getResources().getDrawable(R.drawable.judai)));
        labels.add(new ShayariType(9,"Inspire",getResources().getDrawable(R.drawable.inspire)));
        labels.add(new ShayariType(10,"Funny",getResources().getDrawable(R.drawable.funny)));
        labels.add(new ShayariType(11,"Yaad",getResources().getDrawable(R.drawable.yaad)));
        labels.add(new ShayariType(12,"Miss You",getResources().getDrawable(R.drawable.missu)));
        labels.add(new ShayariType(13,"Good Morning",getResources().getDrawable(R.drawable.gm)));
        labels.add(new ShayariType(14,"Good Night",getResources().getDrawable(R.drawable.gn)));
        labels.add(new ShayariType(15,"Happy Janmashtami",getResources().getDrawable(R.drawable.kanudo)));
        labels.add(new ShayariType(16,"Happy Diwali",getResources().getDrawable(R.drawable.diwali)));
        labels.add(new ShayariType(17,"Eid Mubarak",getResources().getDrawable(R.drawable.eid)));
        labels.add(new ShayariType(18,"Mom Special",getResources().getDrawable(R.drawable.momy)));
        labels.add(new ShayariType(19,"Other",getResources().getDrawable(R.drawable.other)));
        labels.add(new ShayariType(20,"Gujarati",getResources().getDrawable(R.drawable.gujju)));
        labels.add(new ShayariType(21,"XXX",getResources().getDrawable(R.drawable.adult)));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.categories_fragment, container, false);


        // Resolves the theme's action bar height in pixels, falling back to 40 when the attribute
        // cannot be resolved.
        TypedValue tv = new TypedValue();
        int actionBarHeight = 40;
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Top padding is two and a half action bar heights and bottom padding is one. A 56 px bar
        // gives 56*2+56/2 = 140 px on top and 56 px at the bottom, and the 40 fallback gives 100
        // and 40.
        recyclerView.setPadding(0,actionBarHeight*2+(actionBarHeight/2),0,actionBarHeight);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));


        adapter = new TypeAdapter(getActivity(), labels);
        // pst is the adapter position, used directly as an index into labels. The entry's id and
        // display name go to CategoryActivity as the "type" and "name" extras.
        adapter.SetOnItemClickListener(new TypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pst) {
                Log.d("DEBUG","pst "+pst);
                Intent i = new Intent(getActivity(), CategoryActivity.class);
                i.putExtra("type",labels.get(pst).getId());
                i.putExtra("name",labels.get(pst).getName());
                startActivity(i);
            }
        });

        recyclerView.setAdapter(adapter);
        return rootView;
    }


}
