/*
 * Shows one category's stored items as a vertical list and hands a tapped row to the reader.
 * onCreate reads the category id and title from the intent and sets up the toolbar with a back
 * arrow. It then queries the local Item table for that id and binds the result through
 * SimpleRecyclerAdapter. On a tap the whole list is copied into the shared Utils.itemList, so
 * DetailedActivity pages through the same items in the same order, starting at the tapped index.
 */
package com.torvolor.hindishayari;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torvolor.hindishayari.adapter.SimpleRecyclerAdapter;
import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.Utils;

import java.util.List;

/**
 * The stored items of one category (extras "type", the id, and "name"), newest first. A tap
 * opens DetailedActivity over this list.
 */
public class CategoryActivity extends AppCompatActivity {

    List<Item> itemList;
    RecyclerView recyclerView;
    SimpleRecyclerAdapter adapter;
    int type;
    String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshayari);
        Bundle extras = getIntent().getExtras();
        // Without extras, type stays 0 and name stays null, so the query asks for type 0.
        if (extras != null) {
            type = extras.getInt("type");
            name = extras.getString("name");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "Pacifico.ttf"));
        title.setText(name);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setHasFixedSize(true);
        // A fallback in pixels, used only when the theme does not resolve actionBarSize.
        int actionBarHeight = 40;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // The top padding is one and a half bar heights; with integer division a 57 px bar gives
        // 28 + 57 = 85 px, and the bottom gets a fixed 20 px.
        recyclerView.setPadding(0, actionBarHeight / 2 + actionBarHeight, 0, 20);

        // The category id is bound as text, for example type 5 becomes "5". The rows are ordered
        // by Item_Time, newest first, and the call runs synchronously on the UI thread.
        itemList = Item.find(Item.class, "type_Id = ?", new String[]{String.valueOf(type)}, null, "Item_Time DESC", null);
        adapter = new SimpleRecyclerAdapter(this, itemList);
        adapter.SetOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Utils.itemList is static and shared by every list screen, so it is cleared
                // first; otherwise a previous screen's items would stay ahead of these and shift
                // every index.
                Utils.itemList.clear();
                Utils.itemList.addAll(itemList);
                Intent in = new Intent(CategoryActivity.this, DetailedActivity.class);
                // The index comes from the txtName tag that the adapter sets to the bound
                // position, unboxed from Integer. The "type" extra carries the category name, not
                // the id.
                in.putExtra("index", (int) view.findViewById(R.id.txtName).getTag());
                in.putExtra("type", name);
                startActivity(in);
            }
        });
        recyclerView.setAdapter(adapter);
        // The query has already returned, so the loader is hidden before the empty check.
        findViewById(R.id.pbLoader).setVisibility(View.GONE);
        // With no rows, the message view replaces the list. The list is made INVISIBLE rather than
        // GONE, so it keeps its place in the layout.
        if (itemList.size() == 0) {
            ((TextView) findViewById(R.id.noText)).setText("No shayari in " + name + " yet.");
            findViewById(R.id.noItem).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }
}
