/*
 * Holds a scan's options as public mutable fields: three boolean switches and a FromType code
 * drawn from the two constants below.
 */
package com.galvono.doboost.logic.processengine.middileware;

/**
 * 扫描设置
 */
public class ProcessScanSetting {
    /**
     * Codes for FromType; the field takes any int, so nothing here keeps it to these two values.
     */
    public static final int FROM_TYPE_MAINPAGE = 0;
    public static final int FROM_TYPE_ONETAP = 1;

    public boolean NeedCheckMemoryAbnormal;
    public boolean NeedCheckMemoryControlerEx;
    public boolean EnabledGetMemmory;
    /**
     * When left unset, this is 0, which equals FROM_TYPE_MAINPAGE; the three flags above likewise
     * start false.
     */
    public int FromType;
}
