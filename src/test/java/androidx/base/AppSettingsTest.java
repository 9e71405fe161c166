package androidx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordavel.ui.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void dataFileLoadsIntoCategoriesAndChannels() {
        AppSettings s = App.getSettings();
        assertEquals(3, s.getCategories().size());
        List<Channel> all = s.getAllChannels();
        assertEquals(6, all.size());
        assertEquals("News 24", all.get(0).getName());
        assertEquals(2, all.get(0).getSourceCount());
        assertEquals("5", all.get(4).getNumber());
        assertTrue(all.get(4).hasLogo());
        assertEquals(Channel.MODE_FULL, all.get(5).getLevel());
        assertEquals(Channel.MODE_NORMAL, all.get(0).getLevel());
        assertTrue(PrefKeys.NOTICE_TEXT.startsWith("Welcome"));
    }

    /** The calls LiveTvActivity makes for channel steps (msg 1/2), numbers (msg 3) and the panel. */
    @Test
    public void indexesWrapAsTheLiveScreenSteps() {
        AppSettings s = App.getSettings();
        // number 6 -> the last channel, in the last category
        s.selectChannel(5);
        assertEquals(2, s.getCategoryIndex());
        assertEquals("Concert Hall", s.getCurrentChannel().getName());
        // msg 1 at the last channel: next category (wraps to the first), channel 0
        s.switchCategory(true);
        s.setChannelIndex(0);
        assertEquals(0, s.getCategoryIndex());
        assertEquals("News 24", s.getCurrentChannel().getName());
        // msg 2 at channel 0: previous category (wraps to the last), its last channel
        s.switchCategory(false);
        s.setChannelIndex(s.getChannels().size() - 1);
        assertEquals("Concert Hall", s.getCurrentChannel().getName());
        // a "$" category keeps the step inside it
        s.selectChannel(2);
        assertEquals(1, s.getCategoryIndex());
        assertEquals(0, s.getChannelIndex());
        assertTrue(s.getCurrentGroup().getId().contains("$"));
        assertEquals("Sports One", s.getCurrentChannel().getName());
        // syncCategory is true only when the category changed
        assertFalse(s.syncCategory());
        s.setCategoryIndex(0);
        assertTrue(s.syncCategory());
        assertFalse(s.syncCategory());
        assertEquals("News 24", s.getChannels().get(0).getName());
    }
}
