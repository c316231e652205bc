/*
 * Lists the favorite Items, newest first, and opens DetailedActivity when one is tapped.
 * getItemFromDB queries items whose is_Fav column equals 1 and stores the result in itemList,
 * which the adapter then shows. On a tap, the shared Utils.itemList is replaced with this
 * favorites list before DetailedActivity starts, so that activity pages through favorites only.
 * When the query finds nothing, an empty-state message replaces the list.
 */
package com.torvolor.hindishayari;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.hindishayari.adapter.FavoriteRecyclerAdapter;
import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.Utils;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteActivity extends AppCompatActivity {

    List<Item> itemList;
    private RelativeLayout noItem;
    public Toolbar toolbar;
    ProgressBar pbLoader;
    LinearLayoutManager linearLayoutManager;
    RelativeLayout progress_dialog;
    RecyclerView recyclerView;
    FavoriteRecyclerAdapter adapter;
    TextView noText;
    Typeface bs_light;
    SharedPreferences app_preferences;
    SharedPreferences.Editor editor;
    Typeface Pacifico;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemList = new ArrayList<Item>();
        app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = app_preferences.edit();
        setContentView(R.layout.activity_myshayari);
        toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        noItem = (RelativeLayout) findViewById(R.id.noItem);
        noText = (TextView) findViewById(R.id.noText);
        Pacifico = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
        bs_light = Typeface.createFromAsset(getAssets(), "bs_light.otf");
        pbLoader = (ProgressBar) findViewById(R.id.pbLoader);
        noText.setTypeface(bs_light);
        TextView title=  (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("My Favorites");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.dummyfrag_scrollableview);

        progress_dialog = (RelativeLayout) findViewById(R.id.progress_dialog);

        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        TypedValue tv = new TypedValue();
        // The 40 px fallback applies only if the theme does not resolve actionBarSize.
        int actionBarHeight = 40;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // The top padding is 1.5 times the action bar height, using integer division. For example,
        // 56 px gives 28 + 56 = 84 px. The bottom padding is 20 px.
        recyclerView.setPadding(0, actionBarHeight / 2 + actionBarHeight, 0, 20);


        // getItemFromDB also assigns itemList, so the click handler and the empty check below both
        // use the query result.
        adapter = new FavoriteRecyclerAdapter(FavoriteActivity.this, getItemFromDB());
        adapter.SetOnItemClickListener(new FavoriteRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("DEBUG", "pst " + position);
                // Replacing the shared list is required because DetailedActivity pages over
                // Utils.itemList, not over a list passed to it.
                Utils.itemList.clear();
                Utils.itemList.addAll(itemList);
                Intent in = new Intent(FavoriteActivity.this, DetailedActivity.class);
                // The index comes from the tag on the row's txtName view, not from the position
                // argument. The cast needs that tag to be an Integer.
                int fav_index = (int) view.findViewById(R.id.txtName).getTag();
                in.putExtra("index", fav_index);
                in.putExtra("type", "Favorite");
                startActivity(in);
            }
        });
        recyclerView.setAdapter(adapter);
        pbLoader.setVisibility(View.GONE);
        // With no favorites the list is hidden and the message shown instead. The progress bar is
        // hidden in both cases.
        if (itemList.size() == 0) {
            noText.setText("You don't have any Favorite shayari.");
            noItem.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }
    private List<Item> getItemFromDB() {
        // Sorting by Item_Time ascending and then reversing gives newest first.
        itemList = Select.from(Item.class).where(Condition.prop("is_Fav").eq(1)).orderBy("Item_Time").list();
        Collections.reverse(itemList);
        return itemList;
    }
}
