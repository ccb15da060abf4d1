/*
 * A value object for one scanned package. The package name, a process name, the memory in bytes
 * and the clean suggestion are fixed at construction. The checked flag is the only part that
 * changes: the scan sets it, and the list's check boxes toggle it.
 */
package com.galvono.doboost.logic.processengine;

/**
 * 一个运行中的应用(包)及其占用的内存
 */
public class ProcessModel {
    private String mPkgName;
    private String mName;
    private long mMemory;
    private int mCleanSuggest;
    private boolean mChecked;

    public ProcessModel(String pkgName, String name, long memory, int cleanSuggest) {
        mPkgName = pkgName;
        mName = name;
        mMemory = memory;
        mCleanSuggest = cleanSuggest;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getName() {
        return mName;
    }

    /** bytes */
    public long getMemory() {
        return mMemory;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    /** 0 = suggested for cleaning */
    public int getCleanSuggest() {
        return mCleanSuggest;
    }
}
