/*
 * Stand-in for a GIF drawable of a library whose native decoder runs only on Android: reads the
 * resource bytes (no decoding) and keeps the running state.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable {
    private final byte[] data;
    private boolean running;

    public GifDrawable(Resources res, int id) throws IOException {
        InputStream in;
        try {
            in = res.openRawResource(id);
        } catch (Resources.NotFoundException e) {
            throw new IOException(e);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } finally {
            in.close();
        }
    }

    public void start() {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }
}
