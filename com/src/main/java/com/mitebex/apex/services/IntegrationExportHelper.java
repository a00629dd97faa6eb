package com.mitebex.apex.services;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainConstant;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.ResponseConfiguration;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.services.view.EventDomainConstantService;
import com.mitebex.foundation.log.VersionInformation;
import com.mitebex.foundation.utility.ExceptionUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * This class is responsible for exporting an integration as an xml document (DOM).
 */
public class IntegrationExportHelper {

	public static final String NAMESPACE_URI_INTEGRATION = "http://www.vendor.example/1.0/IntegrationImportExport";

	@SuppressWarnings("unused")
	private static final String NAMESPACE_URI_NON_ROOT = NAMESPACE_URI_INTEGRATION;
	private static final String ROOT_ELEMENT_NAME = decode("");
	private static final String ELEMENT_NAME_EVENT_DOMAIN = decode("");
	private static final String ELEMENT_NAME_PROPERTIES = decode("");
	private static final String ELEMENT_NAME_PROPERTY = decode("");
	private static final String ELEMENT_NAME_PROPERTY_NAME = decode("");
	private static final String ELEMENT_NAME_PROPERTY_VALUE = decode("");
	private static final String ELEMENT_NAME_PROPERTY_DESCRIPTION = decode("");
	private static final String ELEMENT_NAME_FILE_FORMAT_VERSION = decode("");
	private static final String ELEMENT_NAME_INTEGRATION_VERSION = decode("");
	private static final String ELEMENT_NAME_EXPORT_SOFTWARE_VERSION = decode("");
	private static final String ELEMENT_NAME_IMPORT_SOFTWARE_VERSION_REQ = decode("");
	private static final String ELEMENT_NAME_RESPONSE_TRACKING = decode("");
	private static final String ELEMENT_NAME_RESPONSE_CONFIGURATION = decode("");
	private static final String ELEMENT_NAME_SHORT_TEXT = decode("");
	private static final String ELEMENT_NAME_FULL_TEXT = decode("");
	private static final String ELEMENT_NAME_PHONE_DIGIT = decode("");
	private static final String ELEMENT_NAME_CONTRIBUTION = decode("");
	private static final String ELEMENT_NAME_EVENT_PROPERTIES = decode("");
	public static final String ELEMENT_NAME_EVENT_PROPERTY_STRING = "StringProperty";
	public static final String ELEMENT_NAME_EVENT_PROPERTY_LIST = "ListProperty";
	private static final String ELEMENT_NAME_EVENT_PROPERTY_NAME = decode("");
	private static final String ELEMENT_NAME_EVENT_PROPERTY_RANK = decode("");
	private static final String ELEMENT_NAME_EVENT_PROPERTY_IMPORTANT = decode("");
	private static final String ELEMENT_NAME_EVENT_PROPERTY_REQUIRED = decode("");
	private static final String ELEMENT_NAME_EVENT_PROPERTY_VALIDATE = decode("");
	private static final String ELEMENT_NAME_EVENT_PROPERTY_VALIDATE_REG_EXPR = decode("");
	private static final String ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUES = decode("");
	private static final String ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUE = decode("");
	private static final String ELEMENT_NAME_SCRIPT_PACKAGE = decode("");
	private static final String ELEMENT_NAME_SCRIPT_PACKAGE_VERSION = decode("");
	private static final String ELEMENT_NAME_SCRIPT_PACKAGE_REVSION = decode("");
	private static final String ELEMENT_NAME_SCRIPT_PACKAGE_DESCRIPTION = decode("");
	private static final String ELEMENT_NAME_SCRIPT_PACKAGE_NOTES = decode("");
	private static final String ELEMENT_NAME_SCRIPT = decode("");
	private static final String CONTENT_VERSION = decode("");
	private static final String CONTENT_VERSION_REQUIRED = decode("");
	private static final String ATTRIBUTE_NAME_NAME = decode("");
	private static final String ATTRIBUTE_NAME_DESCRIPTION = decode("");
	private static final String ATTRIBUTE_NAME_SCRIPT_PACKAGE_NAME = decode("");
	private static final String ATTRIBUTE_NAME_SCRIPT_NAME = decode("");
	private static final String ATTRIBUTE_NAME_SCRIPT_TYPE = decode("");
	private static final String XSD_FILE_NAME = decode("");
	private static final String encoding = decode("");
	private static final String[] STRINGS = { decode(""), decode("") };
	private final EventDomain eventDomainModelObject;
	private final EventDomainConstantService eventDomainConstantService; // needed to lookup property data
	private final DOMImplementation domImpl;
	private final Document document;
	private final Element eventDomainElement;

	// Reverses the per-character XOR applied to the string literals of this class.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public IntegrationExportHelper(EventDomain eventDomain, EventDomainConstantService eventDomainConstantService) throws ParserConfigurationException {
		this.eventDomainConstantService = eventDomainConstantService;
		eventDomainModelObject = eventDomain;

		// Create a DOM document that is namespace aware.
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		domFactory.setNamespaceAware(true); // never forget this!
		// Create a document and get the DOM implementation
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		domImpl = builder.getDOMImplementation();
		document = domImpl.createDocument(NAMESPACE_URI_INTEGRATION, ROOT_ELEMENT_NAME, null);
		eventDomainElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_EVENT_DOMAIN);
	}

	/**
	 * Does the actual export work
	 *
	 * @return the string version of the xml document (DOM)
	 * @throws IOException problem creating an in memory stream that holds the output
	 */
	public String export() throws IOException {
		createDocumentHeader();
		generateProperties();
		generateResponseTracking();
		generateEventProperties();
		generateScriptPackage();
		String xmlAsString = serializeToString(domImpl, document);
		return xmlAsString;
	}

	private void createDocumentHeader() {
		// Add XSD file name.
		document.getDocumentElement().setAttribute(STRINGS[0], XSD_FILE_NAME);

		// Add file version.
		Element tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_FILE_FORMAT_VERSION);
		tmpElement.setTextContent(CONTENT_VERSION);
		document.getDocumentElement().appendChild(tmpElement);

		// Add export software version.
		tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_EXPORT_SOFTWARE_VERSION);
		tmpElement.setTextContent(new VersionInformation().getVersionString());
		document.getDocumentElement().appendChild(tmpElement);

		// Add required software version for import.
		tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_IMPORT_SOFTWARE_VERSION_REQ);
		tmpElement.setTextContent(CONTENT_VERSION_REQUIRED);
		document.getDocumentElement().appendChild(tmpElement);

		// Add integration version.
		tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_INTEGRATION_VERSION);
		tmpElement.setTextContent(eventDomainModelObject.getIntegrationVersion() == null ? null : eventDomainModelObject.getIntegrationVersion().trim());
		document.getDocumentElement().appendChild(tmpElement);

		// Add EventDomain info
		// Add EventDomain name.
		String name = eventDomainModelObject.getName();
		eventDomainElement.setAttribute(ATTRIBUTE_NAME_SCRIPT_NAME, name);

		// Add EventDomain description.
		String description = eventDomainModelObject.getDescription();
		eventDomainElement.setAttribute(ATTRIBUTE_NAME_DESCRIPTION, description);

		// Finish creating the EventDomain element.
		document.getDocumentElement().appendChild(eventDomainElement);
	}

	/**
	 * Generates the Properties element and its descendants that are part of a EventDomain element
	 */
	private void generateProperties() {
		// Create the element that will hold a collection of EventDomainProperty elements.
		Element propertiesElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_PROPERTIES);
		// Append it to its parent element.
		eventDomainElement.appendChild(propertiesElement);

		List<EventDomainConstant> eventDomainConstants = eventDomainConstantService.getEventDomainConstantsByEventDomain(eventDomainModelObject);
		// Sort the returned list by name.
		Collections.sort(eventDomainConstants, new EventDomainConstantComparator());
		// Add each entry to the parent element.
		for (EventDomainConstant eventDomainConstant : eventDomainConstants) {
			addEventDomainProperty(propertiesElement, eventDomainConstant.getName(), eventDomainConstant.getDescription(), eventDomainConstant.getValue());
		}
	}

	/**
	 * Generates the ResponseTracking element and its descendants that are part of a EventDomain element
	 */
	private void generateResponseTracking() {
		// Create the element that will hold a collection of ResponseTracking elements.
		Element responseTrackingElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_RESPONSE_TRACKING);
		// Append it to its parent element.
		eventDomainElement.appendChild(responseTrackingElement);
		// Get the data.
		Set<ResponseConfiguration> responseConfigurations = eventDomainModelObject.getResponseConfigurations();
		// Sort the list.
		ArrayList<ResponseConfiguration> responseConfigurationsList = new ArrayList<ResponseConfiguration>(responseConfigurations);
		Collections.sort(responseConfigurationsList);
		// Add each entry to the parent element.
		for (ResponseConfiguration responseConfiguration : responseConfigurationsList) {
			Element responseConfigurationElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_RESPONSE_CONFIGURATION);
			Element tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_SHORT_TEXT);
			tmpElement.setTextContent(responseConfiguration.getShortText());
			responseConfigurationElement.appendChild(tmpElement);
			tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_FULL_TEXT);
			tmpElement.setTextContent(responseConfiguration.getFullText());
			responseConfigurationElement.appendChild(tmpElement);
			tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_PHONE_DIGIT);
			tmpElement.setTextContent(responseConfiguration.getDigit() == null ? null : responseConfiguration.getDigit().toString());
			responseConfigurationElement.appendChild(tmpElement);
			tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_CONTRIBUTION);
			tmpElement.setTextContent(responseConfiguration.getContribution().name());
			responseConfigurationElement.appendChild(tmpElement);
			// Append it to its parent element.
			responseTrackingElement.appendChild(responseConfigurationElement);
		}
	}

	/**
	 * Add an entry to the EventDomainProperties element
	 *
	 * @param propertyElement parent element
	 * @param name            short text
	 * @param description     long text
	 * @param value           arbitrary text value, such as an integer or guid
	 */
	private void addEventDomainProperty(Element propertyElement, String name, String description, String value) {
		// Create the parent.
		Element tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_PROPERTY);
		// Create name and append to parent.
		Element tmpChildElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_EVENT_PROPERTY_NAME);
		tmpChildElement.setTextContent(name);
		tmpElement.appendChild(tmpChildElement);

		// Create description and append to parent.
		tmpChildElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_SCRIPT_PACKAGE_DESCRIPTION);
		tmpChildElement.setTextContent(description);
		tmpElement.appendChild(tmpChildElement);

		// Create value and append to parent.
		tmpChildElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUE);
		tmpChildElement.setTextContent(value);
		tmpElement.appendChild(tmpChildElement);

		// Append to the top-level element.
		propertyElement.appendChild(tmpElement);
	}

	/**
	 * Generates the EventProperties element and its descendants that are part of a EventDomain element
	 */
	private void generateEventProperties() {
		// Get sorted collection of Predicates.
		List<Predicate> predicates = new ArrayList<Predicate>(eventDomainModelObject.getPredicates());
		// Create the element that will hold a collection of EventProperty elements.
		Element eventPropertiesElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_EVENT_PROPERTIES);
		// Append it to its parent element.
		eventDomainElement.appendChild(eventPropertiesElement);
		// Add each entry to the parent element.
		Collections.sort(predicates);
		for (Predicate predicate : predicates) {
			addEventProperty(eventPropertiesElement, predicate);
		}
	}

	/**
	 * Add an entry to the EventProperties element
	 *
	 * @param parentPropertyElement parent element
	 * @param predicate             the Property
	 */
	private void addEventProperty(Element parentPropertyElement, Predicate predicate) {
		// Create the parent.
		String elementName = predicate.isListPredicate() ? ELEMENT_NAME_EVENT_PROPERTY_LIST : ELEMENT_NAME_EVENT_PROPERTY_STRING;
		// Create the property parent.
		Element propertyElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, elementName);
		createTextElement(propertyElement, ELEMENT_NAME_EVENT_PROPERTY_NAME, predicate.getName());
		createTextElement(propertyElement, ELEMENT_NAME_EVENT_PROPERTY_RANK, Integer.toString(predicate.getRankingNumber()));
		createTextElement(propertyElement, ELEMENT_NAME_EVENT_PROPERTY_IMPORTANT, Boolean.toString(predicate.isImportant()));
		createTextElement(propertyElement, ELEMENT_NAME_EVENT_PROPERTY_REQUIRED, Boolean.toString(predicate.isRequired()));
		createTextElement(propertyElement, ELEMENT_NAME_EVENT_PROPERTY_VALIDATE, Boolean.toString(predicate.isValidateValues()));

		if (predicate.isListPredicate()) {
			// Create and append the values element.
			Element valuesElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUES);
			propertyElement.appendChild(valuesElement);

			for (String value : predicate.getValues()) {
				createTextElement(valuesElement, ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUE, value);
			}
		} else {
			assert predicate.isTextPredicate();
			// add the regular expression.
			createTextElement(propertyElement, ELEMENT_NAME_EVENT_PROPERTY_VALIDATE_REG_EXPR, predicate.getValidateRegularExpression());
		}
		// Append to the top-level element.
		parentPropertyElement.appendChild(propertyElement);
	}

	// Creates a child element with text content, and then adds that child to its parent.
	private void createTextElement(Element parentPropertyElement, String elementName, String text) {
		Element tmpChildElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, elementName);
		tmpChildElement.setTextContent(text);
		parentPropertyElement.appendChild(tmpChildElement);
	}

	private static String serializeToString(DOMImplementation feat, Document doc) throws IOException {

		DOMImplementationLS impl = (DOMImplementationLS) feat;
		LSSerializer writer = impl.createLSSerializer();
		writer.getDomConfig().setParameter(STRINGS[1], true);
		LSOutput output = impl.createLSOutput();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			output.setEncoding(encoding);
			output.setByteStream(bos);
			writer.write(doc, output);
			return new String(bos.toString(encoding));
		}
		finally {
			ExceptionUtility.close(bos);
		}
	}

	private void generateScriptPackage() {
		// Get ProductionScriptPackageVersion.
		ScriptPackageVersion productionScriptPackageVersion = eventDomainModelObject.getProductionScriptPackageVersion();

		Element scriptPackageElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_SCRIPT_PACKAGE);
		// Add name as an attribute.
		String name = eventDomainModelObject.getScriptPackageName();
		scriptPackageElement.setAttribute(ATTRIBUTE_NAME_SCRIPT_NAME, name);
		// Append to an element.
		eventDomainElement.appendChild(scriptPackageElement);

		// Create/add Version
		Element tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_SCRIPT_PACKAGE_VERSION);
		tmpElement.setTextContent(productionScriptPackageVersion.getVersion());
		scriptPackageElement.appendChild(tmpElement);
		// Create/add Revision
		tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_SCRIPT_PACKAGE_REVSION);
		tmpElement.setTextContent(Long.toString(productionScriptPackageVersion.getRevision()));
		scriptPackageElement.appendChild(tmpElement);
		// Create/add Description
		tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_SCRIPT_PACKAGE_DESCRIPTION);
		tmpElement.setTextContent(productionScriptPackageVersion.getScriptPackage().getDescription());
		scriptPackageElement.appendChild(tmpElement);
		// Create/add Notes
		tmpElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_SCRIPT_PACKAGE_NOTES);
		tmpElement.setTextContent(productionScriptPackageVersion.getNotes());
		scriptPackageElement.appendChild(tmpElement);

		// Add each Script to a list so that it can be sorted.
		Set<Script> scripts = productionScriptPackageVersion.getScripts();
		List<Script> scriptList = new ArrayList<Script>();
		scriptList.addAll(scripts);
		// Sort by type, then by name.
		Collections.sort(scriptList, new ScriptComparator());

		// Add each script to parent.
		for (Script script : scriptList) {
			// Create element to hold script.
			Element scriptElement = document.createElementNS(NAMESPACE_URI_INTEGRATION, ELEMENT_NAME_SCRIPT);

			// Add name as an attribute.
			name = script.getName();
			scriptElement.setAttribute(ATTRIBUTE_NAME_SCRIPT_NAME, name);
			// Add type as an attribute.
			String type = script.getType().toString();
			scriptElement.setAttribute(ATTRIBUTE_NAME_SCRIPT_TYPE, type);
			// Create/add actual code as cdata.
			String scriptText = script.getCode();
			scriptElement.appendChild(document.createCDATASection(scriptText));

			// Append script element to top-level script-package element.
			scriptPackageElement.appendChild(scriptElement);
		}
	}

	private static class ScriptComparator implements Comparator<Script>, Serializable {
		@Override
		public int compare(Script o1, Script o2) {
			// Both might be null.
			if (o1 == null && o2 == null) {
				return 0;
			}
			// Sort null first.
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			// Enough checks for null, now do the work.
			if (o1.getType() != o2.getType()) {
				return o1.getType().ordinal() - o2.getType().ordinal();
			}
			return o1.getName().compareTo(o2.getName());
		}
	}

	private static class EventDomainConstantComparator implements Comparator<EventDomainConstant>, Serializable {

		@Override
		public int compare(EventDomainConstant o1, EventDomainConstant o2) {
			return o1.getName().compareTo(o2.getName());
		}
	}
}
