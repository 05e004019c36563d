/*
 * Drives FarkActivity under Robolectric and checks what it copies into pending.fark in its files
 * directory. open creates and sets up the activity once per test, then hands later intents to the
 * running instance, and waits for import threads before any assertion reads the file. Each test
 * file's contents equal its name, so the pending file shows which intent was imported last.
 */
package be.velvavan.fark;

import static be.velvavan.fark.FarkLauncher.awaitImports;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import java.io.*;
import java.nio.file.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FarkActivityTest {
    ActivityController<FarkActivity> app;
    Path pending;

    FarkActivity open(Intent intent) throws Exception {
        app = app == null ? Robolectric.buildActivity(FarkActivity.class, intent).setup() : app.newIntent(intent);
        pending = app.get().getFilesDir().toPath().resolve("pending.fark");
        // Imports run on a separate thread, so reading pending before this join would race with
        // the copy.
        awaitImports();
        return app.get();
    }

    Intent view(String text) throws IOException {
        // Files.writeString returns the path it wrote, here target/<text>, so the target directory
        // must already exist.
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(Files.writeString(Path.of("target", text), text).toFile()));
    }

    @Test
    public void viewAtLaunchAndWhileRunning() throws Exception {
        open(view("first"));
        assertEquals("first", Files.readString(pending));
        Intent next = view("second");
        assertSame(next, open(next).getIntent());
        assertEquals("second", Files.readString(pending));
    }

    @Test
    public void launcherStartThenPickUnlessCancelled() throws Exception {
        FarkActivity activity = open(new Intent(Intent.ACTION_MAIN));
        var info = activity.getApplicationInfo();
        assertEquals("Fark", activity.getTitle());
        assertEquals("ic_launcher", activity.getResources().getResourceEntryName(info.icon));
        assertEquals("AppTheme", activity.getResources().getResourceEntryName(info.theme));
        activity.pickFarkArchive();
        var shadow = Shadows.shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent, picked = view("picked");
        assertTrue(picker.filterEquals(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/zip")));
        assertArrayEquals(new String[]{"application/zip", "application/x-zip-compressed", "application/octet-stream"},
                picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // A cancelled result carries data too, and it must not start an import.
        shadow.receiveResult(picker, FarkActivity.RESULT_CANCELED, picked);
        awaitImports();
        assertFalse(Files.exists(pending));
        shadow.receiveResult(picker, FarkActivity.RESULT_OK, picked);
        awaitImports();
        assertEquals("picked", Files.readString(pending));
    }

    @Test
    public void oversizedOrUnreadableRefused() throws Exception {
        open(view("earlier"));
        Intent big = view("big");
        try (var sparse = new RandomAccessFile(big.getData().getPath(), "rw")) {
            // This is 64 MiB plus one byte, 67108865 bytes, created sparse without writing any
            // data.
            sparse.setLength(64L * 1024 * 1024 + 1);
        }
        app.newIntent(big);
        open(view("earlier"));
        open(big);
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///missing.fark")));
        // The oversized and missing files leave the earlier import in place.
        assertEquals("earlier", Files.readString(pending));
        // No temporary file named pending.fark.tmp remains after the refused imports.
        assertFalse(Files.exists(Path.of(pending + ".tmp")));
    }
}
