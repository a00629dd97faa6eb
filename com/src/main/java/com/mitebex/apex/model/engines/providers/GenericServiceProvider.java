/*
 * Holds the settings of a generic provider that runs an executable: its path, an argument list, a
 * wait time and a split size. checkProtocolData replaces the parent's checks and only requires a
 * non-empty executable path. Split size uses -1 for no splitting, with int and Integer accessors
 * that translate between -1, zero and null.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.foundation.utility.StringUtility;

import java.util.List;

public class GenericServiceProvider extends PagerServiceProvider {
	// Members -----------------------------------------------------
	private static final long serialVersionUID = -2291034595257055970L;

	private String exePath;

	private int waitTime;
	
	private List<String> arguments;
	
	/**
	 * Holds -1 for no split; any other value stored through the setters has passed a minimum of
	 * 10.
	 */
	private int splitSize = -1;
	
	public GenericServiceProvider() {
		setProtocolCategory(MessageProtocol.GEN);
	}

	// Methods -----------------------------------------------------
	@Override
	public int getSplitSize() {
		return splitSize;
	}

	@Override
	public Integer getWebSplitSize() {
		if (this.splitSize == -1) {
			return null;
		}
		return this.splitSize;
	}

	@Override
	public void setWebSplitSize(Integer splitSize) {
		if(splitSize == null) { 
			this.splitSize = -1; 
		}
		else {
			if (splitSize != -1) {
				checkRange(FIELD_NAME, splitSize, 10, null);
			}
			this.splitSize = splitSize;
		}
	}

	@Override
	public void setSplitSize(int splitSize) {
		// Zero and -1 both mean no split; for example, 5 fails the range check while 160 is
		// stored.
		if(splitSize == 0 || splitSize == -1) {
			this.splitSize = -1; // No split size
		}
		else {
			checkRange(FIELD_NAME, splitSize, 10, null);
			this.splitSize = splitSize;
		}		
	}

	public String getExePath() {
		return exePath;
	}

	public void setExePath(String exePath) {
		this.exePath = exePath;
	}

	@Override
	public void checkProtocolData() {
		// The parent's check is not called, so only the executable path is validated, and an empty
		// or null path throws.
		if (StringUtility.isEmptyString(getExePath())) {
			throw new AlarmPointInvalidDataException(logString(LogMessages.GEN_EMPTY_EXE_PATH));
		}
	}

	public int getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}
	
	public List<String> getArguments() {
		return arguments;
	}
	
	public void setArguments(List<String> arguments) {
		this.arguments = arguments;
	}
	
	private static final String FIELD_NAME = "";
	
}
