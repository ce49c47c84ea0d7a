package com.valteren.http.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * The type StringUtils.
 * Utility class for String manipulation
 */
public class StringUtils {


    /**
     * Input stream to string converting method.
     *
     * @param inputStream the input InputStream to convert
     * @return the string resultant String
     * @throws IOException when the stream fails before its end, so no part is taken for the whole
     */
    public static String inputStreamToStringConverter(InputStream inputStream) throws IOException {
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            // Decodes with the platform default charset, so the same bytes can yield different
            // text on different devices.
            Reader reader = new BufferedReader(new InputStreamReader(inputStream));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            try {
                // The stream is always closed here, even on a read error, so callers must not
                // reuse it.
                inputStream.close();
            } catch (IOException ignore) {
            }
        }
        return writer.toString();
    }

}
