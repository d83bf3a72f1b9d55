/*
 * Loads the `kfmt.dat` asset into a map keyed by the text before each line's first colon, keeping
 * both the key and the full raw line. Lines that are empty or have no colon are logged and
 * skipped. If opening or reading the asset throws an `IOException`, `entries` is left null, so
 * users of `entries` must handle a null map.
 */
package com.cm.base.infoc.base;

import android.content.Context;
import android.text.TextUtils;

import com.cm.base.infoc.util.EntryMap;
import com.cm.base.infoc.util.InfocLogger;
import com.cm.base.infoc.model.FormatEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @see FormatEntry
 */
public final class FormatTable {
    EntryMap<String, FormatEntry> entries;

    public FormatTable(Context ctx) {
        InputStream is = null;
        BufferedReader br = null;

        try {
            is = ctx.getAssets().open("kfmt.dat");
            br = new BufferedReader(new InputStreamReader(is));
            parseLines(br);
        } catch (IOException ioex) {
            // A failure partway through reading discards the entries parsed so far, because
            // `parseLines` had already replaced `entries` with a new map.
            entries = null;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException io) {
                InfocLogger.logException(io);
            }
        }
    }

    private void parseLines(BufferedReader rd) throws IOException {
        // A new map is built on every call, and it becomes visible through `entries` before any
        // line is read.
        entries = new EntryMap<String, FormatEntry>();

        String line = null;

        while ((line = rd.readLine()) != null) {
            if (TextUtils.isEmpty(line)
                    || !line.contains(":")) {
                InfocLogger.logWarning("kfmt.dat 文件可能被篡改，请检查");
                continue;
            }
            // Only the first colon separates the key, so for the line `a:b:c` the key is `a` and
            // the whole line `a:b:c` is stored in `line`.
            String key = line.substring(0, line.indexOf(":"));

            FormatEntry entry = new FormatEntry();
            entry.key = key;
            entry.line = line;

            entries.put(key, entry);
        }
    }

}
