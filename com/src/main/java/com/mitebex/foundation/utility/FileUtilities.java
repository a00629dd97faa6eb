package com.mitebex.foundation.utility;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public final class FileUtilities
{
    private FileUtilities()
    {
    }

    /** The files of the directory whose names end with the given extension. */
    public static File[] listFiles(File dir, final String extension) throws IOException
    {
        if (!dir.isDirectory()) {
            throw new FileNotFoundException(dir.getPath());
        }
        File[] files = dir.listFiles(new FileFilter() {
            public boolean accept(File f)
            {
                return f.isFile() && f.getName().endsWith(extension);
            }
        });
        if (files == null) {
            throw new IOException(dir.getPath());
        }
        return files;
    }

    public static String read(File file, String encoding) throws IOException
    {
        return FileUtils.readFileToString(file, encoding);
    }

    /** Deletes the file or the directory with all it holds; false when it is not there. */
    public static boolean delete(File file) throws IOException
    {
        if (!file.exists()) {
            return false;
        }
        FileUtils.forceDelete(file);
        return true;
    }
}
