/*
 * The fields a user search can name, as an enum whose constants keep their declaration order.
 */
package com.quabelor.reb.client.user;

/**
 * The fields the users list can be searched by.
 */
public enum UserSearchTerm {

    ;
}
