package com.yixia.xiaokaxiu.model;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Rows read back from the local cache hold every column as text; the models turn them into
 * numbers, and a missing or broken number reads as 0 instead of failing the whole row.
 */
public class CachedRowTest {

    @Test
    public void fansRowParsesNumbersAndTreatsBadOrMissingAsZero() {
        Map<String, String> row = new HashMap<String, String>();
        row.put("memberid", "1500000000123");
        row.put("friendid", "12a");
        row.put("isfocus", "2");
        row.put("friendnick", "amy");

        FansModel model = (FansModel) FansModel.initWithResultSet(row);

        assertEquals(1500000000123L, model.memberid);
        assertEquals(0L, model.friendid);
        assertEquals(0L, model.createtime);
        assertEquals(2, model.isfocus);
        assertEquals("amy", model.friendnick);
    }
}
