package com.quabelor.reb.client.validation;

import com.quabelor.reb.exceptions.ValidationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ValidationResult implements Serializable {
	private static final long serialVersionUID = 2605864614705681893L;

	private String context = null;
	@SuppressWarnings("unused")
	private String key = null;
	private Status status = null;
	private List<String> messageArgs = null;
	private Type type;
	private static final String[] strings;
	
	public enum Status {
		SUCCESS,
		WARNING,
		ERROR,
		INFO
	}
	
	public enum Type {
		PROPERTY("properties"), RECIPIENT("recipients"), DEVICEFILTER("deviceFilter"), APPLICATION("engine"), MESSAGE_PANEL("form"), RESPONSE_CHOICE("response choice");
		
		private String type;
		
		private Type(String type) {
			this.type = type;
		}
		
		public String toString() {
			return this.type;
		}
	}
	
	
	public ValidationResult() {
		this(null, Type.PROPERTY);
	}
	
	public ValidationResult(String context) {
		this(context, Type.PROPERTY);
	}
	
	public ValidationResult(String context, Type type) {
		this.status = Status.SUCCESS;		// default to success.
		this.context = context;
		this.key = null;
		this.messageArgs = null;
		this.type = type;
	}
	
	/**
	 * Adds a successMessage to the ValidationResult
	 * @param successMessage
	 */
	public ValidationResult addSuccessMessage( String successMessage )
	{
		return addMessage(Status.SUCCESS, successMessage, new ArrayList<String>());
	}
	
	/**
	 * Adds a warningMessage to the ValidationResult
	 * @param warningMessage
	 */
	public ValidationResult addWarningMessage( String warningMessage )
	{
		return addWarningMessage(warningMessage, new ArrayList<String>());
	}

	/**
	 * Adds a warningMessage and messageArgs to the ValidationResult
	 * @param warningMessage
	 * @param messageArgs
	 */
	public ValidationResult addWarningMessage(String warningMessage, List<String> messageArgs )
	{
		return addMessage(Status.WARNING, warningMessage, messageArgs);
	}
	
	/**
	 * Adds an errorMessage to the ValidationResult
	 * @param errorMessage
	 */
	public ValidationResult addErrorMessage( String errorMessage)
	{
		return addMessage(Status.ERROR, errorMessage, new ArrayList<String>());
	}

	/**
	 * Adds an errorMessage and messageArgs to the ValidationResult
	 * @param errorMessage
	 * @param messageArgs
	 */
	public ValidationResult addErrorMessage(String errorMessage,  List<String> messageArgs )
	{
		return addMessage(Status.ERROR, errorMessage, messageArgs);
	}

	public ValidationResult addMessage(Status status, String resultMessage, List<String> messageArgs)
	{
		//initialize
		this.status = status;
		this.key = resultMessage;
		this.messageArgs = messageArgs;
		
		return this;
	}
	

	public String getContext() {
		return context;
	}
	
	public String getKey()
	{
		return key;
	}

	public Status getStatus() {
		return status;
	}

	public List<String> getMessageArgs() {
		return messageArgs;
	}

	/**
	 * Utility method used to see if ValidationResult is of type Success.
	 * @return boolean Return true if ValidationResult is of type Success, false otherwise.
	 */
	public boolean isSuccess()
	{
		return Status.SUCCESS == getStatus();
	}

	/**
	 * Utility method used to see if ValidationResult is of type Warning.
	 * @return boolean Return true if ValidationResult is of type Warning, false otherwise.
	 */
	public boolean isWarning()
	{
		return Status.WARNING == getStatus();
	}
	
	/**
	 * Utility method used to see if ValidationResult is of type Error
	 * @return boolean Returns true if ValidationResult is of type Error, false otherwise.
	 */
	public boolean isError()
	{
		return Status.ERROR == getStatus();
	}
	
	/**
	 * Utility method used to see if ValidationResult is of type Info
	 * @return boolean Returns true if ValidationResult is of type Info, false otherwise.
	 */
	public boolean isInfo() {
		return Status.INFO == getStatus();
	}
	
	public Type getType() {
		return type;
	}
	
	public static void throwAsValidationException(ValidationResult ErrorResult) throws ValidationException {
		if (ErrorResult.isError()) {
			ValidationResults res = new ValidationResults();
			res.addResult(ErrorResult);
			ValidationException ve = new ValidationException();
			ve.setValidationResults(res);
			throw ve;
		}
	}
	
	public String toString() {
		StringBuilder strResult = new StringBuilder(strings[0]);
		strResult.append(strings[3]).append(status).append(strings[1]);
		strResult.append(strings[2]).append(context).append(strings[1]);
		strResult.append(strings[5]).append(key).append(strings[1]);
		strResult.append(strings[4]);
		if (messageArgs != null) {
			for (String arg : messageArgs) {
				strResult.append("(").append(arg).append(")");
			}
		} else {
			strResult.append(messageArgs);
		}
		strResult.append("]");
		return strResult.toString();
	}
	
	/**
	 * Add an error message to the current ValidationResult with messageArgs. 
	 */
	public void addErrorMessage( String errorMessage, String... messageArgs )
	{
		addErrorMessage(errorMessage, Arrays.asList(messageArgs));
	}
	
	public void setContext(String context) {
		this.context = context;
	}
	
	static {
	
		  String[] encoded = { "", "", "", "", "", "" };
		  String[] s = new String[encoded.length];
		  
		  // each string is XOR-masked with a repeating five character key
		  for (int j = 0; j < encoded.length; j++) {
		   char[] _e = encoded[j].toCharArray();
		   for (int i = 0; i < _e.length; i++) {
		    _e[i] = (char) (_e[i] ^ "\172\013\113\024\050".charAt(i % 5));
		   }
		   s[j] = new String(_e).intern();
		  }
		
		  strings = s;
	
	}
}
