package com.dm.zbar.android.scanner.model;

/**
 * An entry of the navigation drawer; the drawer's rows are built by MyAdapter.
 */
public class NavDrawerItem {
}
