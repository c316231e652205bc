package com.torvolor.hindishayari.model;

import android.graphics.drawable.Drawable;

/**
 * A shayari category: the id stored with each post as shayariTypeId, its name and its icon.
 */
public class ShayariType {
    private int id;
    private String name;
    private Drawable icon;

    public ShayariType(int id, String name, Drawable icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
