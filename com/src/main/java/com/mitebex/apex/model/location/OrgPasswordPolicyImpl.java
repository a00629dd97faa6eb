/*
 * Holds one organization's password rules and applies them to a person's web credential when a
 * password is checked or changed. The constructor sets the defaults and compiles the shared alpha
 * pattern on first use, and the history and minimum-size setters pass their value through
 * checkRange before storing it. The check methods read the current settings: the size, minimum-age
 * and history tests return a boolean, and the complexity test returns null on success or a
 * message. addPasswordToHistory records the current credential and then trims the history set to
 * historySize, removing the entry with the earliest timestamp first.
 */
package com.mitebex.apex.model.location;

import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.CredentialType;
import com.mitebex.apex.model.HistoricalCredential;
import com.mitebex.apex.model.HistoricalCredentialImpl;
import com.mitebex.apex.model.NativeCredential;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebCredential;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Calendar;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Concrete Java bean that implements the OrgPasswordPolicy.
 */
public class OrgPasswordPolicyImpl extends AlarmPointAuditableModelObject
        implements OrgPasswordPolicy {

    private static final long serialVersionUID = -3750715861292486375L;

    private long minimumSize;
	
	private long historySize;
	
	private long expiryPeriod;
    
    private OrgPasswordComplexity passwordComplexity;
    
    private int minimumPasswordAge;
    
    private int lockoutThreshold;
    
    private int lockoutDuration;
    
    private int lockoutReset;
    
    private boolean displayLastLogin;
    
    private boolean emailPasswordReset;
    
    /* Pattern instance for alpha test */
    private static Pattern alphaPattern;
    
    /**
     * This instance initializer can read STRINGS because the static block has already finished
     * before any instance is built.
     */
    private String USERNAME_SPLIT_REGEX = STRINGS[2];
    
    private static final String[] STRINGS;
    static {
        // Each entry is decoded in place, so STRINGS keeps the same indexes as this array, and the
        // rest of the class reads fixed indexes 0 to 10.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
        alphaPattern = null;
    }

    /* Decodes a string with the rotating XOR key 47, 69, 8, 118, 37. */
    private static String decode(String encoded) {
        // The output always has the same length as the input, and interning lets equal results
        // share one String instance.
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
                key = 47;
                break;
            case 1:
                key = 69;
                break;
            case 2:
                key = 8;
                break;
            case 3:
                key = 118;
                break;
            default:
                key = 37;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }
    
    
	public OrgPasswordPolicyImpl()
    {
        // alphaPattern is static, so the first constructor call compiles it and every later
        // instance reuses it; passesComplexityTest depends on it being set by then.
        if(alphaPattern == null)
        {
            alphaPattern = Pattern.compile(STRINGS[1]);
        }
        
        // With these defaults a minimum age of 0 disables passesMinAgeTest, and the last 3
        // passwords are kept for the history test.
        minimumSize = 4;
        historySize = 3;
        expiryPeriod = 0;
        passwordComplexity = DEFAULT_PASSWORD_COMPLEXITY;
		minimumPasswordAge = 0;
		lockoutThreshold = 0;
		lockoutDuration = 30;
		lockoutReset = 30;
		displayLastLogin = true;
		emailPasswordReset = false;
    }
    
    
	@Override
    public long getExpiryPeriod()
    {
        return expiryPeriod;
    }


    @Override
    public void setExpiryPeriod(long expiryPeriod)
    {
        this.expiryPeriod = expiryPeriod;
    }


    @Override
    public long getHistorySize()
    {
        return historySize;
    }


    @Override
    public void setHistorySize(long historySize)
    {
        // The bounds passed are 0 with no upper limit given; the field is assigned only after
        // checkRange returns.
        checkRange(STRINGS[3], historySize, new Long(0), null);
        this.historySize = historySize;
    }


    @Override
    public long getMinimumSize()
    {
        return minimumSize;
    }


    @Override
    public void setMinimumSize(long minimumSize)
    {
        // The bounds passed are 1 to 30.
        checkRange(STRINGS[0], minimumSize, new Long(1), new Long(30));
        this.minimumSize = minimumSize;
    }


    @Override
    public int compareTo(Object o)
    {
        return 0;
    }

    @Override
    public boolean passesSizeTest(String password) {
    	// With the default minimum of 4, "abcd" passes and "abc" fails.
    	return password.length() >= this.getMinimumSize();
    }
    
    /**
     * Returns null when the password is acceptable, otherwise a message from STRINGS; any
     * complexity level other than NON_ALPHA or STRONG returns null without checking anything.
     */
    public String passesComplexityTest(Person p, String password) {
        if (getPasswordComplexity() == OrgPasswordComplexity.NON_ALPHA) {
            // matches() requires the whole password to fit the pattern, so a password is rejected
            // only when every character fits it.
            if (alphaPattern.matcher(password).matches()) {
                return STRINGS[9];
            }
            return null;
        }
        
        if (getPasswordComplexity() == OrgPasswordComplexity.STRONG) {
            /* reject passwords containing any three-character run of the login name parts */
            String lcpass = password.toLowerCase();
            // Each login part contributes its three-character runs, so "alice" gives "ali", "lic"
            // and "ice"; a part shorter than 3 gives none because the loop bound goes negative.
            // Both sides are lower-cased, so the match ignores case.
            String[] name = p.getWebLogin().split(USERNAME_SPLIT_REGEX);
            for (String n: name) {
                int len = 3;
                for (int i = 0; i <= n.length() - len; i++) {
                    String sub = n.substring(i, i + len);
                    if (lcpass.contains(sub.toLowerCase())) {
                        return STRINGS[5];
                    }
                }
            }
            /* at least three of the four character categories are required */
            int howMany = 0;
            // Each test counts at most once however many characters match, so the password needs
            // matches in three of the four patterns; two matches return the message below.
            if (password.matches(STRINGS[4]))
                howMany++;
            if (password.matches(STRINGS[6]))
                howMany++;
            if (password.matches(STRINGS[10]))
                howMany++;
            if (password.matches(STRINGS[8]))
                howMany++;
            if (howMany < 3)
                return STRINGS[7];
        }
        return null;
    }

    
    public boolean passesMinAgeTest(Person p) {
        // A minimum age of zero lets any change through immediately.
        if (getMinimumPasswordAge() == 0) return true;

        WebCredential wpc = p.getWebCredential();      
        // A credential with no recorded change time is treated as old enough.
        if (wpc.getLastChangeTime() == null) return true;
        
        Calendar pwcal = Calendar.getInstance();
        pwcal.setTime(wpc.getLastChangeTime());
        // For example, a change on day 10 with a minimum age of 2 is allowed only after the same
        // time on day 12, because after() is strict.
        pwcal.add(Calendar.DAY_OF_YEAR, getMinimumPasswordAge());
        
        return Calendar.getInstance().after(pwcal);
    }


    @Override
    public boolean passesHistoryTest(Person p, String password) {
        // Only native credentials keep a history; every other credential type passes.
        if (p.getWebCredentialType() == CredentialType.NATIVE) {
			if (getHistorySize() == 0) {
				return true;
			}
			// History entries are compared as encrypted strings, so the candidate is encrypted
			// with the current credential's salt first.
			String encryptedPassword = StringUtility.encrypt(password,
					p.getWebCredential().getSaltBytes());
	
			NativeCredential wpc =(NativeCredential)p.getWebCredential();
	
			Set<HistoricalCredential> historicalCredentials = wpc.getHistoricalCredentials();
			if (historicalCredentials == null) {
				return true;
			}

			for (HistoricalCredential hpc: historicalCredentials) {
			    if (hpc.getCredential().equals(encryptedPassword)) {
			        return false;
			    }
			}

        }
        return true;
    }


    @Override
	public boolean oldPasswordMatchesExistingOne(Person p, String oldPassword)
	{
        // Encrypts the supplied password with the stored salt and compares the result with the
        // stored encrypted web password.
        String encryptedPassword = StringUtility.encrypt(oldPassword, p.getWebCredential().getSaltBytes());
        String currentPassword = p.getWebPassword();
        
    	return currentPassword.equals(encryptedPassword);
	}
    
    @Override
    public void addPasswordToHistory(Person p, String password) {
        long historySize = getHistorySize();
        
        // Non-native credentials keep no history, so nothing is recorded for them.
        if (p.getWebCredentialType() != CredentialType.NATIVE) {
            return;
        }
        NativeCredential webc =(NativeCredential) p.getWebCredential();
        
        HistoricalCredentialImpl hpc = new HistoricalCredentialImpl(webc);
        	
        Set<HistoricalCredential> historicalWebPasswords = webc.getHistoricalCredentials();

        // When historySize is 0 nothing is added, and the loop below then empties the whole set.
        if (historySize > 0) historicalWebPasswords.add(hpc);

		// Each pass scans the set for the earliest timestamp and removes that entry. For example,
		// with a size of 3 and 4 entries, one pass runs; if the size was lowered, several passes
		// run.
		while( historicalWebPasswords.size() > historySize) {
			HistoricalCredential oldestWebPassword = null;
			for (HistoricalCredential pas : historicalWebPasswords) {	
				if(oldestWebPassword ==  null) {
					oldestWebPassword = pas;
				}				
				// On the first element the entry is compared with itself; before() returns false,
				// so nothing changes.
				if (
					pas.getTimeStamp().before(oldestWebPassword.getTimeStamp())) {					
					oldestWebPassword = pas;
					
				}
			}			
			historicalWebPasswords.remove(oldestWebPassword);
		}		
	}	


	@Override
    public OrgPasswordComplexity getPasswordComplexity()
    {
        return passwordComplexity;
    }

	@Override   
    public void setPasswordComplexity(OrgPasswordComplexity passwordComplexity)
    {
        this.passwordComplexity = passwordComplexity;
    }

    public String getPasswordComplexityString()
    {
        return getPasswordComplexity().toString();
    }

    public void setPasswordComplexityString(String passwordComplexity)
    {
        // valueOf is exact and case-sensitive, and it throws IllegalArgumentException for a name
        // that is not a constant.
        setPasswordComplexity(OrgPasswordComplexity.valueOf(passwordComplexity));
    }

    public String getPasswordComplexityLabel()
    {
        return getPasswordComplexity().getLabel();
    }

    @Override
    public int getMinimumPasswordAge() {
         return this.minimumPasswordAge;
    }

    @Override
    public void setMinimumPasswordAge(int minimumPasswordAge) {
        this.minimumPasswordAge = minimumPasswordAge;        
    }

    @Override
    public int getLockoutThreshold() {
        return lockoutThreshold;
    }

    @Override
    public void setLockoutThreshold(int lockoutThreshold) {
        this.lockoutThreshold = lockoutThreshold;        
    }

    @Override
    public int getLockoutDuration() {
        return this.lockoutDuration;
    }


    @Override
    public void setLockoutDuration(int lockoutDuration) {
        this.lockoutDuration = lockoutDuration;        
    }

    @Override
    public int getLockoutReset() {
        return this.lockoutReset;
    }


    @Override
    public void setLockoutReset(int lockoutReset) {
        this.lockoutReset = lockoutReset;
    }

    @Override
    public boolean isDisplayLastLogin() {
        return this.displayLastLogin;
    }

    @Override
    public void setDisplayLastLogin(boolean displayLastLogin) {
        this.displayLastLogin = displayLastLogin;        
    }

    @Override
    public boolean isEmailPasswordReset() {
        return this.emailPasswordReset;
    }

    @Override
    public void setEmailPasswordReset(boolean emailPasswordReset) {
        this.emailPasswordReset = emailPasswordReset;        
    }
}
