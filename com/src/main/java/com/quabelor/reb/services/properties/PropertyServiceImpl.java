/*
 * Implements PropertyService over PropertyDAO, PersonProfileDAO and RebScenarioDAO, which are
 * injected through the setters. Most reads pass straight to the DAO, while writes are checked
 * first. deleteById refuses while panels or person profiles use the property, persist rejects DTO
 * types and validates before saving, and setPropertyName validates the new name. Validation picks
 * a PropertyServerSideValidator subclass by base type and passes this service into it. The
 * validators call back here for name uniqueness and uncached reads.
 */
package com.quabelor.reb.services.properties;

import com.mitebex.apex.exceptions.PropertyInUseException;
import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.personprofile.PersonProfile;
import com.quabelor.reb.client.properties.HierarchyListItemDTO;
import com.quabelor.reb.client.properties.HierarchyProperty;
import com.quabelor.reb.client.properties.HierarchyPropertyDTO;
import com.quabelor.reb.client.properties.HierarchyTreeNode;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.PropertyThinDTO;
import com.quabelor.reb.client.properties.RecordingDTO;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.properties.value.TextPropertyValue;
import com.quabelor.reb.client.scenario.RebScenarioPropertyValue;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.services.personprofile.PersonProfileDAO;
import com.quabelor.reb.services.personprofile.PersonPropertyValueDAO;
import com.quabelor.reb.services.scenario.RebScenarioDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class PropertyServiceImpl implements PropertyService {

	private PropertyDAO propertyDao;
	private PersonPropertyValueDAO personPropertyValueDao;
	private PersonProfileDAO personProfileDao;
	private RebScenarioDAO rebScenarioDAO;
	/**
	 * Filled by the static block; index 0 is formatted with the class name when persist gets a
	 * DTO, index 1 is thrown when validateProperty gets a HierarchyPropertyDTO.
	 */
	private  final static String[] MESSAGES=new String[2];
	
	
	
	// decodes the error messages
	static {
			String[] encoded = { "", "" };
			for(int n = 0; n < encoded.length; n++){
				char[] chars = encoded[n].toCharArray(); 
				for(int i = 0; i < chars.length; i++){
					chars[i] ^= ((i%5==1)?123:((i%5==2)?124:((i%5==3)?94:((i%5==0)?23:38))));
				}
				MESSAGES[n]=(new String(chars)).intern();
			}
	}
	
	public List<Property> retrievePropertiesByApplicationId(long applicationId) {
		return propertyDao.retrievePropertiesByApplicationId(applicationId);
	}
	
	public List<Property> retrieveFullPropertiesByApplicationId(
			long applicationId) {
		return propertyDao.retrieveFullPropertiesByApplicationId(applicationId);
	}
	
	public List<Property> retrievePropertiesByProfileId(
			GwtFriendlyUuid personProfileId) {
		return propertyDao.retrievePropertiesByPersonProfileId(personProfileId);
	}
	
	public void setPropertyDAO(PropertyDAO propertyDao) {
		this.propertyDao = propertyDao;
	}
	
	public void setPersonPropertyValueDAO(PersonPropertyValueDAO dao){
		this.personPropertyValueDao = dao;
	}
	
	public void setPersonProfileDAO(PersonProfileDAO dao){
		this.personProfileDao = dao;
	}
	
	public void setRebScenarioDAO(RebScenarioDAO dao){
		this.rebScenarioDAO = dao;
	}

	public Property getById(long id) {
		return propertyDao.getById(id);
	}

	/**
	 * Both usage lookups run before anything is deleted; if either list is non-empty, the
	 * exception carries the names of every using panel and profile and nothing is deleted.
	 */
	public void deleteById(long id) throws PropertyInUseException {
		List<MessagePanel> panels = propertyDao.getPanelsByProperty(id);
		List<PersonProfile> profiles = propertyDao.getPersonProfilesByProperty(id);
		
		if(panels.size() > 0 || profiles.size() > 0){
			List<String> panelNames = new ArrayList<String>();
			for(MessagePanel panel : panels){
				panelNames.add(panel.getName());
			}
			List<String> profileNames = new ArrayList<String>();
			for(PersonProfile profile : profiles){
				profileNames.add(profile.getName());
			}
			
			throw new PropertyInUseException(panelNames, profileNames);
		}else{
			propertyDao.deleteById(id);
		}
	}

	public void persist(Property property) throws ValidationException {
		// DTOs are refused here; PropertyDTOUtil.convertDtoToModel turns them into model objects
		// first.
		if(property instanceof HierarchyPropertyDTO || property instanceof PropertyThinDTO){
			throw new IllegalArgumentException(String.format(MESSAGES[0], property.getClass().getCanonicalName()));
		}
		// Validation runs before the DAO is touched, so a property with errors is never written,
		// and all results travel inside the ValidationException.
		ValidationResults results = validateProperty(property);
		if (results.hasErrors()) {
			ValidationException ve = new ValidationException();
			ve.setValidationResults(results);
			throw ve;
		}
		// Hierarchy properties go through their own DAO method, all other types through the
		// generic persist.
		if(property instanceof HierarchyProperty){
			propertyDao.persistHierarchyProperty((HierarchyProperty)property);
			
		}else{
			propertyDao.persist(property);
		}
	}
	
	public ValidationResults validateProperties(List<PropertyValue> values){
		return this.validateProperties(values, null);
	}
	
	/**
	 * A null list and null entries are skipped, so a null or empty list yields an empty result;
	 * allTranslations may be null and is only passed on to text validation.
	 */
	public ValidationResults validateProperties(List<PropertyValue> values, Set<String> allTranslations) {
		ValidationResults results = new ValidationResults();
		if (values != null) {
			for (PropertyValue pV : values) {
				if(pV != null){
					results.addResults(validateValue(pV, allTranslations));						
				}
			}
		}
		return results;
	}
	
	private ValidationResults validateValue(PropertyValue value, Set<String> allTranslations) {
		PropertyServerSideValidator validator;
		
		// A new validator is built for every value; for TEXT the value is cast to
		// TextPropertyValue, and its recording's translations (null without a recording) go to the
		// text validator together with allTranslations.
		switch (value.getProperty().getBaseType()) {
		case TEXT:
			RecordingDTO audioRecording = ((TextPropertyValue)value).getRecording();
			Set<String> propTranslations = null;
			if(audioRecording != null)
				propTranslations = audioRecording.getTranslations();
			validator = new TextPropertyServerSideValidator(this, propTranslations, allTranslations);
			return validator.validateValue(value);
		case NUMBER:
			validator = new NumberPropertyServerSideValidator(this);
			return validator.validateValue(value);
		case HIERARCHY:
			validator = new HierarchyPropertyServerSideValidator(this);
			return validator.validateValue(value);
		case LIST_TEXT_SINGLE_SELECT :
			validator = new SingleSelectListTextPropertyServerSideValidator(this);
			return validator.validateValue(value);
		case LIST_TEXT_MULTI_SELECT :
			validator = new MultiSelectListTextPropertyServerSideValidator(this);
				return validator.validateValue(value);
		default:
			validator = new PropertyServerSideValidator(this);
			return validator.validateValue(value);
		}
	}
	
	/**
	 * Unlike validateValue there are no list-text cases, so list properties get the base
	 * validator's name, description and help-text checks, and text properties are checked with no
	 * translation sets.
	 */
	private ValidationResults validateProperty(Property property) {
		PropertyServerSideValidator validator;
		
		if(property instanceof HierarchyPropertyDTO)
		{
			throw new IllegalArgumentException(MESSAGES[1]);
		}
		switch (property.getBaseType()) {
		case TEXT:
			validator = new TextPropertyServerSideValidator(this, null, null);
			return validator.validateProperty(property); 
		case NUMBER:
			validator = new NumberPropertyServerSideValidator(this);
			return validator.validateProperty(property);
		case HIERARCHY:
			validator = new HierarchyPropertyServerSideValidator(this);
			return validator.validateProperty(property);
		default:
			validator = new PropertyServerSideValidator(this);
			return validator.validateProperty(property);
		}
	}
	
	/**
	 * Uniqueness is checked within the person profile when the property has a profile id, and
	 * within the application otherwise.
	 */
	public boolean isPropertyNameUnique(Property property) {
		if (property.getPersonProfileId() != null) {
			return propertyDao.isPropertyNameUniqueForProfile(property);
		} else {
			return propertyDao.isPropertyNameUniqueForApplication(property);
		}
	}

	/**
	 * A null expression counts as valid; any exception from Pattern.compile makes it invalid.
	 */
	public boolean isValidRegularExpression(String expression) {
		boolean isValid = true;
		try {
			if (expression != null) {
				Pattern.compile(expression);
			}
		} catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}
	
	/**
	 * Returns true when regex or values is null or values is empty; otherwise each value must
	 * match the whole pattern, and the loop stops at the first miss, e.g. regex "\d+" with ["12",
	 * "a", "3"] returns false after checking "a".
	 */
	public boolean isMatchRegularExpression(List<String> values, String regex) {
		boolean isMatch = true;
		try {
			if (regex != null && values!=null) {
				for (String value : values) {
					isMatch = Pattern.matches(regex, value);
					if (!isMatch) {
						break;
					}
				}
			}
		}catch (Exception e) {
			// the last match result is kept
		}
		return isMatch;
	}
	
	/**
	 * The name is set on the loaded object before validation because validateName reads it from
	 * the property; on error the old name is restored before throwing, and the method itself calls
	 * no DAO write.
	 */
	public void setPropertyName(long propertyId, String name) throws ValidationException {
		Property p = propertyDao.getById(propertyId);
		String originalName = p.getName();
		p.setName(name);
		ValidationResult result = new PropertyServerSideValidator(this).validateName(p);
		if(result.isError()){	
			p.setName(originalName);
			ValidationResults results = new ValidationResults();
			results.addResult(result);
			ValidationException ve = new ValidationException();
			ve.setValidationResults(results);
			throw ve;
		}
	}
	
	@Override
	public List<String> retrieveHierarchyCategories(long propertyId) {
		return propertyDao.retrieveHierarchyCategories(propertyId);
	}

	@Override
	public List<HierarchyListItemDTO> retrieveHierarchyValues(Long categoryId,
			long searchFlag, long propertyId, GwtFriendlyUuid rebScenarioId) {
	
		// The scenario's stored value for this property and search flag sets the filter. A
		// hierarchy value of exactly one newline sets related-values-only. Any other non-null
		// value is split on newlines, e.g. "A\nB" gives ["A", "B"]. A missing record or value
		// leaves an empty list and the flag false.
		RebScenarioPropertyValue allPSItem = rebScenarioDAO.getPropertyValue(propertyId, searchFlag, rebScenarioId);
		List<String> htCategoryValues = new ArrayList<String>();
		boolean n_relatedValuesOnly = false;
		if(allPSItem != null)
		{
			String categoryDetails = allPSItem.getHierarchyValue();
			if(categoryDetails != null)
			{
				if (categoryDetails.equals("\n"))
				{
					n_relatedValuesOnly = true;
				}else{
					htCategoryValues = Arrays.asList(categoryDetails.split("\n"));
				}
			}
		}
		return propertyDao.retrieveHierarchyValues(categoryId, searchFlag, htCategoryValues, n_relatedValuesOnly);
	}

	@Override
	public HierarchyTreeNode retrieveHierarchyTree(long propertyId) {
		return propertyDao.retrieveHierarchyTree(propertyId);
	}
	
	public boolean isInUseByPersonProfile(Property property){
		return personProfileDao.isPersonProfileWithProperty(property);
	}
	/**
	 * Used by PropertyServerSideValidator.getPersistedProperty to read the stored property through
	 * the DAO's no-cache lookup.
	 */
	public Property getByIdNoCache(long id) {
		return propertyDao.getByIdNoCache(id);
	}
}
