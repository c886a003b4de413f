/*
 * Plain mutable holder for one history entry's content, date, uri, path and id.
 */
package com.dm.zbar.android.scanner.draweritems;

public class HistoryData {

    public String content;
    public String date;
    public String uri;
    public String path;
    public int id;
}
