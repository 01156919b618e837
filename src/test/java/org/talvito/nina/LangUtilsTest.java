package org.talvito.nina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.talvito.nina.core.lang.LangUtils;
import org.talvito.nina.core.lang.UTF8Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LangUtilsTest {

    static class Item {
        private String name = "box";
        private Date when;
    }

    @Test
    public void helpersWorkOnRealInput() throws Exception {
        assertEquals("ECOLE NANDU", UTF8Utils.toUniqueKey("École ñandú"));
        assertTrue(UTF8Utils.checkUTF8MB4("ok \uD83D\uDE00"));
        assertFalse(UTF8Utils.checkUTF8MB4("中文 é"));

        Item item = new Item();
        item.when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 03:04:05");
        assertEquals("(name=box, when=2020-01-02 03:04:05)", LangUtils.getObjectDescription(item));
    }
}
