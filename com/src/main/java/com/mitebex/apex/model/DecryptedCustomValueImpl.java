/*
 * Wraps a custom value so that reading it returns plaintext when its field's type is PASSWORD. The
 * copy constructor takes the field, id and stored value from another CustomValue. The cipher is
 * set only through setSymmetricCipher; no constructor sets it. The class is marked @Configurable
 * so that Spring can configure its instances.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.services.PersonServiceImpl;
import com.mitebex.foundation.security.SymmetricCipher;
import com.mitebex.foundation.security.SymmetricCipherException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable("DecryptedCustomValueImpl")
public class DecryptedCustomValueImpl extends CustomValueImpl {

	private SymmetricCipher symmetricCipher;

	/**
	 * Encoded log message parts, decoded once when the class is loaded.
	 */
	private static final String[] STRINGS = { decode( "" ), decode( "" ) };

    private final static Logger logger = Logger.getLogger( PersonServiceImpl.class );

	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
			case 0: key = 43; break;
			case 1: key = 125; break;
			case 2: key = 22; break;
			case 3: key = 63; break;
			default: key = 114; break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	public DecryptedCustomValueImpl()
	{
		
	}
	
	/**
	 * Copies through the superclass setters, leaving the stored value as it was, still encrypted
	 * for password fields.
	 */
	public DecryptedCustomValueImpl(final CustomValue cv)
	{
		super.setCustomField(cv.getCustomField());
		super.setId(cv.getId());
		super.setValue(cv.getValue());
	}
	
	/**
	 * Needs a custom field to be set. Fields of any other type return the stored string unchanged.
	 * If decryption throws SymmetricCipherException, the error is logged with the field name and
	 * the stored, undecrypted value is returned.
	 */
	@Override
	public String getValue() {
		final String original = super.getValue();
		String value = original;
		
		if(super.getCustomField().getEnumType().equals(CustomType.PASSWORD))
		{
			try {
				value = getSymmetricCipher().decrypt(original);
			} catch (SymmetricCipherException e) {
				logger.error(STRINGS[1] + super.getCustomField().getName() + STRINGS[0]);
			}
		}
		

		
		return value;
	}

	public SymmetricCipher getSymmetricCipher() {
		return symmetricCipher;
	}

	public void setSymmetricCipher(SymmetricCipher symmetricCipher) {
		this.symmetricCipher = symmetricCipher;
	}

}
