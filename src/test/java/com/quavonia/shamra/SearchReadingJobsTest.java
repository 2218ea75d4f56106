package com.quavonia.shamra;

import com.quavonia.shamra.fragments.PagedNewsFragment;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class SearchReadingJobsTest extends AppTest {

    @Test
    public void probeNews() {
        startApp();
        waitUntil("categories", () -> !ShamraDatabaseUtils.getCategories(DatabaseManager.openDatabase(main)).isEmpty());
        tapDrawerItem(2);
        idle();
        System.out.println("PROBE shown=" + shown());
        assertTrue(shown() instanceof PagedNewsFragment);
    }
}
