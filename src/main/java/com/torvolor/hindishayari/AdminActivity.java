/*
 * Lists the 50 newest UserShayari records from Parse, newest first by createdAt, and opens
 * ApproveActivity for the one tapped. onCreate sets up the toolbar, fonts and RecyclerView, binds
 * the adapter to itemList, then starts the query in getFromServer. On success the callback hands
 * the raw ParseObjects to InsertList, which turns them into Item objects in the background and
 * appends them to itemList before refreshing the adapter. On failure the loader is hidden and the
 * error text is shown in the empty-state layout instead.
 */
package com.torvolor.hindishayari;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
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

import com.torvolor.hindishayari.adapter.SimpleRecyclerAdapter;
import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class AdminActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Static, so the value read from the "type" extra is shared by every instance and outlives
     * this activity. If the extras lack that key, Bundle.getInt yields 0.
     */
    public static int type = 0;
    Typeface Pacifico, bs_light;
    /**
     * The adapter is built with this list instance, and onPostExecute appends to it before calling
     * notifyDataSetChanged.
     */
    List<Item> itemList;
    SimpleRecyclerAdapter adapter;
    Utils util;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    TextView noText;
    ProgressBar pbLoader;
    SharedPreferences app_preferences;
    SharedPreferences.Editor editor;

    private RelativeLayout noItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemList = new ArrayList<>();
        app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = app_preferences.edit();
        util = new Utils(this);

        setContentView(R.layout.activity_myshayari);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            type = extra.getInt("type");
        }

        toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        noItem = (RelativeLayout) findViewById(R.id.noItem);
        noText = (TextView) findViewById(R.id.noText);
        Pacifico = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
        bs_light = Typeface.createFromAsset(getAssets(), "bs_light.otf");
        pbLoader = (ProgressBar) findViewById(R.id.pbLoader);

        noText.setTypeface(bs_light);

        TextView tt = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tt.setTypeface(Pacifico);
        tt.setText("Admin");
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
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Fallback height in pixels, used when the theme does not resolve actionBarSize.
        int actionBarHeight = 40;
        final TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        // Top padding is 1.5 times the bar height so the first row clears the toolbar. For
        // example, a 56dp bar at density 3 is 168px, giving 84 + 168 = 252px of top padding. The
        // bottom padding is a fixed 20px.
        recyclerView.setPadding(0, actionBarHeight / 2 + actionBarHeight, 0, 20);

        adapter = new SimpleRecyclerAdapter(this, itemList);
        adapter.SetOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                Intent i = new Intent(AdminActivity.this, ApproveActivity.class);
                // ApproveActivity reads this objectId from the "item_id" extra and loads the same
                // record with it.
                i.putExtra("item_id",adapter.getItem(position).getItemId());
                startActivity(i);
            }
        });
        recyclerView.setAdapter(adapter);

        getFromServer();

    }

    /**
     * Only the newest 50 records by creation time are fetched, so older ones never appear here.
     * The query runs asynchronously and the callback updates views directly.
     */
    public void getFromServer(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserShayari");
        query.addDescendingOrder("createdAt");
        query.setLimit(50);
        query.findInBackground(new FindCallback<ParseObject>(){

            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if(e==null && list!=null){
                    // Conversion to Item runs off the main thread; the list and the adapter are
                    // touched only in onPostExecute.
                    new InsertList(list).execute("");
                }else{
                    Log.d("DEBUG", "ParseException "+e.getMessage());
                    pbLoader.setVisibility(View.GONE);
                    noText.setText(""+e.getMessage());
                    noItem.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * One-shot task: it builds Items from the query results and publishes them to the shared
     * itemList.
     */
    private class InsertList extends AsyncTask<String, Void, String> {

        List<ParseObject> temp;
        // built off the main thread, handed to the adapter's list on it
        List<Item> fetched = new ArrayList<Item>();

        public InsertList(List<ParseObject> list){
            temp = list;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Each ParseObject becomes one Item, and query order is kept, so newest stays first.
            // The creation time is stored as epoch milliseconds, and favourite always starts
            // false.
            for(int i = 0; i<temp.size();i++){
                ParseObject po = temp.get(i);
                Item item = new Item();
                item.setItemId(po.getObjectId());
                item.setItemPostedBy(po.getString("name"));
                item.setStatus(po.getString("status"));
                item.setVerified(po.getBoolean("isVerified"));
                item.setItemText(po.getString("shayariText"));

                item.setItemTime(po.getCreatedAt().getTime());
                item.setFav(false);

                fetched.add(item);

            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, so it can safely hide the loader and
            // mutate the adapter's list.
            pbLoader.setVisibility(View.GONE);
            itemList.addAll(fetched);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

}
