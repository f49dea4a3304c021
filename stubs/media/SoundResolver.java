package media;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the SDK's media downloader (a renamed library internal): load(url, folder) fetches
 * the URL into that folder of the app's cache, once; a file already there is reused.
 */
public class SoundResolver {
    private final Context context;

    public SoundResolver(Context context) {
        this.context = context;
    }

    /** Where load(url, folder) keeps that URL's file. */
    public File cached(String url, String folder) {
        return new File(new File(context.getCacheDir(), folder), Integer.toHexString(url.hashCode()));
    }

    public File load(String url, String folder) throws IOException {
        File target = cached(url, folder);
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        if (target.isFile() && target.length() > 0) {
            return target;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            File partial = new File(dir, target.getName() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!partial.renameTo(target)) {
                throw new IOException("Cannot store " + target);
            }
            return target;
        } finally {
            connection.disconnect();
        }
    }
}
