/*
 * Copies an archive chosen through a view intent or through the document picker opened by
 * pickFarkArchive into app storage, on a background thread. Each copy goes to a temporary file, is
 * synced, then renamed to a fixed name, so readers of that name see only a finished file. Failures
 * are logged and the temporary file removed.
 */
package be.velvavan.fark;

import android.app.NativeActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class FarkActivity extends NativeActivity {
    private static final int PICK_FARK = 17985;
    private static final long MAX_ARCHIVE_BYTES = 64L * 1024 * 1024;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Only on a fresh start, so a restored activity does not import its intent again.
        if (state == null) acceptViewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        acceptViewIntent(intent);
    }

    public void pickFarkArchive() {
        // Lets callers on any thread open the picker.
        runOnUiThread(() -> {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/zip");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                    "application/zip",
                    "application/x-zip-compressed",
                    "application/octet-stream",
            });
            startActivityForResult(intent, PICK_FARK);
        });
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // A cancelled pick returns no data and imports nothing.
        if (request == PICK_FARK && result == RESULT_OK && data != null) {
            queueArchive(data.getData());
        }
    }

    private void acceptViewIntent(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            queueArchive(intent.getData());
        }
    }

    private void queueArchive(Uri uri) {
        if (uri == null) return;
        new Thread(() -> copyArchive(uri), "Fark archive import").start();
    }

    /**
     * Serialized because every import shares the same temporary file.
     */
    private synchronized void copyArchive(Uri uri) {
        File target = new File(getFilesDir(), "pending.fark.tmp");
        File destination = new File(getFilesDir(), "pending.fark");
        try (InputStream input = getContentResolver().openInputStream(uri);
             FileOutputStream output = new FileOutputStream(target)) {
            if (input == null) throw new IllegalArgumentException("document illisible");
            byte[] buffer = new byte[64 * 1024];
            long total = 0;
            int read;
            while ((read = input.read(buffer)) >= 0) {
                if (read == 0) continue;
                total += read;
                // The check precedes the write, so past 64 MiB (67,108,864 bytes) nothing more is
                // written.
                if (total > MAX_ARCHIVE_BYTES) throw new IllegalArgumentException("archive trop grande");
                output.write(buffer, 0, read);
            }
            // Flushes to disk before the rename makes the file visible.
            output.getFD().sync();
            // Publish the archive only once it is fully written to disk
            if (!target.renameTo(destination)) throw new IllegalStateException("import atomique impossible");
            Log.i("Fark", ".fark queued: " + total + " bytes");
        } catch (Exception error) {
            Log.e("Fark", "cannot import .fark", error);
            // Drops the partial copy; an already published archive stays as it was.
            target.delete();
        }
    }
}
