/*
 * Models one section of a message panel: the owning panel's id, a persisted order, a section type,
 * a title, collapse and visibility flags, a language list and an ordered list of items. Items
 * enter through addItem, which clamps the index and sets each item's back-reference to this
 * section. getItems gives a read-only view, while getItemsForUpdate hands out the backing list
 * itself. For non-custom sections, visibility is worked out from the items when there are any.
 * setVisible pushes its flag down to every item, and isVisible reads the items back.
 */
package com.quabelor.reb.client.panel;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.NullUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PanelSection extends AbstractModelWithUuid
  implements HasOrder
{

  private static final long  serialVersionUID      = -1858101060047667827L;

  private long               messagePanelId;

  /**
   * Holds -1 until setOrderForDAO assigns a real position.
   */
  private short              order                 = UNINITIALIZED_ORDER;
  private PanelSectionType   sectionType;

  private GwtFriendlyUuid    currentScenarioId;
  private String             title;
  private boolean            collapsed;
  private boolean            visible;

  private List<PanelSectionItem> items              = new ArrayList<PanelSectionItem>();

  /**
   * Only read by toString in this class.
   */
  private List<String>       languages            = new ArrayList<String>();

  private static final short UNINITIALIZED_ORDER  = -1;

  /**
   * Labels that toString picks by index, not in array order: index 8 opens the text and the others
   * come before each field.
   */
  private static final String[] STRINGS = new String[] {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  // XOR-decodes an obfuscated string literal
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int j = 0; j < chars.length; j++)
    {
      // The XOR key is picked by character position modulo 5, so positions 0, 5, 10 share one key.
      // Applying the same keys again restores the input, and intern makes equal results share one
      // instance.
      switch (j % 5)
      {
        case 0:
          chars[j] = (char)(chars[j] ^ 0x18);
          break;
        case 1:
          chars[j] = (char)(chars[j] ^ 0xA);
          break;
        case 2:
          chars[j] = (char)(chars[j] ^ 0x41);
          break;
        case 3:
          chars[j] = (char)(chars[j] ^ 0x33);
          break;
        default:
          chars[j] = (char)(chars[j] ^ 0x24);
      }
    }
    return new String(chars).intern();
  }

  /**
   * Not called within this class; it leaves sectionType null and order at -1.
   */
  @SuppressWarnings("unused")
  private PanelSection()
  {
    super();
  }

  /**
   * Order stays at -1 and both flags stay false until set.
   */
  public PanelSection(long messagePanelId, String title, PanelSectionType type)
  {
    super();
    this.messagePanelId = messagePanelId;
    this.sectionType = type;
    this.title  = title;
  }

  /**
   * Sections made without a type default to CUSTOM_SECTION.
   */
  public PanelSection(long messagePanelId, String title)
  {
    this(messagePanelId, title, PanelSectionType.CUSTOM_SECTION);
  }

  public long getMessagePanelId()
  {
    return messagePanelId;
  }

  public void setMessagePanelId(long messagePanelId)
  {
    this.messagePanelId = messagePanelId;
  }

  @Override
  public short getOrderforDAO()
  {
    return order;
  }

  @Override
  public void setOrderForDAO(short order)
  {
    this.order = order;
  }

  public String getTitle()
  {
    return title;
  }

  public PanelSectionType getSectionType()
  {
    return sectionType;
  }

  /**
   * Needs a non-null sectionType, which the private constructor does not provide until
   * setSectionTypeDBValue runs.
   */
  public short getSectionTypeDBValue()
  {
    return sectionType.getDBTypeId();
  }

  /**
   * Inverse of getSectionTypeDBValue, mapping the stored short back through createFromDbValue.
   */
  public void setSectionTypeDBValue(short dbValue)
  {
    this.sectionType = PanelSectionType.createFromDbValue(dbValue);
  }


  public void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * Custom sections report visible whatever the flag says. Otherwise, with items [hidden, visible]
   * the result is true, and with all items hidden it is false even if the own flag is true. With
   * no items, the stored flag decides.
   */
  public boolean isVisible()
  {
    switch (sectionType)
    {
      case CUSTOM_SECTION: return true;
    }

    // A section with items is visible if any of its items is visible
    List<PanelSectionItem> sectionItems = getItems();
    if(sectionItems != null && !sectionItems.isEmpty())
    {
      for(PanelSectionItem sectionItem: sectionItems)
      {
        if(sectionItem.isVisible())
          return sectionItem.isVisible();
      }
      return false;
    }
    return visible;
  }

  public void setVisible(boolean visible)
  {
    switch (sectionType)
    {
      case CUSTOM_SECTION:      // always visible
       this.visible = true;
    }

    // Every item gets the new flag, so a later isVisible on a section with items reads back this
    // same value.
    List<PanelSectionItem> sectionItems = getItems();
    if(sectionItems != null)
      for(PanelSectionItem sectionItem: sectionItems)
      {
        sectionItem.setVisible(visible);
      }
    this.visible = visible;
  }

  public boolean isCollapsed()
  {
    return collapsed;
  }

  public void setCollapsed(boolean collapsed)
  {
    this.collapsed = collapsed;
  }

  /**
   * The view is backed by the live list, so items added later through addItem show up in it.
   */
  public List<PanelSectionItem> getItems()
  {
    return Collections.unmodifiableList(items);
  }

  /**
   * Changes made through this list skip addItem, so added items get no back-reference to this
   * section.
   */
  public List<PanelSectionItem> getItemsForUpdate()
  {
    return items;
  }

  public void addItem(int index, PanelSectionItem item)
  {
    // Out-of-range indexes append: with 3 items, index 7 or -1 becomes 3.
    if (index < 0 || index > items.size())
      index = items.size();

    item.setPanelSection(this);
    items.add(index, item);
  }

  /**
   * Linear scan using the property's equals; it returns the first match or null when none holds
   * the property.
   */
  public PanelSectionItem getPropertySectionItemHolding(Property property)
  {
    for (PanelSectionItem i : items)
    {
      if (i.getProperty().equals(property))
      {
        return i;
      }
    }
    return null;
  }

  public void removeItem(PanelSectionItem item)
  {
    items.remove(item);
  }

  public void cleanCollections()
  {
    // Swaps in a fresh ArrayList holding the same items, so the field no longer refers to the
    // previous list instance.
    items = new ArrayList<PanelSectionItem>(items);
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(STRINGS[8]);

    sb.append(STRINGS[1]).append(messagePanelId);
    sb.append(STRINGS[3]).append(order);
    sb.append(STRINGS[5]).append(NullUtil.nullSafeToString(title)).append('\'');
    sb.append(STRINGS[0]).append(NullUtil.nullSafeToString(sectionType));
    sb.append(STRINGS[2]).append(collapsed);
    sb.append(STRINGS[4]).append(visible);
    sb.append(STRINGS[7]);
    sb.append(STRINGS[6]).append(languages);
    // The newline goes only between items, so three items are separated by two newlines.
    boolean isFirst = true;
    for (PanelSectionItem item : items)
    {
      if (isFirst)
      {
        isFirst = false;
      }
      else
      {
        sb.append("\n");
      }
      sb.append(item);
    }
    sb.append('}');
    return sb.toString();
  }

  public void setCurrentScenarioId(GwtFriendlyUuid currentScenarioId)
  {
    this.currentScenarioId = currentScenarioId;
  }

  public GwtFriendlyUuid getCurrentScenarioId()
  {
    return currentScenarioId;
  }
}
