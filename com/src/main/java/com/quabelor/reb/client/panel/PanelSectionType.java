/*
 * Lists the section kinds of a message panel, each with the short code stored for it, and maps a
 * stored code back to its kind.
 */
package com.quabelor.reb.client.panel;

/**
 * The kinds of sections of a message panel, with the value stored for each in the database.
 */
public enum PanelSectionType
{
  CUSTOM_SECTION((short) 0),
  RECIPIENTS((short) 1),
  HANDLING_OPTIONS((short) 2),
  DEVICE_FILTER((short) 3),
  CONFERENCE_BRIDGE((short) 4);

  private final short dbTypeId;

  private PanelSectionType(short dbTypeId)
  {
    this.dbTypeId = dbTypeId;
  }

  public short getDBTypeId()
  {
    return dbTypeId;
  }

  /**
   * Scans all constants for the matching code, e.g. 3 gives DEVICE_FILTER; an unknown code such as
   * 7 throws IllegalArgumentException whose message is "7".
   */
  public static PanelSectionType createFromDbValue(short dbValue)
  {
    for (PanelSectionType type : values())
    {
      if (type.dbTypeId == dbValue)
      {
        return type;
      }
    }
    throw new IllegalArgumentException(String.valueOf(dbValue));
  }
}
