/*
 * Backs the favorites list and wires per-row Share and Delete actions. Each saved Item is bound to
 * a row with a round colored badge, the poster's name, the text and a relative post time. Row
 * positions are stored as view tags at bind time and read back in the click listeners. Share
 * builds a bottom-sheet grid of every app that accepts plain text and launches the chosen one
 * directly. Delete confirms through a dialog, clears the item's favorite flag, saves it and drops
 * it from the list, while taps on the row itself go to an optional OnItemClickListener.
 */
package com.torvolor.hindishayari.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.torvolor.hindishayari.R;
import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.Utils;
import com.cocosw.bottomsheet.BottomSheet;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class FavoriteRecyclerAdapter extends RecyclerView.Adapter<FavoriteRecyclerAdapter.ItemViewHolder> {

    List<Item> itemModels;
    /**
     * The MATERIAL palette returns the same color for the same key, so one poster always gets the
     * same badge color.
     */
    ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    TextDrawable.IBuilder mDrawableBuilder;
    Typeface bs_light;
    /**
     * Formats absolute dates as relative phrases such as "2 hours ago"; one instance is reused for
     * every binding.
     */
    PrettyTime p = new PrettyTime();
    Activity context;
    /**
     * These hold the most recently shown dialog and share sheet, and each click replaces them.
     */
    SweetAlertDialog sDialog;
    BottomSheet sheet;
    OnItemClickListener clickListener;
    Utils util;

    public FavoriteRecyclerAdapter(Activity context, List<Item> itemModels) {
        this.context = context;
        this.itemModels = itemModels;
        // The font is loaded once here, so every bind reuses the same Typeface.
        bs_light = Typeface.createFromAsset(context.getAssets(), "bs_light.otf");
        util = new Utils(context);
        mDrawableBuilder = TextDrawable.builder().round();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.fav_item, viewGroup, false);

        ItemViewHolder viewHolder = new ItemViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int i) {

        final Item item = itemModels.get(i);
        // The badge has no text; only its color, derived from the poster's name, tells posters
        // apart.
        TextDrawable drawable = mDrawableBuilder.build("", mColorGenerator.getColor(item.getItemPostedBy()));
        Date d = new Date(item.getItemTime());
        String tt = p.format(d);
        holder.txtTime.setText(tt);
        holder.image.setImageDrawable(drawable);
        holder.image.setBackgroundColor(Color.TRANSPARENT);
        String name = item.getItemPostedBy();
        // Only the first letter is capitalized, so "rAHUL" becomes "Rahul"; substring(0, 1) needs
        // a name at least one character long.
        name = name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1).toLowerCase(Locale.ENGLISH);
        holder.textname.setText(name);
        // Tags record the adapter position at bind time, and the click listeners read them back
        // instead of capturing i.
        holder.textname.setTag(i);
        holder.textname.setTypeface(bs_light);
        final String text = item.getItemText();
        holder.textsh.setText(text);
        holder.textShare.setTag(i);
        holder.txtDelete.setTag(i);

        holder.textShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("DEBUG", "share clicked " + view.getTag());
                // The shared text is the item's text, a blank line, then "shared by" and the short
                // app URL kept in Utils.
                sheet = getShareActions(new BottomSheet.Builder(context).grid().title("Share Shayari"), itemModels.get((Integer) view.getTag()).getItemText() + "\n\nshared by " + util.getShortAppUrl()).build();
                sheet.show();
            }
        });
        holder.txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Log.d("DEBUG", "delete clicked " + view.getTag());
                sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText("Remove ?")
                        .setContentText("Are you sure,  you want to remove this shayari from your favorite list ?")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                // The favorite flag is cleared and saved before the row leaves the
                                // in-memory list, while the tag still points at the right item.
                                itemModels.get((Integer) view.getTag()).setFav(false);
                                itemModels.get((Integer) view.getTag()).save();
                                itemModels.remove(((Integer) view.getTag()).intValue());
                                notifyItemRemoved((Integer) view.getTag());
                                // The full refresh rebinds every row, which rewrites the position
                                // tags of rows after the removed one. With notifyItemRemoved
                                // alone, those tags would stay one too high.
                                notifyDataSetChanged();
                                // The same dialog switches to the success style, and clearing the
                                // confirm listener keeps a second tap from running the removal
                                // again.
                                sDialog.setTitleText("Deleted!")
                                        .setContentText("Shayari has been removed!")
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            }
                        })
                        .setConfirmText("Yes,remove it!")
                        .show();
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list reports zero rows.
        return (null != itemModels ? itemModels.size() : 0);
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void SetOnItemClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    private BottomSheet.Builder getShareActions(BottomSheet.Builder builder, String data) {

        PackageManager pm = context.getPackageManager();
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, data);
        // Lists every activity that can receive this ACTION_SEND text/plain intent.
        final List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < list.size(); i++) {
            // Each sheet item's id is its index in list, and the listener relies on this when it
            // uses which to look the app up.
            builder.sheet(i, list.get(i).loadIcon(pm), list.get(i).loadLabel(pm));
        }
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ActivityInfo activity = list.get(which).activityInfo;
                ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName,
                        activity.name);
                // A clone is launched, so shareIntent stays unchanged for later choices;
                // setComponent then targets only the chosen app.
                final Intent newIntent = (Intent) shareIntent.clone();
                // FLAG_ACTIVITY_NEW_TASK starts the chosen app in its own task.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                newIntent.setComponent(name);
                context.startActivity(newIntent);
            }

        });
        return builder;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Looks up the row's views once per holder and forwards taps on the whole row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public TextView textname, textShare, textsh, txtTime, txtDelete;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.picture_profile);
            textname = (TextView) itemView.findViewById(R.id.txtName);
            textsh = (TextView) itemView.findViewById(R.id.txtMessage);
            textShare = (TextView) itemView.findViewById(R.id.txtShare);
            txtTime = (TextView) itemView.findViewById(R.id.textTime);
            txtDelete = (TextView) itemView.findViewById(R.id.txtDelete);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getPosition() gives the holder's current position, and nothing is sent when no
                // listener has been set.
                clickListener.onItemClick(v, getPosition());
            }
        }


    }
}
