/*
 * Gives a stored object a short position that a DAO reads and rewrites.
 */
package com.quabelor.reb.client.panel;

/**
 * An object kept at a position in an ordered list; the DAO renumbers the positions.
 */
public interface HasOrder
{
  short getOrderforDAO();

  void setOrderForDAO(short order);
}
