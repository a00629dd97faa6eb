/*
 * Validates and stores person profiles, and passes reads, deletes and name lookups straight to an
 * injected PersonProfileDAO. save runs the PersonProfileValidator field checks, then adds a
 * name-uniqueness error when the DAO reports a clash. It throws one ValidationException carrying
 * every collected result before anything is written. setPersonProfileDAO must be called before any
 * other method, since each one dereferences the DAO.
 */
package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.validation.PersonProfileValidator;
import com.quabelor.reb.client.personprofile.PersonProfile;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.services.personprofile.PersonProfileDAO;

import java.util.List;

public class PersonProfileServiceImpl implements PersonProfileService {
        
    private PersonProfileDAO personProfileDAO;
    private final PersonProfileValidator validator = new PersonProfileValidator();
    /**
     * Index 0 names the ValidationResult added for a duplicate profile name in save, and index 1
     * is that result's error message.
     */
    private static final String[] STRINGS = { decode(""), decode("") };

    // Strings are stored XOR-masked with a repeating five-value key; this restores them.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The character index modulo 5 selects the mask, so the key repeats every five
            // characters; for example, index 7 gives 7 % 5 = 2 and uses 63.
            switch (i % 5) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 73;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    public void setPersonProfileDAO(PersonProfileDAO personProfileDAO) {
        this.personProfileDAO = personProfileDAO;
    }

    @Override
    public List<PersonProfile> retrievePersonProfilesByOrgId(long orgId) {
        return personProfileDAO.retrievePersonProfilesByOrgId(orgId);
    }

    @Override
    public List<PersonProfile> retrieveActivePersonProfilesByOrgId(long orgId) {
        return personProfileDAO.retrieveActivePersonProfilesByOrgId(orgId);
    }
    
    @Override
    public boolean isPersonProfileNameUnique(PersonProfile personProfile) {        
        return personProfileDAO.isPersonProfileNameUnique(personProfile);
    }
    
    @Override
    public void save(PersonProfile personProfile) throws ValidationException {
        // always do the field validations
        ValidationResults results = validator.validatePersonProfile(personProfile);
        // The uniqueness check is added to the field results instead of returning early, so a
        // caller sees field errors and a duplicate-name error together. The DAO treats the name as
        // unique when no profile with the same org id and name exists, or when the one found
        // equals this profile, so re-saving a profile under its own name passes.
        if (!isPersonProfileNameUnique(personProfile)) {
            ValidationResult uniqueResult = new ValidationResult(STRINGS[0]);
            uniqueResult.addErrorMessage(STRINGS[1]);
            results.addResult(uniqueResult);
        }
        if( results.hasErrors() ) {
            throw new ValidationException(results);            
        }
        
        // This is reached only when no result has errors. The DAO returns the merged instance, but
        // this method does not use it.
        personProfileDAO.save(personProfile);
    }
    
    @Override
    public void deletePersonProfileByUuid(GwtFriendlyUuid uuid) {
        personProfileDAO.deletePersonProfileByUuid(uuid);
    }
    
    @Override
    public PersonProfile getPersonProfileByUuid(GwtFriendlyUuid uuid) {
        return personProfileDAO.getPersonProfileByUuid(uuid);
    }

    @Override
    public PersonProfile retrievePersonProfilesByOrgIdAndName(long orgId, String name) {
        return personProfileDAO.retrievePersonProfilesByOrgIdAndName(orgId, name);
    }
}
