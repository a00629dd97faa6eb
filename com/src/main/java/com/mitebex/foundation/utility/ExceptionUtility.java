package com.mitebex.foundation.utility;

import java.io.Closeable;
import java.io.IOException;

public final class ExceptionUtility
{
    private ExceptionUtility()
    {
    }

    /** Closes the stream, if any, ignoring a failure to close it. */
    public static void close(Closeable closeable)
    {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
