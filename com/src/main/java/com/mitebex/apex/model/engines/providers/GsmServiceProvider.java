/*
 * Configures a GSM SMS provider and shapes outgoing text into message parts. optimizeMessage works
 * out the text's encoding, then either splits with UDH, or splits under a length reduced for
 * Unicode; when long-message splitting is off, it defers to the parent with the split size.
 * Maximum message length defaults to 160, uses -1 for no limit, and is exposed as an Integer where
 * -1 maps to null. A null split method is read as NONE.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.component.device.LogMessages;
import com.mitebex.foundation.codec.GSMCharset;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;

public class GsmServiceProvider extends PagerServiceProvider {
	// Members -----------------------------------------------------
	private static final long serialVersionUID = 1615898353317849234L;

	private int maxMessageLength = 160;
	
	/**
	 * Boxed so an unset value stays null; getDestPrependPlus reads null as false.
	 */
	private Boolean destPrependPlus;
	
	private SplitMethod splitMethod;
	
	public GsmServiceProvider() {
		setProtocolCategory(MessageProtocol.GSM);
	}
	
	@Override
	public int getMaxMessageLength() {
		return this.maxMessageLength;
	}
	
	@Override
	public void setMaxMessageLength(int maxMessageLength) {
		// Zero means no limit and is stored as -1; -1 itself is kept, and other values must be at
		// least 10.
		if (maxMessageLength == 0) {
			this.maxMessageLength = -1;
		} else {
			if (maxMessageLength != -1) {
				checkRange(NAMES[1], maxMessageLength, 10, null);
			}
			this.maxMessageLength = maxMessageLength;
		}
	}
	
	@Override
	public void setWebMaxMessageLength(Integer maxMessageLength) {
		if (maxMessageLength == null) {
			this.maxMessageLength = -1;
		} else {
			if (maxMessageLength != -1) {
				checkRange(NAMES[1], maxMessageLength, 10, null);
			}
			this.maxMessageLength = maxMessageLength;
		}
	}
	
	@Override
	public Integer getWebMaxMessageLength() {
		if (maxMessageLength == -1) {
			return null;
		}
		return this.maxMessageLength;
	}

	@Override
	public boolean getDestPrependPlus() {
		return destPrependPlus != null && destPrependPlus;
	}

	public void setDestPrependPlus(boolean destPrependPlus) {
		this.destPrependPlus = destPrependPlus;
	}
	
	@Override
	public List<String> optimizeMessage(
			String originalMessage, 
			boolean allowMultiple, 
			boolean destPrepend,
			int extraSpace) {
		List<String> result = new ArrayList<>();		
		if (isSplitLongMessages()) {
			// The encoding is worked out once and used by both split branches.
			StringUtility.Encoding encoding = getGSMEncoding(originalMessage);
			switch (getSplitMethod()) {
			case UDH: {					
				result = optimizeUDHMessage(originalMessage, destPrepend, encoding, extraSpace);
				break;
			}
			case NONE: {	
				int fixedMaxLen = this.maxMessageLength;
				if (encoding.equals(StringUtility.Encoding.UNICODE)) {
					// Shrinks the limit for 16-bit characters: with the default 160, 160 * 7 / 16
					// gives 70, with integer division rounding down.
					fixedMaxLen = fixedMaxLen * 7 / 16;
				} 
				// The first argument is true because this branch runs only when
				// isSplitLongMessages holds; the else branch passes false and getSplitSize instead
				// of the length.
				result = super.optimizeMessage(true, originalMessage, allowMultiple, destPrepend, fixedMaxLen);				
				break;
			}
			// Reached only if SplitMethod gains a constant not handled above, since getSplitMethod
			// turns null into NONE; it logs the stored method and throws.
			default:
				logError(LogMessages.SMPP_SPLIT_METHOD_NOT_SUPPORTED, splitMethod);
				throw new NotImplementedException(NAMES[0]);
			}
		} else {
			result = super.optimizeMessage(
					false, 
					originalMessage, 
					allowMultiple, 
					destPrepend, 
					getSplitSize());
		}

		return result;
	}
	
	  public String getSplit()
	  {
	    // Falls back to the name of NONE when no method is set, matching getSplitMethod.
	    return this.splitMethod != null ? this.splitMethod.getName() : GsmServiceProvider.SplitMethod.NONE.getName();
	  }
	
	  public GsmServiceProvider.SplitMethod getSplitMethod()
	  {
	    return this.splitMethod != null ? this.splitMethod : GsmServiceProvider.SplitMethod.NONE;
	  }
	
	  public void setSplitMethod(GsmServiceProvider.SplitMethod splitMethod)
	  {
	    this.splitMethod = splitMethod;
	  }
	  
	  
	  
	  public StringUtility.Encoding getGSMEncoding(String text)
	  {
	    StringUtility.Encoding encoding = StringUtility.getEncoding(text);
	    // Text that is not plain seven-bit but still fits the GSM default alphabet is treated as
	    // seven-bit, and anything left as eight-bit is then promoted to Unicode, so the result is
	    // never EIGHT_BIT.
	    if ((!encoding.equals(StringUtility.Encoding.SEVEN_BIT)) && (GSMCharset.isGsmEncodable(text))) {
	      encoding = StringUtility.Encoding.SEVEN_BIT;
	    }
	    if (encoding.equals(StringUtility.Encoding.EIGHT_BIT)) {
	      encoding = StringUtility.Encoding.UNICODE;
	    }
	    return encoding;
	  }
	  
	  @Override
	  public boolean isSimpleSMSApplicable()
	  {
	    // Reports simple SMS as applicable for every GSM provider, whatever its settings.
	    return true;
	  }

	  private final static String[] NAMES = { "", "" };

	/**
	 * Valid split methods.
	 */
	public static enum SplitMethod {

	    NONE(""),
	    
	    UDH("");

	    private final String name;

	    /**
	     * Constructor for the enum.
	     *
	     * @param name
	     *            name value
	     */
	    private SplitMethod(String name) {
	        this.name = name;
	    }

	    /**
	     * Gets the name of the split method.
	     *
	     * @return name
	     */
	    public String getName() {
	        return name;
	    }
	}
	
	
}
