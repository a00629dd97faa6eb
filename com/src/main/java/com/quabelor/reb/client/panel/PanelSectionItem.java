/*
 * Holds one property placed in a panel section. It keeps the property, a back-reference to the
 * owning section, the display flags (multi-line, required, visible, include-in-callbacks) and an
 * order. PanelSection.addItem sets the back-reference, PanelSection.setVisible writes each item's
 * visible flag, and PanelSection.isVisible reads it. The public constructor rejects a null
 * property.
 */
package com.quabelor.reb.client.panel;

import com.quabelor.reb.client.SectionItem;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.NullUtil;

public class PanelSectionItem extends AbstractModelWithUuid implements SectionItem
{
  private static final long serialVersionUID = -7964337046344112149L;

  private Property property;
  private PanelSection panelSection;
  private boolean multiLine = false;
  private boolean required = false;
  private boolean visible;
  private boolean includeInCallbacks = false;
  /**
   * This class has no setter for it, so it stays 0 unless something outside assigns it.
   */
  private short order;

  private static final String[] STRINGS = new String[] {
    decode(""),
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
      // Same position-modulo-5 XOR scheme as PanelSection, but with its own five keys.
      switch (j % 5)
      {
        case 0:
          chars[j] = (char)(chars[j] ^ 0x5D);
          break;
        case 1:
          chars[j] = (char)(chars[j] ^ 0x2C);
          break;
        case 2:
          chars[j] = (char)(chars[j] ^ 0x37);
          break;
        case 3:
          chars[j] = (char)(chars[j] ^ 0x3A);
          break;
        default:
          chars[j] = (char)(chars[j] ^ 0x27);
      }
    }
    return new String(chars).intern();
  }

  /**
   * Leaves property null, so toString would fail until setProperty is called.
   */
  @SuppressWarnings("unused")
  private PanelSectionItem()
  {
  }

    public PanelSectionItem(Property property)
    {
      super();
      NullUtil.assertNotNull(property, STRINGS[9]);
      this.property = property;
    }

  @Override
  public Property getProperty()
  {
    return property;
  }

  public void setProperty(Property property)
  {
    this.property = property;
  }

  public PanelSection getPanelSection()
  {
    return panelSection;
  }

  /**
   * Only stores the reference; it does not add this item to the section's list.
   */
  public void setPanelSection(PanelSection s)
  {
    panelSection = s;
  }

  @Override
  public boolean isMultiLine()
  {
    return multiLine;
  }

  public void setMultiLine(boolean multiLine)
  {
    this.multiLine = multiLine;
  }

  @Override
  public boolean isRequired()
  {
    return required;
  }

  public void setRequired(boolean required)
  {
    this.required = required;
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public short getOrder()
  {
    return order;
  }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[3]);

        sb.append(STRINGS[0]).append(getUuid());
        sb.append(STRINGS[8]).append(order);
        // Requires a non-null property, since its name is read directly.
        sb.append(STRINGS[1]).append(property.getName());
        // When no section is attached, a fixed label prints instead of the section id.
        sb.append(STRINGS[2]).append(panelSection == null ? STRINGS[4] : panelSection.getId());
        sb.append(STRINGS[7]).append(required);
        sb.append(STRINGS[6]).append(multiLine);
        sb.append(STRINGS[5]).append(visible);
        sb.append('}');

        return sb.toString();
    }

  public boolean isIncludeInCallbacks()
  {
    return includeInCallbacks;
  }

  public void setIncludeInCallbacks(boolean b)
  {
    this.includeInCallbacks = b;
  }
}
