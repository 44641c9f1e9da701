package app.startup;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void boots() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("app.guard", c.getPackageName());
        System.out.println("ASSETS " + java.util.Arrays.toString(c.getAssets().list("")));
    }
}
