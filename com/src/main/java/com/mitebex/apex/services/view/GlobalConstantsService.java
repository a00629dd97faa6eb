/*
 * Declares one method that returns the global constants as a java.util.Properties object.
 */
package com.mitebex.apex.services.view;

import java.util.Properties;

public interface GlobalConstantsService {

    Properties getGlobalConstantsAsProperties();
}
