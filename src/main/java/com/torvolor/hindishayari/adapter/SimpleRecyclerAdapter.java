/*
 * Turns Item rows into item_row views for a RecyclerView. onCreateViewHolder inflates a row and
 * the holder caches its five child views once. onBindViewHolder fills them from the shared list on
 * each bind, and a tap goes from the holder to the single listener with the row's position.
 * txtStatus is looked up but left untouched here; MyRecyclerAdapter overrides the bind to fill it
 * and make it visible.
 */
package com.torvolor.hindishayari.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.torvolor.hindishayari.R;
import com.torvolor.hindishayari.model.Item;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists items: the poster's avatar and name, the relative time and the text. The row's position
 * is the tag of txtName, which the click listeners read as the index into their list.
 */
public class SimpleRecyclerAdapter extends RecyclerView.Adapter<SimpleRecyclerAdapter.ItemViewHolder> {

    /**
     * Kept by reference, so the caller and this adapter see the same list.
     */
    List<Item> itemModels;
    ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    TextDrawable.IBuilder mDrawableBuilder;
    Typeface bs_light;
    /**
     * Formats a past Date as relative text, such as "5 minutes ago".
     */
    PrettyTime p = new PrettyTime();
    OnItemClickListener clickListener;

    public SimpleRecyclerAdapter(Activity context, List<Item> itemModels) {
        this.itemModels = itemModels;
        // Loaded once per adapter, so binding a row never reads the asset again.
        bs_light = Typeface.createFromAsset(context.getAssets(), "bs_light.otf");
        // round() makes each built avatar a circle with the letter inside.
        mDrawableBuilder = TextDrawable.builder().round();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {
        Item item = getItem(i);
        String name = item.getItemPostedBy();
        // The name must be non-empty, or substring(0, 1) throws. Locale.ENGLISH keeps case mapping
        // the same on every device locale, so "aSHA" always gives initial "A" and shows as "Asha".
        String initial = name.substring(0, 1).toUpperCase(Locale.ENGLISH);
        // The avatar carries the first letter, in the colour that the name picks.
        holder.image.setImageDrawable(mDrawableBuilder.build(initial, mColorGenerator.getColor(name)));
        holder.textname.setText(initial + name.substring(1).toLowerCase(Locale.ENGLISH));
        // The tag is the position at bind time. CategoryActivity reads it back as the index into
        // its list.
        holder.textname.setTag(i);
        holder.textname.setTypeface(bs_light);
        // getItemTime is read as milliseconds for java.util.Date.
        holder.txtTime.setText(p.format(new Date(item.getItemTime())));
        holder.textsh.setText(item.getItemText());
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing.
        return (null != itemModels ? itemModels.size() : 0);
    }

    public Item getItem(int position) {
        // There is no bounds check; a position outside the list throws.
        return itemModels.get(position);
    }

    /**
     * One listener at a time; a later call replaces the earlier one.
     */
    public void SetOnItemClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * An inner, non-static class, so onClick can reach the adapter's clickListener.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public TextView textname, textsh, txtTime, txtStatus;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.picture_profile);
            textname = (TextView) itemView.findViewById(R.id.txtName);
            textsh = (TextView) itemView.findViewById(R.id.txtMessage);
            txtTime = (TextView) itemView.findViewById(R.id.textTime);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            // The whole row takes the tap, not just one child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps are ignored.
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }
    }
}
