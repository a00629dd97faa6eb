package com.mitebex.foundation.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream of a child process to its end on its own thread, keeping what it read.
 */
public class StreamGobbler extends Thread
{
    private final InputStream stream;
    private final StringBuffer result = new StringBuffer();

    public StreamGobbler(InputStream stream, String name)
    {
        super(name);
        this.stream = stream;
    }

    @Override
    public void run()
    {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append('\n');
            }
        } catch (IOException e) {
            result.append(e.toString());
        }
    }

    /** What was read so far. */
    public String getResult()
    {
        return result.toString();
    }
}
