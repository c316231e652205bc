/*
 * Lists the current Parse user's own shayari entries. onCreate sets up the toolbar, the
 * RecyclerView and an adapter over itemList, then getFromServer fetches "UserShayari" rows whose
 * userID matches the user's objectId, newest first. InsertList converts those rows to Item objects
 * on a background thread, and onPostExecute appends them to itemList and notifies the adapter.
 * Tapping a row copies the list into the shared Utils.itemList and opens DetailedActivity at that
 * row's index.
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

import com.torvolor.hindishayari.adapter.MyRecyclerAdapter;
import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class MyShayariActivity extends AppCompatActivity {

    Typeface Pacifico,bs_light;
    public Toolbar toolbar;
    SharedPreferences.Editor editor;
    SharedPreferences app_preferences;
    RecyclerView recyclerView;
    ProgressBar pbLoader;
    LinearLayoutManager linearLayoutManager;
    Utils util;

    MyRecyclerAdapter adapter;
    TextView noText;
    private RelativeLayout noItem;
    ParseUser currentUser;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the adapter, which is handed this list; InsertList later appends to it
        // and calls notifyDataSetChanged.
        itemList = new ArrayList<Item>();
        app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = app_preferences.edit();
        util = new Utils(this);
        setContentView(R.layout.activity_myshayari);
        toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);

        noItem = (RelativeLayout) findViewById(R.id.noItem);
        noText = (TextView) findViewById(R.id.noText);

        Pacifico = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
        bs_light = Typeface.createFromAsset(getAssets(), "bs_light.otf");

        pbLoader = (ProgressBar) findViewById(R.id.pbLoader);
        noText.setTypeface(bs_light);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
            // getFromServer dereferences this value, so a logged-in user is required before this
            // screen opens.
            currentUser = ParseUser.getCurrentUser();
            recyclerView = (RecyclerView)
                    findViewById(R.id.dummyfrag_scrollableview);
            linearLayoutManager = new LinearLayoutManager(getBaseContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);

        // Falls back to 40 px when the theme has no actionBarSize. Top padding is 1.5 times the
        // height, e.g. 56 px gives 56 / 2 + 56 = 84 px; the bottom gets 20 px.
        int actionBarHeight = 40;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        recyclerView.setPadding(0, actionBarHeight / 2 + actionBarHeight, 0, 20);
            adapter = new MyRecyclerAdapter(MyShayariActivity.this,itemList);
            adapter.SetOnItemClickListener(new MyRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The shared Utils.itemList is replaced with this screen's list so
                    // DetailedActivity indexes the same entries; the index comes from the tag on
                    // the row's txtName view, cast to int.
                    Utils.itemList.clear();
                    Utils.itemList.addAll(itemList);
                    Intent i = new Intent(MyShayariActivity.this,DetailedActivity.class);
                    i.putExtra("index", (int) view.findViewById(R.id.txtName).getTag());
                    i.putExtra("type","My Shayari");
                    startActivity(i);


                }

            } );
            recyclerView.setAdapter(adapter);

            getFromServer();

    }
    public void getFromServer(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserShayari");
        // Newest first, filtered to rows whose userID equals the current user's objectId.
        query.addDescendingOrder("createdAt");
        query.whereEqualTo("userID", currentUser.getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // On failure the loader is hidden and the list stays empty.
                if (e == null && list != null) {
                    new InsertList(list).execute("");

                } else {
                    Log.d("DEBUG", "ParseException " + e.getMessage());
                    pbLoader.setVisibility(View.GONE);

                }
            }
        });
    }
    List<Item> itemList ;

    private class InsertList extends AsyncTask<String, Void, String> {
        List<ParseObject> temp;
        // built off the main thread, handed to the adapter's list on it
        List<Item> fetched = new ArrayList<Item>();
        public InsertList(List<ParseObject> items){
            temp = items;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {

            for(int i=0;i<temp.size();i++) {
                ParseObject po = temp.get(i);
                // Maps each row's fields onto an Item. The seventh argument is always false, and
                // createdAt is converted to epoch milliseconds.
                Item item = new Item(po.getObjectId(), po.getString("shayariText"), po.getString("name"),
                        po.getString("status"), po.getCreatedAt().getTime(), po.getBoolean("isBest"), false, po.getBoolean("isVerified"), po.getInt("shayariTypeId"));
                fetched.add(item);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            pbLoader.setVisibility(View.GONE);
            // Appends without clearing, so each completed fetch adds its rows after any entries
            // already in the list.
            itemList.addAll(fetched);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
