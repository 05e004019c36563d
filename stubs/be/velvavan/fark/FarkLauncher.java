// The start: Android's launcher or, given -Dfark=FILE, a file manager opening FILE with the app.
package be.velvavan.fark;

import android.content.Intent;
import android.net.Uri;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FarkLauncher {
    @Test
    public void start() throws Exception {
        String fark = System.getProperty("fark");
        Robolectric.buildActivity(FarkActivity.class, fark == null ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(fark)))).setup();
        awaitImports();
    }

    static void awaitImports() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("Fark archive import")) thread.join(10000);
    }
}
