package com.mitebex.apex.toolkit.scriptide.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * File helpers.
 */
public class FileUtilities {

    /** Copies the stream into the given file. */
    public static void copy(InputStream in, File file) throws IOException {
        Validator.nonnull(in);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /** Returns a reader of the file in the given encoding. */
    public static BufferedReader getFileReader(File file, String encoding) throws IOException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
    }

    /** Returns a writer to the file in the given encoding. */
    public static BufferedWriter getFileWriter(File file, String encoding) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
    }

    /** Reads the whole file in the given encoding. */
    public static String read(File file, String encoding) throws IOException {
        BufferedReader reader = getFileReader(file, encoding);
        try {
            return TextUtilities.read(reader);
        } finally {
            reader.close();
        }
    }
}
