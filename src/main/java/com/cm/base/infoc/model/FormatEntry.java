/*
 * Plain holder for one table row: its key and full line.
 */
package com.cm.base.infoc.model;

public class FormatEntry {
    public String key;
    public String line;
}
