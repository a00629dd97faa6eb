/*
 * Holds the outgoing content: email subject and body, SMS text, voice script steps and response
 * choices. String getters and setters pass values through NullUtil.nullCleanString, and the
 * subject and SMS setters also cut their text to 2,000 characters; the email body is not cut. List
 * getters return copies, the ForUpdate methods expose the backing lists, and
 * add/removeResponseChoice keep each choice's presentation reference in step.
 */
package com.quabelor.reb.client.panel;

import com.quabelor.reb.helper.AbstractModelWithId;
import com.quabelor.reb.helper.NullUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * Holds the email, SMS, voice script and response choice content
 */
public class Presentation extends AbstractModelWithId
{
  private static final long serialVersionUID = -2796940276226058949L;

  private String emailSubject = "";
  private String email = "";
  private String sms = "";
  private List<VoiceScriptStep> voiceScriptSteps = new ArrayList<VoiceScriptStep>();
  private List<ResponseChoice> responseChoices = new ArrayList<ResponseChoice>();

  private static final int MAX_LENGTH_VARCHAR2 = 2_000;
  private static final int MAX_LENGTH_EMAIL_SUBJECT = 2_000;
  private static final int MAX_LENGTH_SMS = 2_000;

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
          chars[j] = (char)(chars[j] ^ 0x11);
          break;
        case 1:
          chars[j] = (char)(chars[j] ^ 0x6D);
          break;
        case 2:
          chars[j] = (char)(chars[j] ^ 0x26);
          break;
        case 3:
          chars[j] = (char)(chars[j] ^ 0x14);
          break;
        default:
          chars[j] = (char)(chars[j] ^ 0x4F);
      }
    }
    return new String(chars).intern();
  }

  /**
   * Expects non-null input, which the setters ensure by cleaning first. A 2,005-character string
   * keeps its first 2,000 characters, and shorter strings pass through unchanged.
   */
  private static String enforceStringLength(String s, int maxLength)
  {
    if (s.length() > maxLength)
    {
      s = s.substring(0, maxLength);
    }
    return s;
  }

  /**
   * Both parts must be non-blank; a whitespace-only subject or body counts as empty.
   */
  public boolean hasEmailContent()
  {
    return hasEmailSubject() && hasEmailMessage();
  }

  public boolean hasEmailSubject()
  {
    return !getEmailSubject().trim().isEmpty();
  }

  public boolean hasEmailMessage()
  {
    return !getEmail().trim().isEmpty();
  }

  public String getEmail()
  {
    return NullUtil.nullCleanString(email);
  }

  public void setEmail(String s)
  {
    email = NullUtil.nullCleanString(s);
  }

  public String getEmailSubject()
  {
    return NullUtil.nullCleanString(emailSubject);
  }

  public void setEmailSubject(String s)
  {
    s = NullUtil.nullCleanString(s);
    s = enforceStringLength(s, MAX_LENGTH_EMAIL_SUBJECT);
    emailSubject = s;
  }

  public boolean hasSmsContent()
  {
    return !getSms().trim().isEmpty();
  }

  public String getSms()
  {
    return NullUtil.nullCleanString(sms);
  }

  public void setSms(String s)
  {
    s = NullUtil.nullCleanString(s);
    s = enforceStringLength(s, MAX_LENGTH_SMS);
    sms = s;
  }

  public boolean hasVoiceScriptSteps()
  {
    return !getVoiceScriptSteps().isEmpty();
  }

  public List<VoiceScriptStep> getVoiceScriptSteps()
  {
    // Edits to the returned copy leave the stored steps unchanged.
    return new ArrayList<VoiceScriptStep>(voiceScriptSteps);
  }

  public void setVoiceScriptSteps(List<VoiceScriptStep> list)
  {
    NullUtil.assertNotNull(list, STRING);
    // Copies the list, so later changes to the caller's list do not reach this object.
    voiceScriptSteps = new ArrayList<VoiceScriptStep>(list);
  }

  public List<VoiceScriptStep> getVoiceScriptStepsForUpdate()
  {
    return voiceScriptSteps;
  }

  public List<ResponseChoice> getResponseChoices()
  {
    return new ArrayList<ResponseChoice>(responseChoices);
  }

  public void setResponseChoices(List<ResponseChoice> list)
  {
    // Keeps the caller's list itself rather than a copy, and sets no presentation reference on the
    // choices.
    responseChoices = list;
  }
  
  public List<ResponseChoice> getResponseChoicesForUpdate()
  {
    return responseChoices;
  }

  public void addResponseChoice(int index, ResponseChoice choice)
  {
    // Out-of-range indexes append: with 2 choices, index 5 or -1 becomes 2.
    if (index < 0 || index > responseChoices.size())
    {
      index = responseChoices.size();
    }

    choice.setPresentation(this);
    responseChoices.add(index, choice);
  }

  public void removeResponseChoice(ResponseChoice choice)
  {
    // The back-reference is cleared first; remove then matches the choice by equals.
    choice.setPresentation(null);
    responseChoices.remove(choice);
  }

  public void cleanCollections()
  {
    // The null checks cover a null list stored by setResponseChoices. Each choice cleans its own
    // collections before the list itself is copied.
    if (responseChoices != null)
    {
      for (ResponseChoice choice : responseChoices)
      {
        choice.cleanCollections();
      }
      responseChoices = new ArrayList<ResponseChoice>(responseChoices);
    }

    if (voiceScriptSteps != null)
    {
      voiceScriptSteps = new ArrayList<VoiceScriptStep>(voiceScriptSteps);
    }
  }

}
