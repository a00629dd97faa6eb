/*
 * Runs the shared AddVoiceRecordingValidator against an AddVoiceRecordingDTO on the server side
 * and collects both of its field checks into one ValidationResults.
 */
package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.AddVoiceRecordingDTO;
import com.quabelor.reb.client.panel.validation.AddVoiceRecordingValidator;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;

public class AddVoiceRecordingServerSideValidator implements Serializable {

    private AddVoiceRecordingValidator validator = new AddVoiceRecordingValidator();

    public ValidationResults validateVoiceRecording(AddVoiceRecordingDTO addVoiceRecordingDTO) {
        ValidationResults validationResults = new ValidationResults();
        // The DTO's name is checked as a recording phrase. The results are added name first and
        // then description, so callers receive them in that order.
        ValidationResult nameValidationResult = this.validator.validateRecordingPhrase(addVoiceRecordingDTO.getName());
        ValidationResult descriptionValidationResult = this.validator.validateDescription(addVoiceRecordingDTO.getDescription());
        validationResults.addResult(nameValidationResult);
        validationResults.addResult(descriptionValidationResult);
        return validationResults;
    }
}
