/*
 * Turns a byte stream into a String for response parsing; inputStreamToString decodes it as UTF-8
 * and closes the stream, so the caller gets the text once and cannot read the stream again.
 */
package com.renreren.aeps.fileutils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Reads the stream to its end as UTF-8 text and closes it. Line breaks are kept.
     */
    public static String inputStreamToString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Bytes that are not valid UTF-8 become U+FFFD rather than an error.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        try {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }
}
