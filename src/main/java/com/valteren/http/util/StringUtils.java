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
     */
    public static String inputStreamToStringConverter(InputStream inputStream) {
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
        } catch (IOException e) {
        } finally {
            try {
                // The stream is always closed here, even on a read error, so callers must not
                // reuse it.
                inputStream.close();
            } catch (IOException ignore) {
            }
        }
        // After a read error this returns only the text read before it.
        return writer.toString();
    }

}
