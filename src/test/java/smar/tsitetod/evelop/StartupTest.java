package smar.tsitetod.evelop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import smar.tsitetod.evelop.task.Smart_LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestBase {

    @Test
    public void launcherStoresTheNativeValues() throws Exception {
        Intent next = startup();
        assertEquals(System.getProperty("server.url"), prefs.getKeyUuu());
        assertEquals(16, prefs.getKeySnn().length());
        assertFalse(prefs.getKeyKkk().isEmpty());
        assertEquals("sign", prefs.getSValue());
        assertEquals("sign2", prefs.getSValue2());
        assertEquals("uid", prefs.getUValue());
        assertEquals("uid2", prefs.getUValue2());
        assertEquals(Smart_LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
