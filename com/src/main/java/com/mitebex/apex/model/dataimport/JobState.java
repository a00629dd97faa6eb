/*
 * Declares the stages in the order VALIDATING, PROCESSING, which ordinal() and values() follow.
 */
package com.mitebex.apex.model.dataimport;

/**
 * The stages of an import job.
 */
public enum JobState {
    VALIDATING, PROCESSING;
}
