/*
 * Mutable holder that pairs a ProcessModel with the label and icon shown for it in a list row.
 * Every field stays null until its setter is called, and the getters return exactly what was
 * stored.
 */
package com.galvono.doboost.ui.bean;

import android.graphics.drawable.Drawable;

import com.galvono.doboost.logic.processengine.ProcessModel;

/**
 * One row of the process list: the scanned process with its app label and icon.
 */
public class AppBoostBean {
    private ProcessModel mProcessModel;
    private Drawable mIcon;
    private String mAppName;

    public ProcessModel getmProcessModel() {
        return mProcessModel;
    }

    public void setmProcessModel(ProcessModel processModel) {
        mProcessModel = processModel;
    }

    public Drawable getmIcon() {
        return mIcon;
    }

    public void setmIcon(Drawable icon) {
        mIcon = icon;
    }

    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String appName) {
        mAppName = appName;
    }
}
