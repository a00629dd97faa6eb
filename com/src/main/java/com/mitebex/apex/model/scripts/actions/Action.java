package com.mitebex.apex.model.scripts.actions;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.TargetError;

import com.mitebex.apex.model.scripts.actions.variables.ActionVariable;
import com.mitebex.foundation.FoundationObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Action objects hold a small unit of code which performs a specific task.
 */
public class Action extends FoundationObject implements Serializable {
	
	private static final long serialVersionUID = 6622624955089681787L;
	
	public static final String START_ACTION_ID = "";

	public static final String END_ACTION_ID = "END";

	/**
	 * Unique id.
	 */
	private String id;

	/**
	 * Name of this action.
	 */
	private String name;

    /**
     * Variables for this action.
     */
    private Map<String, ActionVariable> variables;
	
	/**
	 * This is the script source to be executed.
	 */
	private String code;

	/**
	 * Notes about the action.
	 */
	private String notes;

	/**
	 * The name of the action template that this action is derived from.
	 */
	private String templateName;
	
    /**
     * The shape for this action.
     */
	private ActionShape shape;

	/**
	 * The parent action of this action.
	 */
	private Action parentAction;

    /**
     * The action container which holds this action.
     */
    private ActionContainer actionContainer;
	
    public static boolean flag;
    private static final String[] strings;
	
	/**
	 * Constructor.
     *
	 * This constructor is used by the ActionFactory to create a new Action from a template.  The Action
     * fields are populated with data from the template.
	 */
	protected Action(ActionTemplate template) {
		super();
        boolean stopEarly = flag;
		this.setTemplateName(template.getName());
		this.setName(template.getName());
        this.setCode(template.getCode());
        this.setShape(template.getShape());
        if(this.getVariables().isEmpty()) {
            Iterator iter = template.getVariables().iterator();

            while(iter.hasNext()) {
                ActionVariable variable = ((ActionVariable)iter.next()).clone();
                this.getVariables().put(variable.getName(), variable);
                if(stopEarly) {
                    break;
                }
            }

        }
	}

	/**
	 * Gets the id for this action.
	 *
	 * @return the id.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Sets the id for this action.
	 *
	 * @param id the id for this action.
	 */
	public void setId(String id) {
		this.id = id;
	}
    
    /**
     * Gets the type of shape for this action.
     * 
     * @return  The shape.
     */
    public ActionShape getShape() {
        return shape;
    }

    /**
     * Sets the type of shape for this action.
     * 
     * @param shape
     */
    public void setShape(final ActionShape shape) {
        this.shape = shape;
    }

	/**
	 * Gets the name for this action.
     *
	 * @return  the name of this action.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the name for this action.
	 *
	 * @param name the name of this action.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the parent action for this action.
	 *
	 * @return the parent action.
	 */
	public Action getParentAction() {
		return this.parentAction;
	}

	/**
	 * Sets the parent action for this action.
	 *
	 * @param action the parent action for this action.
	 */
	public void setParentAction(Action action) {
		this.parentAction = action;
	}

	/**
	 * Gets the source code of this action.
	 *
	 * @return  The script source of this action.
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * Sets the script source of this action.
	 *
	 * @param s the script source to be set to this action.
	 */
	public void setCode(String s) {
		this.code = s;
	}

	/**
	 * Gets the notes for this action.
	 *
	 * @return the notes as a String
	 */
	public String getNotes() {
		return this.notes;
	}

	/**
	 * Sets the notes on this action.
	 *
	 * @param s A String containing the text to set as the notes for this action.
	 */
	public void setNotes(String s) {
		this.notes = s;
	}

	/**
	 * Gets the name of the action template that this action is created from.
	 *
	 * @return the template name.
	 */
	public String getTemplateName() {
		return this.templateName;
	}

	/**
	 * Sets the name of the action template that this action is created from.
	 *
	 * @param s the template name.
	 */
	public void setTemplateName(String s) {
		this.templateName = s;
	}

    /**
     * Sets the container which holds this action.
     *
     * @param container The container which holds this action.
     */
	public void setActionContainer(ActionContainer container) {
		this.actionContainer = container;
	}

    /**
     * Gets the container which holds this action.
     *
     * @return  The container which holds this action.
     */
    private ActionContainer getActionContainer() {
        return this.actionContainer;
    }

    /**
     * Gets the variables for this action.
     *
     * @return  The variables for this action.
     */
    public Map<String, ActionVariable> getVariables() {
        if(this.variables == null) {
            this.variables = new HashMap();
        }

        return this.variables;
    }

    /**
     * Sets the variables for this action.
     *
     * @param variables The variables for this action.
     */
    public void setVariables(final Map<String, ActionVariable> variables) {
        this.variables = variables;
    }

    /**
     * Runs the action code in the interpreter and returns the generated script, optionally preceded
     * by header comments.
     *
     * @param interpreter   The interpreter which is processing the action code
     * 
     * @param preserveName  true if the script is to be preceded by header comments naming the action
     *
     * @return The script for this action.
     */
    public String generateInvoqScript(final Interpreter interpreter, final boolean preserveName) {
        StringBuffer sb = new StringBuffer();
        if(preserveName) {
            String aci = this.createActionHeaderComments();
            sb.append(aci);
        }

        String script = "";

        try {
            interpreter.set(strings[1], this.getVariables());
            interpreter.eval(this.getCode());
            script = (String)interpreter.get(strings[4]);
        } catch (TargetError e) {
            System.out.println(strings[2] + e.getTarget());
        } catch (EvalError e) {
            System.out.println(strings[0] + e);
        }

        sb.append(script);
        if(preserveName) {
            sb.append(strings[5]);
            if(Action.flag) {
                sb.append(strings[3]);
            }
        } else {
            sb.append(strings[3]);
        }

        return sb.toString();
    }

    /**
     * Builds the comments added to the header of the action's script.
     *
     * @return A String containing the comments.
     */
    private String createActionHeaderComments() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[8]);
        sb.append(strings[6]);
        sb.append(this.getId());
        sb.append(strings[7]);
        sb.append(this.getName());
        sb.append(strings[9]);
        return sb.toString();
    }

    /**
     * Gets the next action after the current action.
     *
     * @return  The next action.
     */
    public Action getNextAction() {
        return this.getActionContainer().getNextAction(this);
    }

    /**
     * Creates a clone of the action, including clones of its variables.
     *
     * @return The clone of the action.
     */
    @Override
    public Action clone() {
        boolean stopEarly = flag;
        Action action = ActionFactory.getInstance().createAction(this.getTemplateName());
        action.setName(this.getName());
        Iterator iter = this.getVariables().entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            ActionVariable variable = (ActionVariable)entry.getValue();
            action.getVariables().put(variable.getName(), variable.clone());
            if(stopEarly) {
                break;
            }
        }

        action.setNotes(this.getNotes());
        return action;
    }

    static {
        // Decodes the string constants by XOR-ing each character with a repeating five-value key.
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 55;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }
}
