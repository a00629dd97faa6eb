package com.quabelor.reb.services.personprofile;

import com.quabelor.reb.client.personprofile.PersonProfile;
import com.quabelor.reb.client.personprofile.PersonProfileSection;
import com.quabelor.reb.client.personprofile.PersonProfileSectionItem;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.NullUtil;
import com.quabelor.reb.services.hibernate.GwtFriendlyUuidServerSideHelper;
import com.quabelor.reb.services.properties.PropertyDAO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 *  Handles basic database operations for Person Profiles.
 */
public class PersonProfileDAO extends HibernateDaoSupport  {

    private static final String HQL_PERSON_PROFILE_BY_ORG_ID = decode("");       
    private static final String HQL_ACTIVE_PERSON_PROFILE_BY_ORG_ID = decode("");
    
    private static final String HQL_GET_PERSON_PROFILE_BY_ORG_ID_AND_NAME = decode("");
    private static final String HQL_IS_PROFILE_ACTIVE = decode("");
    private static final String IS_PERSON_PROFILE_WITH_PROPERTY = decode("");
    
    private static final String DELETE_PROPERTY_VALUE_BY_PROPERTY_ID = decode("");

    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode("") };

    private PropertyDAO propertyDAO;      

    // Strings are stored XOR-masked with a repeating five-value key; this restores them.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public PropertyDAO getPropertyDAO() {
        return propertyDAO;
    }

    public void setPropertyDAO(PropertyDAO propertyDAO) {
        this.propertyDAO = propertyDAO;
    }

    @SuppressWarnings("unchecked")
    public void deletePropertyValues(List<GwtFriendlyUuid> ids) {
    	Query query = getSession().createQuery(DELETE_PROPERTY_VALUE_BY_PROPERTY_ID);
    	query.setParameterList(STRINGS[4], ids);
    	query.executeUpdate();
    }
    
    @SuppressWarnings("unchecked")
	public List<PersonProfile> retrievePersonProfilesByOrgId(long orgId) {
        Query query = this.getSession().createQuery(HQL_PERSON_PROFILE_BY_ORG_ID);
        query.setLong(STRINGS[1], orgId);
        return query.list();    	
    }
    
    public List<PersonProfile> retrieveActivePersonProfilesByOrgId(long orgId) {
        Query query = this.getSession().createQuery(HQL_ACTIVE_PERSON_PROFILE_BY_ORG_ID);
        query.setLong(STRINGS[1], orgId);
        @SuppressWarnings("unchecked")
        List<PersonProfile> list = query.list();
        return list;       
    }

    public PersonProfile retrievePersonProfilesByOrgIdAndName(long orgId, String name) {
        Query query = this.getSession().createQuery(HQL_GET_PERSON_PROFILE_BY_ORG_ID_AND_NAME);
        query.setString(STRINGS[2], name);
        query.setLong(STRINGS[1], orgId);
        return (PersonProfile)query.uniqueResult();
    }

    public boolean isPersonProfileNameUnique(PersonProfile personProfile) {
        NullUtil.assertNotNull(personProfile, STRINGS[0]);

        boolean result = true;
        PersonProfile found = retrievePersonProfilesByOrgIdAndName(personProfile.getOrgId(), personProfile.getName());
        if (null != found && !found.equals(personProfile)) {
            result = false;
        }
        return result;
    }
    
    /**
     * Persist the personProfile in the database.  IMPORTANT: We do not assume that the entity is detached.  For this 
     * reason a detached object is effectively copied by merge, extra queries are involved to look up previous state when
     * deleting items, etc.  Call flush when you need persistence to happen explicitly.
     * 
     * @param   personProfile           PersonProfile that is expected for update.
     * 
     * @returns PersonProfile           Newly attached version of the PersonProfile.
     * 
     * @precondition personProfile is not null
     * @postcondition data is stored in database
     * @postcondition result is not null
     */
    public PersonProfile save(PersonProfile personProfile) {
        NullUtil.assertNotNull(personProfile, STRINGS[0]);

        PersonProfile original = getPersonProfileByUuid(personProfile.getUuid());
        if(null == original) {
            getHibernateTemplate().save(personProfile);
            return personProfile;
        }
                        
        removeDeletedItems(original, personProfile);
        
        // Keep the stored properties: merge copies the new state onto the loaded original.
        Set<Property> originalProperties = new HashSet<Property>(original.getProperties());

        // Merge in the new collection.
        PersonProfile merged = getHibernateTemplate().merge(personProfile);
        
        // Delete old property items we removed
        removeDeletedProperties(originalProperties, merged);
        
        return merged;
    }

    private void removeDeletedProperties(Set<Property> originalProperties, PersonProfile modelPersonProfile) {

        // Now check for deletes
        originalProperties.removeAll(modelPersonProfile.getProperties());
        for( Property original : originalProperties ) {
            propertyDAO.delete(original);
        } 
    }

    private void removeDeletedItems(PersonProfile original, PersonProfile personProfile) {
        List<PersonProfileSection> originalSections = original.getSections();
        
        // Now check for deletes
        List<PersonProfileSection> deleted = new ArrayList<PersonProfileSection>();
        if(!originalSections.isEmpty()) {

            // For now, use equals/hashcode
            for( PersonProfileSection originalSection : originalSections ) {

                // If we don't have this section, delete from db and record in list.
                List<PersonProfileSection> modelSections = personProfile.getSections();
                if(!modelSections.contains( originalSection)) {
                    getHibernateTemplate().delete(originalSection);
                    deleted.add(originalSection);

                    // Do not need to check sections that are already deleted.
                } else {

                    // See if we need to remove section items which were deleted in the model.
                    removeDeletedSectionItems( personProfile, originalSection );
                    
                }
            }

            if(!deleted.isEmpty()) {
                original.removeAllSections(deleted);
            }
        }

        // Flush the session to delete the section items.
        getHibernateTemplate().flush();
    }

    private void removeDeletedSectionItems( PersonProfile personProfile, PersonProfileSection originalSection ) {
        
        // Delete SectionItems
        List<PersonProfileSectionItem> deleted = new ArrayList<PersonProfileSectionItem>();
        for( PersonProfileSectionItem originalItem: originalSection.getItems()) {
            
            // Find Section in model
            for (PersonProfileSection modelSection : personProfile.getSections()) {

                if(modelSection.equals(originalSection)) {

                    // If we don't have this section item, delete from db and record in list.
                    if(!modelSection.getItems().contains(originalItem)) {
                        getHibernateTemplate().delete(originalItem);
                        deleted.add(originalItem);
                    }
                }
            }
        }
        
        if(!deleted.isEmpty()) {
            originalSection.removeAllSectionItems(deleted);
        }
    }

    public PersonProfile getPersonProfileByUuid(GwtFriendlyUuid uuid) {
        PersonProfile result = getHibernateTemplate().get(PersonProfile.class, uuid);
        return result;
    }
    
    /** 
     * Deletes personProfile with the given uuid.  Note - If the given uuid is not found, no data will be deleted.
     *  
     * @param uuid          Uuid of the item to be deleted
     */
    public void deletePersonProfileByUuid(GwtFriendlyUuid uuid) {
        PersonProfile found = getPersonProfileByUuid(uuid);
        if( found != null ) {
            getHibernateTemplate().delete(found);
        }
    }

	public boolean isPersonProfileActive(GwtFriendlyUuid uuid) {
		Query query = getSession().createQuery(HQL_IS_PROFILE_ACTIVE);
		
		query.setBigInteger(STRINGS[3], GwtFriendlyUuidServerSideHelper.convertToBigInteger(uuid));
		
		@SuppressWarnings("unchecked")
        List<PersonProfile> list = query.list();
		
		final boolean isActive = !list.isEmpty();
		
		return isActive;
	}

	public boolean isPersonProfileWithProperty(Property property) {
        boolean inUse = false;

        Query query = getSession().getNamedQuery(IS_PERSON_PROFILE_WITH_PROPERTY);
        query.setParameter(0, Long.valueOf(property.getId()));
        @SuppressWarnings("unchecked")
        List<Long> list = query.list();

        if( !list.isEmpty() ) {
            inUse = true;
        }

        return inUse;	    
	}
}
