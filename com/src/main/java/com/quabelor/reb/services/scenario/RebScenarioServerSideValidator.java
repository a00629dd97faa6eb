package com.quabelor.reb.services.scenario;

import com.quabelor.reb.client.panel.validation.RebScenarioValidator;
import com.quabelor.reb.client.scenario.RebScenario;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;

/**
 * Server side validation that is performing validation that the client doesnt have access to such
 * as db access.
 */
public class RebScenarioServerSideValidator implements Serializable {

    protected RebScenarioValidator validator = null;

    protected RebScenarioService service = null;

    private static final String[] TEXTS;

    static {
        String[] texts = new String[2];
        texts[0] = decode("");
        texts[1] = decode("");
        TEXTS = texts;
    }

    /**
     * Decodes a stored string by XOR-ing each character with a repeating five-value mask.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 55;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a validator that uses a new client side scenario validator.
     */
    public RebScenarioServerSideValidator(RebScenarioService service) {
        this(service, new RebScenarioValidator());
    }

    /**
     * Creates a validator that uses the given client side scenario validator.
     */
    protected RebScenarioServerSideValidator(RebScenarioService service,
            RebScenarioValidator validator) {
        this.validator = validator;
        this.service = service;
    }

    /**
     * Validates that a REB Scenario is valid based on the business rules about the scenario
     * 
     * @param scenario - a scenario whose details need to be validated
     * @return ValidationResults - a collection of validation results for the scenario
     */
    public ValidationResults validateScenario(RebScenario scenario) {

        // lets collect our validation results
        ValidationResults results = new ValidationResults();

        // add the name validation result
        results.addResult(validateName(scenario));

        // add the description validation result
        results.addResult(validateDescription(scenario));

        // return the validation results of our scenario
        return results;
    }

    /**
     * Validates the scenario's name from a business logic perspective
     * 
     * @param scenario - the scenario whose name needs to be validated
     * @return ValidationResult - the results of this validation rule
     */
    private ValidationResult validateName(RebScenario scenario) {

        // validate scenario name
        ValidationResult result = validator.validateName(scenario);

        if (!ValidationHelper.isEmpty(scenario.getName())) {
            // is the name unique
            if (!this.service.isScenarioNameUnique(scenario)) {
                result.addErrorMessage(TEXTS[1]);
            }

            // prevent use of reserved name
            validator.isUsingReservedName(scenario, TEXTS[0],
                    result);
        }

        // return the results of this validation
        return result;
    }

    /**
     * Validates the scenario description from a business logic perspective.
     * 
     * @param scenario - the scenario whose description needs to be validated
     * @return ValidationResult - the results of this validation rule
     */
    private ValidationResult validateDescription(RebScenario scenario) {
        return validator.validateDescription(scenario);
    }
}
