/*
 * Checks EmailEngineSettingElement.checkData. A complete setting passes unchanged, while a poll
 * frequency of 5 is replaced by 30. An empty server address, a null password or sender format 7
 * each raise AlarmPointInvalidDataException. It also checks that two settings with no notification
 * key compare equal.
 */
package com.mitebex.apex.model.engines.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;

public class EmailEngineSettingElementTest {

    /**
     * Builds a setting that passes checkData, so each test can break exactly one field.
     */
    private static EmailEngineSettingElement valid() {
        EmailEngineSettingElement setting = new EmailEngineSettingElement();
        setting.setServerAddress("mail.example.com");
        setting.setServerPort(110);
        setting.setAccount("alerts");
        setting.setPassword("secret");
        setting.setPollFrquency(60);
        return setting;
    }

    @Test
    public void tooShortPollIntervalIsResetToTheDefault() {
        EmailEngineSettingElement setting = valid();
        setting.checkData();
        assertEquals(60, setting.getPollFrquency());
        // A poll frequency of 60 is kept, but 5 is replaced by 30.
        setting.setPollFrquency(5);
        setting.checkData();
        assertEquals(30, setting.getPollFrquency());
    }

    @Test
    public void elementsWithoutNotificationKeyAreEqual() {
        // Neither element has a notification key set, and all their other fields match.
        assertTrue(valid().equals(valid()));
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void missingServerIsRefused() {
        EmailEngineSettingElement setting = valid();
        setting.setServerAddress("");
        setting.checkData();
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void missingPasswordIsRefused() {
        EmailEngineSettingElement setting = valid();
        setting.setPassword(null);
        setting.checkData();
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void unknownSenderFormatIsRefused() {
        EmailEngineSettingElement setting = valid();
        // The sender format value 7 is refused.
        setting.setSenderFormat(7);
        setting.checkData();
    }
}
