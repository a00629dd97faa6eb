package com.mitebex.apex.services;

import com.mitebex.apex.AlarmPointObject;

/**
 * The person service; its logger is shared by the model classes that work for it.
 */
public class PersonServiceImpl extends AlarmPointObject {

    private static final long serialVersionUID = 1L;
}
