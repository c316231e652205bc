/*
 * Persistent shayari entry stored through Sugar ORM's SugarRecord, whose public fields map to
 * table columns. MainFragment queries those columns by Item_Time and is_Best. Each entry carries
 * the text, poster, status, a long timestamp, and best, favourite and verified flags, plus a
 * typeId that has no accessor here.
 */
package com.torvolor.hindishayari.model;

import com.orm.SugarRecord;

public class Item extends SugarRecord<Item> {
    public String ItemId;
    public String ItemText;
    public String ItemPostedBy;
    public String status;
    /**
     * Sort key for the lists in MainFragment, which reverses the ascending order to show the
     * newest items first.
     */
    public long ItemTime;
    public boolean isBest;
    public int typeId;
    public boolean isVerified;
    public boolean isFav;

    /**
     * Sugar ORM creates records through this no-argument constructor when loading rows, so it must
     * stay.
     */
    public Item() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isBest() {
        return isBest;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public void setBest(boolean best) {
        isBest = best;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getItemText() {
        return ItemText;
    }

    public void setItemText(String itemText) {
        ItemText = itemText;
    }

    public String getItemPostedBy() {
        return ItemPostedBy;
    }

    public void setItemPostedBy(String itemPostedBy) {
        ItemPostedBy = itemPostedBy;
    }

    public long getItemTime() {
        return ItemTime;
    }

    public void setItemTime(long itemTime) {
        ItemTime = itemTime;
    }

    /**
     * Argument order differs from field order: isFav comes before isVerified and typeId is last,
     * so callers must pass the arguments in this sequence.
     */
    public Item(String itemId, String itemText, String itemPostedBy, String status,long itemTime, boolean isBest,boolean isFav, boolean isVerified, int typeId) {
        ItemId = itemId;
        ItemText = itemText;
        ItemPostedBy = itemPostedBy;
        this.status = status;
        ItemTime = itemTime;
        this.isBest = isBest;
        this.isFav = isFav;
        this.isVerified = isVerified;
        this.typeId = typeId;
    }
}
