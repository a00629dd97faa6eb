/*
 * Reads and writes license rows through Spring's JdbcTemplate, turning each result row into a
 * License or a LicenseIdentificationChecksum with the inner row mappers, which decode the stored
 * codes and install dates with LicenseComponentDecoder. Many queries are bound with an
 * identification string, a checksum string or both; these are decoded from constants through the
 * injected MessageCipher on first use and then cached in instance fields. The SQL texts, those two
 * constants and the status names are final statics set once in the static initializer through
 * unmask. The write methods stamp the user id from LoggedInUserRegistry, so that registry must be
 * set before any of them runs, and several of them throw AlarmPointCouldNotSaveOrUpdateException
 * on empty input or when the affected row count is not one.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.dao.LicenseDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseIdentificationChecksum;
import com.mitebex.apex.licensing.LicenseIdentificationChecksumImpl;
import com.mitebex.apex.licensing.LicenseStatus;
import com.mitebex.apex.licensing.encryption.LicenseComponentDecoder;
import com.mitebex.apex.model.registry.LoggedInUserRegistry;
import com.mitebex.foundation.licensing.MessageCipher;
import com.mitebex.foundation.licensing.encryption.LicenseSecurity;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;

/**
 * JDBC implementation of {@link LicenseDAO}.
 */
public class LicenseDAOImpl extends SpringJDBCDAOImpl implements LicenseDAO
{

    /**
     * One log proxy shared by all instances; getLogProxy returns it, and it builds the messages
     * carried by the thrown exceptions.
     */
    private static final LogProxy logProxy = new LogProxy(LicenseDAOImpl.class);

    /**
     * Decodes STR_IDENTIFICATION and STR_CHECKSUM; if it is unset or decoding throws, the catch in
     * the decode helpers falls back to the constant itself.
     */
    private MessageCipher messageCipher;

    /**
     * Cache for the decoded identification; it stays null until getIdentificationString first runs
     * and then holds that result for the life of the instance.
     */
    private String identificationString;

    /**
     * Cache for the decoded checksum, filled the same way as identificationString but by
     * getChecksumString.
     */
    private String checksumString;

    /**
     * Supplies the user id written by every insert and update in this class.
     */
    private LoggedInUserRegistry loggedInUserRegistry;

    private static final String STR_IDENTIFICATION;

    private static final String STR_CHECKSUM;

    /**
     * The SQL texts below are assigned only in the static initializer and take positional
     * parameters, bound in the order the calling methods build their argument arrays.
     */
    private static final String QUERY_LICENSE_CHECKSUM;

    private static final String QUERY_LICENSE_IDENTIFICATION;

    private static final String COUNT_QUERY_ALL_LICENSES;

    private static final String QUERY_ALL_LICENSES;

    private static final String QUERY_EXISTING_LICENSE_CODE;

    private static final String INSERT_LICENSE;

    private static final String UPDATE_IDENTIFICATION;

    private static final String CLEAR_IDENTIFICATION_CHECKSUM;

    private static final String UPDATE_LICENSE_STATUS;

    private static final String QUERY_INSTALL_DATE_BY_LICENSE;

    private static final String UPDATE_LICENSE_TO_ACTIVE;

    /**
     * Returns the count of all licenses, excluding any encoded license strings.
     * 
     * @return the count of all non-encoded message licenses
     */
    @Override
    public int getAllLicensesCount()
    {
        // Binds the identification first and the checksum second, which is the order
        // getIdentificationChecksumBinding(true, true) produces.
        return getJdbcTemplate().queryForInt(COUNT_QUERY_ALL_LICENSES,
                getIdentificationChecksumBinding(true, true));
    }

    /**
     * Each matching row becomes a License through LicenseRowMapper; with no matching rows,
     * RowMapperResultSetExtractor returns an empty list, not null.
     */
    @Override
    public Collection<License> getAllLicenses()
    {
        List<License> licenses = (List<License>) getJdbcTemplate().query(
                QUERY_ALL_LICENSES,
                getIdentificationChecksumBinding(true, true),
                new RowMapperResultSetExtractor(new LicenseRowMapper()));
        return licenses;
    }

    /**
     * Filters getAllLicenses in memory; the HashSet drops row order and merges licenses that are
     * equal under License.equals.
     */
    @Override
    public Collection<License> getAllExpiredLicenses()
    {
        Collection<License> result = new HashSet<License>();
        Collection<License> allLicenses = getAllLicenses();
        for (License nextLicense : allLicenses)
        {
            if (nextLicense.isExpired())
            {
                result.add(nextLicense);
            }
        }
        return result;
    }

    /**
     * @see com.mitebex.apex.dao.LicenseDAO#getAllActiveLicenses()
     */
    @Override
    public Collection<License> getAllActiveLicenses()
    {
        Collection<License> result = new HashSet<License>();
        Collection<License> allLicenses = getAllLicenses();
        for (License nextLicense : allLicenses)
        {
            // Active here means flagged active and also neither expired nor disabled, so an
            // expired license still flagged active shows up in getAllExpiredLicenses but not here.
            if (nextLicense.isActive() && !nextLicense.isExpired()
                    && !nextLicense.isDisabled())
            {
                result.add(nextLicense);
            }
        }
        return result;
    }

    /**
     * Gets all licenses which are not active.
     * 
     * @return all inactive licenses
     */
    public Collection<License> getAllInActiveLicenses()
    {
        Collection<License> result = new HashSet<License>();
        Collection<License> allLicenses = getAllLicenses();
        for (License nextLicense : allLicenses)
        {
            // Only the active flag is tested, so expired or disabled licenses that are still
            // flagged active are left out.
            if (!nextLicense.isActive())
            {
                result.add(nextLicense);
            }
        }
        return result;
    }

    /**
     * Gets all LicenseIndentificationChecksum objects which are not Licenses.
     * 
     * @return all LicenseIndentificationChecksum objects which are not Licenses
     */
    @Override
    public Collection<LicenseIdentificationChecksum> getLicenseIdentificationChecksum()
    {
        // Binds only the identification string, so this query takes a single parameter; rows are
        // built by IdentificationChecksumRowMapper.
        List<LicenseIdentificationChecksum> result = (List<LicenseIdentificationChecksum>) getJdbcTemplate()
                .query(QUERY_LICENSE_IDENTIFICATION,
                        getIdentificationChecksumBinding(true, false),
                        new RowMapperResultSetExtractor(
                                new IdentificationChecksumRowMapper()));

        return result;
    }

    /**
     * Updates the LicenseIdentificationChecksum, with the new installDate.
     * 
     * @param institutionCheckSum
     *            the previously saved LicenseIdentificationChecksum.
     * 
     * @param installDate
     *            the encoded install date
     */
    @Override
    public void updateIdentificationChecksum(
            LicenseIdentificationChecksum institutionCheckSum, String installDate)
    {
        // An empty install date is rejected before decoding; the decoder call that follows rejects
        // one in a bad format.
        if (StringUtility.isEmptyString(installDate))
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy()
                    .logString(LogMessages.INVALID_EMPTY_INSTALL_DATE));
        }

        // validates the install date format
        new LicenseComponentDecoder().decodeInstallDate(installDate);

        // The order must match the placeholders of UPDATE_IDENTIFICATION: encoded message, install
        // date and user id, then the row id that picks the record.
        Object[] args = new Object[]
            {
                    institutionCheckSum.getEncodedMessage(), installDate,
                    getLoggedInUserRegistry().getLoggedInUserId(),
                    institutionCheckSum.getId() };

        // Any count but one fails; zero, for example, means no row had the given id.
        if (getJdbcTemplate().update(UPDATE_IDENTIFICATION, args) != 1)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy()
                    .logString(LogMessages.INVALID_LICEN_UPDATE));
        }
    }

    /**
     * Marks the license as deleted by updating its status. Note: the actual
     * record to be updated must be specified in the <code>License</code>
     * object.
     * 
     * @param license
     *            copy of license version to be deleted
     */
    @Override
    public void deleteLicense(final License license)
    {
        // A null license is rejected; otherwise the row is kept and only its status is changed.
        if (license == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy()
                    .logString(LogMessages.INVALID_LICEN_DEL));
        }

        // Writes the second entry of LICENSE_STATUS_NAMES and the user id to the row with
        // license.getId().
        getJdbcTemplate().update(
                UPDATE_LICENSE_STATUS,
                new Object[]
                    {
                            LICENSE_STATUS_NAMES[1],
                            getLoggedInUserRegistry().getLoggedInUserId(),
                            license.getId() });
    }

    /**
     * Saves the new installation <code>License</code> object, which comes from
     * the encoding of the new license code.
     * 
     * @param knewLicenseCodeValue
     *            the newly entered <code>License</code> code
     * 
     * @param knewInstallDateValue
     *            the newly entered install date code
     */
    @Override
    public void saveNewLicense(final String knewLicenseCodeValue,
            final String knewInstallDateValue)
    {
        // Both values are checked for emptiness before anything is decoded or written.
        if (StringUtility.isEmptyString(knewLicenseCodeValue))
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy()
                    .logString(LogMessages.INVALID_LICEN_EMPTY));
        }
        if (StringUtility.isEmptyString(knewInstallDateValue))
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy()
                    .logString(LogMessages.INVALID_INSTALL_DATE));
        }

        // validates the license code and install date formats
        new LicenseComponentDecoder().decode(knewLicenseCodeValue);
        // Both values are decoded before the insert, so input the decoder rejects fails with its
        // exception and no row is written.
        new LicenseComponentDecoder().decodeInstallDate(knewInstallDateValue);

        // A new key from newPrimaryKey, the raw license code, the name of LicenseStatus.ACTIVE,
        // the raw install date and the user id, in the placeholder order of INSERT_LICENSE.
        Object[] licensArgs = new Object[]
            {
                    newPrimaryKey(),
                    knewLicenseCodeValue,
                    LicenseStatus.ACTIVE.getName(),
                    knewInstallDateValue,
                    getLoggedInUserRegistry().getLoggedInUserId() };

        // An affected count other than one is turned into the save exception.
        if (getJdbcTemplate().update(INSERT_LICENSE, licensArgs) != 1)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy()
                    .logString(LogMessages.INVALID_INSTALL_UPDATE));
        }
    }

    /**
     * Sleeps for one millisecond before delegating to the superclass key
     * generation.
     * 
     * @see com.mitebex.apex.dao.jdbc.SpringJDBCDAOImpl#newPrimaryKey()
     */
    @Override
    public long newPrimaryKey()
    {
        try
        {
            // Waits one millisecond, so two keys requested back to back are at least that far
            // apart in time before the superclass makes them.
            Thread.sleep(1);
        }
        catch (Exception be)
        {
            // An interrupted or failed sleep is only logged as a warning, and a key is still
            // returned.
            getLogProxy().logWarn(LogMessages.SLEEP_INTERRUPTED);
        }
        return super.newPrimaryKey();
    }

    /**
     * Shows if a particular encoded <code>License</code> key exists or not.
     * 
     * @param codeValue
     *            the encoded <code>License</code> key to query existence of
     * 
     * @return whether supplied <code>License</code> key exists
     * 
     * @see com.mitebex.apex.dao.LicenseDAO#licenseExists(String)
     */
    @Override
    public boolean licenseExists(final String codeValue)
    {
        // Each matching row is fully decoded by LicenseRowMapper; one or more rows give true, none
        // gives false.
        List<License> alreadyExists = (List<License>) getJdbcTemplate()
                .query(QUERY_EXISTING_LICENSE_CODE, new Object[]
                    { codeValue }, new RowMapperResultSetExtractor(
                        new LicenseRowMapper()));

        return !alreadyExists.isEmpty();
    }

    /**
     * If the checksum query yields exactly one, clears the identification
     * checksum entries and inserts a new identification record.
     * 
     * @return true if the identification record was inserted
     */
    @Override
    public boolean getIdentificationChecksumFlag()
    {
        // This count query binds only the checksum string.
        int conflict = getJdbcTemplate().queryForInt(
                QUERY_LICENSE_CHECKSUM,
                getIdentificationChecksumBinding(false, true));

        // Only a count of exactly one goes on; zero or two or more rows returns false and writes
        // nothing.
        if (conflict == 1)
        {
            // The clear binds both identification and checksum and runs before the insert, so the
            // new record is written after the old entries are gone.
            getJdbcTemplate().update(CLEAR_IDENTIFICATION_CHECKSUM,
                    getIdentificationChecksumBinding(true, true));

            // Values in order: a new key, the third status name, the identification string, the
            // current time encoded by LicenseSecurity.encodeInstall, and the user id.
            Object[] licensArgs = new Object[]
                {
                        newPrimaryKey(),
                        LICENSE_STATUS_NAMES[2],
                        getIdentificationString(),
                        new LicenseSecurity().encodeInstall(new Date().getTime()),
                        getLoggedInUserRegistry().getLoggedInUserId() };

            // The affected count is not read; true is returned once this insert has run.
            getJdbcTemplate().update(INSERT_LICENSE, licensArgs);

            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Sets a <code>License</code> object with a status update, whether disabled
     * or deleted, etc.
     * 
     * @param license
     *            the copy with new status
     * 
     * @see com.mitebex.apex.dao.LicenseDAO#updateLicenseStatus(License)
     */
    @Override
    public void updateLicenseStatus(License license)
    {
        // A null license is rejected with the same message that deleteLicense uses.
        if (license == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy()
                    .logString(LogMessages.INVALID_LICEN_DEL));
        }

        // Writes the status's toString() value and the user id to the row with license.getId().
        getJdbcTemplate().update(
                UPDATE_LICENSE_STATUS,
                new Object[]
                    {
                            license.getStatus().toString(),
                            getLoggedInUserRegistry().getLoggedInUserId(),
                            license.getId() });
    }

    /**
     * Builds the positional arguments in a fixed order: (true, false) gives [identification],
     * (false, true) gives [checksum], (true, true) gives [identification, checksum], and (false,
     * false) gives an empty array.
     */
    private Object[] getIdentificationChecksumBinding(
            boolean includeIdentification, boolean includeChecksum)
    {
        List<String> result = new ArrayList<String>();
        if (includeIdentification)
        {
            result.add(getIdentificationString());
        }
        if (includeChecksum)
        {
            result.add(getChecksumString());
        }

        return result.toArray(new Object[0]);
    }

    private String getIdentificationString()
    {
        // Decodes only once; even the fallback constant from a failed decode is cached, so
        // decoding is not retried.
        if (identificationString == null)
        {
            identificationString = decodeIdentificationString();
        }

        return identificationString;
    }

    private String decodeIdentificationString()
    {
        try
        {
            // Any exception, including one from an unset cipher, is logged and the constant is
            // returned undecoded.
            return getMessageCipher().decode(STR_IDENTIFICATION);
        } catch (Exception e)
        {
            logger.error(e.toString(), e);
            return STR_IDENTIFICATION;
        }
    }

    /**
     * Sets the license with the supplied code to active.
     * 
     * @param knewLicenseCodeValue
     *            the newly entered <code>License</code> code
     * 
     * @return number of updates made
     */
    @Override
    public int setLicenseToActive(final String knewLicenseCodeValue)
    {
        // Returns the affected count, zero when no row has the code; the first status name is
        // written.
        return getJdbcTemplate().update(
                UPDATE_LICENSE_TO_ACTIVE,
                new Object[]
                    {
                            LICENSE_STATUS_NAMES[0],
                            getLoggedInUserRegistry().getLoggedInUserId(),
                            knewLicenseCodeValue });
    }

    /**
     * Gets the encoded install date, as it was saved for the given license
     * code.
     * 
     * @param knewLicenseCodeValue
     *            the <code>License</code> code to look up
     * 
     * @return the present encoded install date value
     */
    @Override
    public String getEncodedInstallDate(final String knewLicenseCodeValue)
    {
        // queryForObject needs exactly one row, and Spring throws
        // IncorrectResultSizeDataAccessException for zero rows or more than one.
        String encodedInstall = (String) getJdbcTemplate().queryForObject(
                QUERY_INSTALL_DATE_BY_LICENSE, new Object[]
                    { knewLicenseCodeValue }, String.class);

        return encodedInstall;
    }

    private String getChecksumString()
    {
        // Lazy and cached in the same way as getIdentificationString.
        if (checksumString == null)
        {
            checksumString = decodeChecksumString();
        }

        return checksumString;
    }

    private String decodeChecksumString()
    {
        try
        {
            // On any exception, the error is logged and STR_CHECKSUM is returned undecoded.
            return getMessageCipher().decode(STR_CHECKSUM);
        } catch (Exception e)
        {
            logger.error(e.toString(), e);
            return STR_CHECKSUM;
        }
    }

    private LogProxy getLogProxy()
    {
        return logProxy;
    }

    public MessageCipher getMessageCipher()
    {
        return messageCipher;
    }

    /**
     * Setter used to inject the cipher; the cached decoded strings are not cleared when it
     * changes.
     */
    public void setMessageCipher(MessageCipher messageCipher)
    {
        this.messageCipher = messageCipher;
    }

    public LoggedInUserRegistry getLoggedInUserRegistry()
    {
        return loggedInUserRegistry;
    }

    /**
     * Setter used to inject the registry that the write methods read the user id from.
     */
    public void setLoggedInUserRegistry(LoggedInUserRegistry loggedInUserRegistry)
    {
        this.loggedInUserRegistry = loggedInUserRegistry;
    }

    /**
     * Expects column 1 to be the id, column 2 the encoded license code, column 3 the status name
     * and column 4 the encoded install date.
     */
    class LicenseRowMapper implements RowMapper
    {

        public Object mapRow(ResultSet rs, int rowNum) throws SQLException
        {
            LicenseComponentDecoder helper = new LicenseComponentDecoder();

            // The License object itself comes from decoding the code; the id and status from the
            // row are then set on it.
            License license = helper.decode(rs.getString(2));
            license.setId(rs.getLong(1));
            // LicenseStatus.valueOf throws IllegalArgumentException unless the stored text matches
            // a constant name exactly.
            license.setStatus(LicenseStatus.valueOf(rs.getString(3)));
            String encodedInstallDate = rs.getString(4);
            // A null or empty install date leaves the install date unset instead of failing.
            if (!StringUtility.isEmptyString(encodedInstallDate))
            {
                license.setInstallDate(new Date(helper
                        .decodeInstallDate(encodedInstallDate)));
            }

            return license;
        }
    }

    /**
     * Expects id, encoded message and encoded install date in columns 1 to 3; the message is kept
     * encoded, and only the date is decoded.
     */
    class IdentificationChecksumRowMapper implements RowMapper
    {

        public Object mapRow(ResultSet rs, int rowNum) throws SQLException
        {
            LicenseComponentDecoder helper = new LicenseComponentDecoder();

            LicenseIdentificationChecksumImpl retObj = new LicenseIdentificationChecksumImpl();
            retObj.setId(rs.getLong(1));
            retObj.setEncodedMessage(rs.getString(2));
            String encodedInstallDate = rs.getString(3);
            if (!StringUtility.isEmptyString(encodedInstallDate))
            {
                retObj
                        .setInstallDate(new Date(helper
                                .decodeInstallDate(encodedInstallDate)));
            }

            return retObj;
        }
    }

    /**
     * Three status names: index 0 is written by setLicenseToActive, index 1 by deleteLicense and
     * index 2 by getIdentificationChecksumFlag.
     */
    private static final String[] LICENSE_STATUS_NAMES;

    /*
     * Unmasks a constant by XOR-ing each character with a key that cycles
     * every five characters.
     */
    private static String unmask(String masked)
    {
        char[] charArray = masked.toCharArray();
        for (int index = 0; index < charArray.length; index++)
        {
            int mask;
            // The key cycles 96, 93, 4, 78, 14 by position; for example, index 7 gives 7 % 5 = 2
            // and mask 4, and index 10 starts over at 96.
            switch (index % 5)
            {
            case 0:
                mask = 96;
                break;
            case 1:
                mask = 93;
                break;
            case 2:
                mask = 4;
                break;
            case 3:
                mask = 78;
                break;
            default:
                mask = 14;
                break;
            }
            // XOR is its own inverse, so applying the same key twice gives back the original text.
            charArray[index] = (char) (charArray[index] ^ mask);
        }
        // intern() returns the pooled canonical instance of the resulting string.
        return new String(charArray).intern();
    }

    /*
     * The query and key constants and the license status names are stored
     * masked and unmasked once when the class is loaded.
     */
    static
    {
        // Each final constant is assigned exactly once here, when the class loads, before any
        // method can run a query.
        QUERY_LICENSE_CHECKSUM = unmask("");
        STR_IDENTIFICATION = unmask("");
        INSERT_LICENSE = unmask("");
        UPDATE_LICENSE_TO_ACTIVE = unmask("");
        QUERY_ALL_LICENSES = unmask("");
        QUERY_LICENSE_IDENTIFICATION = unmask("");
        COUNT_QUERY_ALL_LICENSES = unmask("");
        CLEAR_IDENTIFICATION_CHECKSUM = unmask("");
        QUERY_EXISTING_LICENSE_CODE = unmask("");
        UPDATE_LICENSE_STATUS = unmask("");
        STR_CHECKSUM = unmask("");
        QUERY_INSTALL_DATE_BY_LICENSE = unmask("");
        UPDATE_IDENTIFICATION = unmask("");

        // The names are filled into a local array first and then assigned in a single step,
        // because the final field can be set only once.
        String[] result = new String[3];
        result[0] = unmask("");
        result[1] = unmask("");
        result[2] = unmask("");
        LICENSE_STATUS_NAMES = result;
    }
}
