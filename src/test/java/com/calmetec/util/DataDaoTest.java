/*
 * Tests DataDao on its own database. It first checks that a fresh database gives no station names,
 * then writes rows straight into ACT_CHZH, ACT_DCH, ACT_GDB and ACT_LINENAME through getDb. The
 * queries must then return distinct station names in insertion order, the turnouts and frog number
 * per station, the GDB codes per station and the line names. getDCHNum must leave no cursor
 * unclosed.
 */
package com.calmetec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataDaoTest {
    /**
     * pairs alternate column name and value, and every value is stored as a string; an odd count
     * throws ArrayIndexOutOfBoundsException at pairs[i + 1].
     */
    private static void insert(SQLiteDatabase db, String table, String... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            v.put(pairs[i], pairs[i + 1]);
        }
        // A failed insert returns -1, which is ignored here, so it only shows later as a failed
        // assertion.
        db.insert(table, null, v);
    }

    /**
     * Reads the first column of every row and closes the cursor, so callers need not close it.
     */
    private static List<String> column(Cursor c) {
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }

    /**
     * Counts CloseGuard reports that mention AbstractCursor.close; the test compares this count
     * before and after the calls it checks.
     */
    private static int openCursors() {
        return (int) ShadowCloseGuard.getErrors().stream()
                .filter(e -> String.valueOf(e.getMessage()).contains("AbstractCursor.close")).count();
    }

    @Test
    public void queriesReadTheRowsWrittenThroughItsDatabase() {
        DataDao dao = new DataDao(RuntimeEnvironment.getApplication());
        // An empty database gives an empty array, not null.
        assertArrayEquals(new String[0], dao.getStationNames());
        SQLiteDatabase db = dao.getDb();
        insert(db, "ACT_CHZH", "stationname", "North");
        // A repeated North row: the check below expects North only once, so duplicates are
        // collapsed.
        insert(db, "ACT_CHZH", "stationname", "North");
        insert(db, "ACT_CHZH", "stationname", "South");
        insert(db, "ACT_DCH", "stationname", "North", "turnoutnum", "1", "frognum", "9");
        insert(db, "ACT_DCH", "stationname", "North", "turnoutnum", "3", "frognum", "12");
        insert(db, "ACT_DCH", "stationname", "South", "turnoutnum", "5", "frognum", "18");
        insert(db, "ACT_GDB", "CZM", "North", "GDBH", "I");
        insert(db, "ACT_GDB", "CZM", "North", "GDBH", "II");
        insert(db, "ACT_GDB", "CZM", "South", "GDBH", "3");
        insert(db, "ACT_LINENAME", "LINESUBNAME", "Coast line");

        assertEquals(List.of("North", "South"), List.of(dao.getStationNames()));
        // North has turnouts 1 and 3; South's 5 is left out.
        assertEquals(List.of("1", "3"), List.of(dao.getDCH("North")));
        assertEquals(0, dao.getDCH("West").length);
        int open = openCursors();
        // Matches station and turnout together: North with 3 gives frognum 12, and South with 3
        // matches no row and gives null.
        assertEquals("12", dao.getDCHNum("North", "3"));
        assertNull(dao.getDCHNum("South", "3"));
        assertEquals(open, openCursors());
        assertEquals(List.of("I", "II"), column(dao.getGD("North")));
        assertEquals(List.of("North", "South"), column(dao.getStationNameGD(db)));
        assertEquals(List.of("Coast line"), column(dao.getLineName(db)));
    }
}
