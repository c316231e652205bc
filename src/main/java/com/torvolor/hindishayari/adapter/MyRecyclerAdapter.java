package com.torvolor.hindishayari.adapter;

import android.app.Activity;
import android.view.View;

import com.torvolor.hindishayari.model.Item;

import java.util.List;

/**
 * The user's own posts: the rows of SimpleRecyclerAdapter, each with the post's status.
 */
public class MyRecyclerAdapter extends SimpleRecyclerAdapter {

    public MyRecyclerAdapter(Activity context, List<Item> itemModels) {
        super(context, itemModels);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        holder.txtStatus.setText(getItem(i).getStatus());
        holder.txtStatus.setVisibility(View.VISIBLE);
    }
}
