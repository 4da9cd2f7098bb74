/*
 * Exercises the search history store directly through SearchKeyDao against the Robolectric
 * application's database, without any screen. Seven distinct keys are saved in order, then one key
 * is saved again, then one is deleted. After each step the stored count and the newest-first order
 * are checked.
 */
package com.peltator.suiyixue.core;

import static org.junit.Assert.assertEquals;

import com.peltator.suiyixue.AppTest;
import com.peltator.suiyixue.db.Dao.SearchKey;
import com.peltator.suiyixue.db.Dao.SearchKeyDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** H3's search history: SQLite through SearchKeyDao keeps the newest six, a repeated key moves up. */
public class SearchHistoryTest extends AppTest {

    private static SearchKey key(String k) {
        SearchKey key = new SearchKey();
        key.setKey(k);
        return key;
    }

    private static List<String> keys(SearchKeyDao dao) {
        List<String> out = new ArrayList<>();
        for (SearchKey k : dao.getSearcheKeys()) out.add(k.getKey());
        return out;
    }

    @Test
    public void keepsNewestSixMovesRepeatsUpAndDeletes() {
        SearchKeyDao dao = new SearchKeyDao(RuntimeEnvironment.getApplication());
        // Seven keys go in. With a cap of six, the first one, 数学, is the one dropped, so 英语
        // becomes the oldest survivor.
        for (String k : new String[]{"数学", "英语", "物理", "化学", "生物", "历史", "地理"}) {
            dao.saveSearchKey(key(k));
        }
        assertEquals(6, dao.getDataCount());
        assertEquals(List.of("地理", "历史", "生物", "化学", "物理", "英语"), keys(dao));

        // 物理 is already stored. Saving it again moves it to the front instead of adding a seventh
        // row, so the count stays at 6.
        dao.saveSearchKey(key("物理"));
        assertEquals(List.of("物理", "地理", "历史", "生物", "化学", "英语"), keys(dao));
        assertEquals(6, dao.getDataCount());

        // Deleting removes only the matching key and leaves the relative order of the others
        // unchanged.
        dao.deleteSearchKeyBeThere(key("历史"));
        assertEquals(List.of("物理", "地理", "生物", "化学", "英语"), keys(dao));
    }
}
