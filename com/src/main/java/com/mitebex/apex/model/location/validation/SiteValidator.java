/*
 * Checks a SiteDTO and collects one result per checked field into a ValidationResults.
 * validateSite first runs the name check, which stops at the first failure among empty, too long
 * and already used (asked of SiteService). It then runs the check that a user does not set their
 * own site inactive. A null DTO yields results with no entries. Field ids and messages are static
 * constants built once when the class loads.
 */
package com.mitebex.apex.model.location.validation;

import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.location.dto.SiteDTO;
import com.mitebex.apex.services.view.SiteService;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class stores all validation rules for a Site
 *
 */
public class SiteValidator implements Serializable {

    private static final long serialVersionUID = 4349256425777655832L;

    /**
     * Name length limit, passed to ValidationHelper and also sent as the message parameter "100".
     */
    private static final int MAX_CHARS_LENGTH = 100;

    private static final String SITE_NAME_FIELD_ID = decode("");

    private static final String SITE_ENABLED_FIELD_ID = decode("");

    // Encoded texts used as error messages
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

    /**
     * Used only for the name uniqueness lookup.
     */
    private SiteService siteService;

    /**
     * Constructor
     *
     * @param siteService
     */
    public SiteValidator(SiteService siteService) {
        this.siteService = siteService;
    }

    /**
     * validateSite <br>
     * Validates Site object
     *
     * @param siteDTO
     * @return ValidationResults
     */
    public ValidationResults validateSite(SiteDTO siteDTO) {
        ValidationResults validationResults = new ValidationResults();
        // A null DTO is not reported as an error; the empty results are returned.
        if (siteDTO != null) {
            // validate site name
            validationResults.addResult(validateSiteName(siteDTO));
            // Both results are added even when they hold no error message.
            validationResults.addResult(validateDisableOwnSite(siteDTO));
        }
        return validationResults;
    }

    /**
     * validateSiteName <br>
     * Validates that the site name is present, not too long and unique
     *
     * @param siteDTO
     * @return ValidationResult
     */
    private ValidationResult validateSiteName(SiteDTO siteDTO) {
        String siteName = siteDTO.getName();
        ValidationResult nameValidationResult = new ValidationResult(SITE_NAME_FIELD_ID);
        // An empty name returns at once, so length and uniqueness are not checked and the service
        // is not called.
        if (ValidationHelper.isEmpty(siteName)) {
            nameValidationResult.addErrorMessage(STRINGS[3]);
            return nameValidationResult;
        }

        if (ValidationHelper.isExceedMaxChars(siteName, MAX_CHARS_LENGTH)) {
            // The limit goes in as the message's parameter list, as the string "100".
            List value = new ArrayList();
            value.add(String.valueOf(MAX_CHARS_LENGTH));
            nameValidationResult.addErrorMessage(STRINGS[1], value);
            return nameValidationResult;
        }
        // The DTO's own id and its org id go with the name to the service lookup; an unsaved DTO
        // still carries the constructor's -1 id.
        long siteId = siteDTO.getId();
        long orgId = siteDTO.getOrgId();
        if (siteService.checkIfSiteNameExists(siteName, siteId, orgId)) {
            nameValidationResult.addErrorMessage(STRINGS[2]);
        }
        return nameValidationResult;
    }

    /**
     * validateDisableOwnSite <br>
     * Validate that user does not disable own site
     *
     * @param siteDTO
     * @return ValidationResult
     */
    private ValidationResult validateDisableOwnSite(SiteDTO siteDTO) {
        ValidationResult selfDisableValidateResult = new ValidationResult(SITE_ENABLED_FIELD_ID);
        // Both must hold. With currentUserSiteId 5, id 5 and INACTIVE, the error is added; with id
        // 6 or status ACTIVE, none is added. A fresh DTO has id -1 and currentUserSiteId 0, so it
        // passes.
        if ((siteDTO.getCurrentUserSiteId() == siteDTO.getId()) && (siteDTO.getStatus() == Status.INACTIVE)) {
            selfDisableValidateResult.addErrorMessage(STRINGS[0]);
        }
        return selfDisableValidateResult;
    }

    /**
     * Restores an encoded string constant by XOR-ing each character with a repeating key.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        // Each character is XORed with one of five keys picked by its index modulo 5; index 7 uses
        // the case-2 key because 7 % 5 = 2.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() returns the pooled String instance for equal text.
        return new String(chars).intern();
    }
}
