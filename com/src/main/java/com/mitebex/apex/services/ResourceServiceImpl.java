/*
 * Turns names into datastore file names. Every character other than a letter, a digit, '-', '_' or
 * '.' becomes '_', and recording phrases are trimmed first.
 */
package com.mitebex.apex.services;

/**
 * The resource service: names under which the resources are kept in the datastore.
 */
public class ResourceServiceImpl {

    /**
     * @return the name with every character that a file name can't hold replaced by '_'
     */
    public static String makeDatastoreFileName(String name) {
        // A null name throws a NullPointerException here.
        StringBuilder fileName = new StringBuilder(name.length());
        for (char c : name.toCharArray()) {
            // Character.isLetterOrDigit accepts letters of any script, and the length never
            // changes; e.g. "Fire Drill #2.wav" becomes "Fire_Drill__2.wav".
            if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.') {
                fileName.append(c);
            } else {
                fileName.append('_');
            }
        }
        return fileName.toString();
    }

    /**
     * @return the base file name of the recording of a phrase
     */
    public static String buildRecordingFileName(String recordingPhrase) {
        // Trimming first drops edge whitespace instead of turning it into underscores: " alert "
        // gives "alert".
        return makeDatastoreFileName(recordingPhrase.trim());
    }
}
