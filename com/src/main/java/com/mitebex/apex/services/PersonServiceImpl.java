package com.mitebex.apex.services;

/**
 * The person service; its logger is shared by the model classes that work for it.
 */
public class PersonServiceImpl {
}
