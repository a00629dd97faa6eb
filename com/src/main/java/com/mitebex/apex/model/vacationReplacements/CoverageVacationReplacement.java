/*
 * Declares a serializable type that holds no state of its own beyond its fixed serialVersionUID.
 */
package com.mitebex.apex.model.vacationReplacements;

import java.io.Serializable;

/**
 * A replacement that covers for a person of a group while away.
 */
public class CoverageVacationReplacement implements Serializable {

    private static final long serialVersionUID = 1L;
}
