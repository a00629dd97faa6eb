package com.mitebex.apex.model.scripts.actions;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.exceptions.ModelDataException;
import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.scripts.actions.variables.ActionBooleanVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionDateTimeVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionDropDownVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionFloatVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionIntegerVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionListVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionScriptVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionStringVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionVariableType;
import com.mitebex.apex.model.scripts.invoqscript.ScriptImpl;
import com.mitebex.apex.model.scripts.invoqscript.ScriptPackageImpl;
import com.mitebex.apex.model.scripts.invoqscript.ScriptPackageVersionImpl;
import com.mitebex.foundation.FoundationObject;
import com.mitebex.foundation.component.variables.ListVariable;
import com.mitebex.foundation.component.variables.StringVariable;
import com.mitebex.foundation.utility.FileUtilities;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * This factory loads action templates from XML and uses them to create Actions.
 */
public class ActionFactory extends FoundationObject {

    public static final String ACTION = "action";
    public static final String ACTION_CONDITION = "actionCondition";
    public static final String ACTION_TEMPLATE = "actionTemplate";
    public static final String SCRIPT = "script";
    public static final String SCRIPT_PACKAGE = "scriptPackage";
    public static final String SCRIPT_PACKAGE_TYPE = "scriptPackageType";
    public static final String SCRIPT_PACKAGE_VERSION = "scriptPackageVersion";
    public static final String SCRIPT_PACKAGE_VERSION_STATUS = "scriptPackageVersionStatus";
    public static final String SCRIPT_TYPE = "scriptType";
    public static final String STRING_VARIABLE = "variable";
    public static final String LIST_VARIABLE = "variableList";
    public static final String ACTION_STRING_VARIABLE = "actionStringVariable";
    public static final String ACTION_BOOLEAN_VARIABLE = "actionBooleanVariable";
    public static final String ACTION_INTEGER_VARIABLE = "actionIntegerVariable";
    public static final String ACTION_FLOAT_VARIABLE = "actionFloatVariable";
    public static final String ACTION_DATE_TIME_VARIABLE = "actionDateTimeVariable";
    public static final String ACTION_DROP_DOWN_VARIABLE = "actionDropDownVariable";
    public static final String ACTION_SCRIPT_VARIABLE = "actionScriptVariable";
    public static final String ACTION_LIST_VARIABLE = "actionVariableList";
    public static final String ACTION_VARIABLE_TYPE = "actionVariableType";

	/**
	 * This list of ActionTemplates is used to create the final Action objects.
	 */
	private Map<String, ActionTemplate> actionTemplates;

	private static XStream xstream;
	private static ActionFactory instance;

    private static final String[] strings;

	/**
	 * Constructor.
	 */
	protected ActionFactory() {
		super();
        boolean stopEarly = Action.flag;
        String xmlDir = strings[1];
        File fxmlDir = new File(xmlDir);
        File[] xmlFiles = new File[0];

        try {
            xmlFiles = FileUtilities.listFiles(fxmlDir, strings[2]);
        } catch (IOException e) {
            throw new ModelDataException(e);
        }

        File[] files = xmlFiles;
        int count = files.length;

        for(int i = 0; i < count; ++i) {
            File file = files[i];
            this.addActionTemplate(file);
            if(stopEarly) {
                AlarmPointObject.flag = !AlarmPointObject.flag;
                break;
            }
        }

	}

	/**
	 * Gets the singleton instance of the ActionFactory.
	 *
	 * @return  the instance of the ActionFactory.
	 */
	public static ActionFactory getInstance() {
		if (instance == null) {
			instance = new ActionFactory();
		}
		return instance;
	}

    private static void configureAliases(XStream xstream) {
   		xstream.alias(ACTION, Action.class);
   		xstream.alias(ACTION_TEMPLATE, ActionTemplate.class);
   		xstream.alias(SCRIPT, ScriptImpl.class);
   		xstream.alias(SCRIPT_PACKAGE, ScriptPackageImpl.class);
   		xstream.alias(SCRIPT_PACKAGE_TYPE, ScriptPackageType.class);
   		xstream.alias(SCRIPT_PACKAGE_VERSION, ScriptPackageVersionImpl.class);
   		xstream.alias(SCRIPT_PACKAGE_VERSION_STATUS, ScriptPackageVersionStatus.class);
   		xstream.alias(SCRIPT_TYPE, ScriptType.class);
   		xstream.alias(STRING_VARIABLE, StringVariable.class);
   		xstream.alias(LIST_VARIABLE, ListVariable.class);
   		xstream.alias(ACTION_STRING_VARIABLE, ActionStringVariable.class);
   		xstream.alias(ACTION_INTEGER_VARIABLE, ActionIntegerVariable.class);
   		xstream.alias(ACTION_BOOLEAN_VARIABLE, ActionBooleanVariable.class);
   		xstream.alias(ACTION_DATE_TIME_VARIABLE, ActionDateTimeVariable.class);
   		xstream.alias(ACTION_DROP_DOWN_VARIABLE, ActionDropDownVariable.class);
   		xstream.alias(ACTION_FLOAT_VARIABLE, ActionFloatVariable.class);
        xstream.alias(ACTION_SCRIPT_VARIABLE, ActionScriptVariable.class);
   		xstream.alias(ACTION_LIST_VARIABLE, ActionListVariable.class);
   		xstream.alias(ACTION_VARIABLE_TYPE, ActionVariableType.class);
    }
    
    /**
     * Gets the Iterator to the list of ActionTemplates (which are read from XML and prepared for use).
     * 
     * @return  The Iterator to the list of ActionTemplates.
     */
    public Iterator<ActionTemplate> getActionTemplatesIterator() {
    	return getActionTemplates().values().iterator();
    }
    
    /**
     * Gets the map of templates.
     *
     * @return  A Map containing the ActionTemplates.
     */
    private Map<String, ActionTemplate> getActionTemplates() {
    	if (actionTemplates == null) {
    		actionTemplates = new HashMap();
    	}
    	return actionTemplates;
    }
    
    /**
     * Adds an ActionTemplate to the list of ActionTemplates in the factory
     * @param template action template to add
     */
    public void addActionTemplate(ActionTemplate template) {
        getActionTemplates().put(template.getName(), template);
    }
    
    /**
     * Adds an ActionTemplate to the list of ActionTemplates in the factory
     * @param xml A String containing the XML for the ActionTemplate to add.
     */
    public void addActionTemplate(final String xml) {
    	ActionTemplate at = createActionTemplateFromXML(xml);
    	getActionTemplates().put(at.getName(), at);
    }

    /**
     * Reads the XML file and translates it into an ActionTemplate used to create actions.
     *
     * @param aFile A File containing the action template.
     */
    public void addActionTemplate(final File aFile) {
    	String xml = "";

    	try {
    		xml = FileUtilities.read(aFile, strings[0]);
    	} catch (IOException e) {
    		throw new ModelDataException(e);
    	}

        String s = xml;
    	this.addActionTemplate(s);
    }
    
    /**
     * Creates an action by name, either a built-in control action or one from an ActionTemplate.
     * @param actionName Name of action to create
     * @return action which was created, or null if the name is unknown
     */
    public Action createAction(final String actionName) {
        Action action = null;
        UUID uuid = UUID.randomUUID();
        String id = uuid.toString();
        if (actionName.equalsIgnoreCase(strings[4])) {
            IfAction ifAction = new IfAction();
			ifAction.setId(id);
			action = ifAction;
			    	
        } else if (actionName.equalsIgnoreCase(strings[3])) {
        	WhileAction whileAction = new WhileAction();
			whileAction.setId(id);
			action = whileAction;
			    		
        } else if (getActionTemplates().containsKey(actionName)) { 
            ActionTemplate temp = getActionTemplates().get(actionName);
            action = new Action(temp);
            action.setId(id);
        }

        return action;
    }
    
    /**
     * Returns the XStream object.
     *
     * @return  The XStream object.
     */
    public static XStream getXstream() {
    	if (xstream == null) {
    		xstream = new XStream();
    		XStream.setupDefaultSecurity(xstream);
    		xstream.allowTypesByWildcard(new String[] { "com.mitebex.**" });
    		configureAliases(xstream);
    	}

    	return xstream;
    }

    /**
     * Convert XML to an ActionTemplate.
     * 
     * @param xml A String containing the XML for the ActionTemplate to create.
     * @return The ActionTemplate created from the XML.
     */
    private ActionTemplate createActionTemplateFromXML(String xml) {
    	ActionTemplate a = (ActionTemplate) getXstream().fromXML(xml);
     	return a;
    }

    static {
        // Decodes the string constants by XOR-ing each character with a repeating five-value key.
        String[] encoded = new String[] { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 44;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
        instance = null;
    }
}
