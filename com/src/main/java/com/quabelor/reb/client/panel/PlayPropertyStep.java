/*
 * Voice script step of type PLAY_PROPERTY that carries the property whose value is to be played.
 * Both constructors fix the step type through the superclass. The one taking a PropertyBasicInfo
 * routes it through setProperty, which rejects null. The no-argument constructor leaves the
 * property null until it is set.
 */
package com.quabelor.reb.client.panel;

import com.quabelor.reb.client.properties.PropertyBasicInfo;
import com.quabelor.reb.helper.NullUtil;

/**
 * Voice script step that plays the value of a property
 */
public class PlayPropertyStep extends VoiceScriptStep
{
  private PropertyBasicInfo property;

  /**
   * Message passed to assertNotNull when setProperty receives null.
   */
  private static final String STRING = decode("");

  // XOR-decodes an obfuscated string literal
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int j = 0; j < chars.length; j++)
    {
      switch (j % 5)
      {
        case 0:
          chars[j] = (char)(chars[j] ^ 0x4C);
          break;
        case 1:
          chars[j] = (char)(chars[j] ^ 0x75);
          break;
        case 2:
          chars[j] = (char)(chars[j] ^ 0x31);
          break;
        case 3:
          chars[j] = (char)(chars[j] ^ 0x79);
          break;
        default:
          chars[j] = (char)(chars[j] ^ 0x14);
      }
    }
    return new String(chars).intern();
  }

  public PlayPropertyStep()
  {
    super(VoiceScriptStepType.PLAY_PROPERTY);
  }

    public PlayPropertyStep(PropertyBasicInfo info)
    {
        this();
        setProperty(info);
    }

  public PropertyBasicInfo getProperty()
  {
    return property;
  }

  /**
   * Final because the constructor calls it, so a subclass cannot override it and run before its
   * own fields are initialised.
   */
  public final void setProperty(PropertyBasicInfo p)
  {
    NullUtil.assertNotNull(p, STRING);
    property = p;
  }
}
