/*
 * Checks that FormatTable loads kfmt.dat with one entry per line, each keyed by the text before
 * its first colon. Also checks that entries stays null when the asset cannot be found.
 */
package com.cm.base.infoc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatTableTest {

    @Test
    public void loadsShippedTable() throws Exception {
        FormatTable table = new FormatTable(RuntimeEnvironment.getApplication());
        // Reads the same file from the source tree, relative to the working directory, as the
        // expected data.
        List<String> lines = Files.readAllLines(Paths.get("src/main/assets/kfmt.dat"));
        // If two lines shared a key, the map would hold fewer entries and this count would differ.
        assertEquals(lines.size(), table.entries.size());
        for (String line : lines) {
            // A line without a colon would make indexOf return -1 and substring throw here.
            String key = line.substring(0, line.indexOf(':'));
            assertEquals(key, table.entries.get(key).key);
            assertEquals(line, table.entries.get(key).line);
        }
    }

    @Test
    public void missingAssetLeavesEntriesNull() {
        FormatTable table = new FormatTable(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                // Swaps in the framework's AssetManager, which does not hold the app's kfmt.dat.
                return Resources.getSystem().getAssets();
            }
        });
        assertNull(table.entries);
    }
}
