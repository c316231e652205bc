/*
 * Shows the shayari categories, one type_item cell per ShayariType, each with its icon and name.
 * The list is held by reference and read on every bind. Cells are inflated and their two views
 * cached once per holder. A tap on a cell reaches the single registered listener with that cell's
 * position, which the caller maps back to a type in its own list.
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

import com.torvolor.hindishayari.R;
import com.torvolor.hindishayari.model.ShayariType;

import java.util.List;

/**
 * The category grid: one cell with the icon and the name for each type.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> {

    List<ShayariType> types;
    Typeface bs_light;
    OnItemClickListener clickListener;

    public TypeAdapter(Activity context, List<ShayariType> types) {
        this.types = types;
        // The font is read from assets once here, not in every bind.
        bs_light = Typeface.createFromAsset(context.getAssets(), "bs_light.otf");
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.type_item, viewGroup, false);
        return new TypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int i) {
        ShayariType type = types.get(i);
        // The Drawable instance is set directly, so cells showing the same type share it.
        holder.icon.setImageDrawable(type.getIcon());
        holder.name.setText(type.getName());
        holder.name.setTypeface(bs_light);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid.
        return (null != types ? types.size() : 0);
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void SetOnItemClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView name;

        public TypeViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.typeIcon);
            name = (TextView) itemView.findViewById(R.id.typeName);
            // The whole cell reacts to a tap, not only the icon or the label.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps before a listener is set are dropped silently.
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }
    }
}
