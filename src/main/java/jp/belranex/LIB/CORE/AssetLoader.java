/*
 * Reads a stream from BaseActivity.openStream into memory in 4096-byte chunks and closes it. It
 * converts the bytes between encodings unless both names are equal, and returns null on any read
 * or encoding failure.
 */
package jp.belranex.LIB.CORE;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.belranex.Entry.BaseActivity;

/**
 * Reads a whole file through BaseActivity.openStream.
 */
public class AssetLoader {
    /**
     * Returns the bytes re-encoded from fromEncoding to toEncoding, or null when the file cannot
     * be opened or read.
     */
    public static byte[] loadBytes(String path, boolean external, String fromEncoding, String toEncoding) {
        try {
            InputStream is = BaseActivity.openStream(path, external);
            if (is == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            try {
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = is.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Closed in finally, so a failed read still releases the stream.
                is.close();
            }
            byte[] bytes = out.toByteArray();
            if (fromEncoding.equals(toEncoding)) {
                return bytes;
            }
            // Decodes, then re-encodes. An unknown encoding name throws
            // UnsupportedEncodingException, an IOException, so it also ends in null below.
            return new String(bytes, fromEncoding).getBytes(toEncoding);
        } catch (IOException e) {
            DebugLog.error(e);
            return null;
        }
    }
}
