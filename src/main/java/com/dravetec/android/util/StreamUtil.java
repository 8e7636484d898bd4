/*
 * Reads a whole stream into a UTF-8 string in 4096-byte chunks and always closes the stream, even
 * when a read throws.
 */
package com.dravetec.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil {

    private StreamUtil() {}

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding once at the end, rather than per chunk, keeps a multi-byte character that
            // is split across two chunks intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
