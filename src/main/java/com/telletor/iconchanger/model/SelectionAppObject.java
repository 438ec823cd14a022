/*
 * Plain data holder that ChangeIconActivity reads through Utils.selobj.
 */
package com.telletor.iconchanger.model;

import android.graphics.drawable.Drawable;

/**
 * What the user chose to make a shortcut for: its name and icon, and for an app the package and
 * the class of its launcher activity.
 */
public class SelectionAppObject {
    public String appname;
    public Drawable appicon;
    /**
     * packname and classname are read only for an app selection, identityPage 0.
     */
    public String packname;
    public String classname;
}
