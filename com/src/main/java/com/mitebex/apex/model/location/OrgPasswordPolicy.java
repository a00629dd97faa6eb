/*
 * Contract for an organization's password policy: size, expiry and history limits, lockout and age
 * settings, display and reset flags, and checks of a candidate password against the size rule and
 * a person's history.
 */
package com.mitebex.apex.model.location;

import com.mitebex.apex.model.Person;

/**
 * The password rules of an organization.
 */
public interface OrgPasswordPolicy {

    /**
     * Implicitly public static final, like any interface field; NONE is the complexity assumed
     * where a policy sets none.
     */
    OrgPasswordComplexity DEFAULT_PASSWORD_COMPLEXITY = OrgPasswordComplexity.NONE;

    long getExpiryPeriod();
    void setExpiryPeriod(long expiryPeriod);
    long getHistorySize();
    void setHistorySize(long historySize);
    long getMinimumSize();
    void setMinimumSize(long minimumSize);
    int compareTo(Object o);
    boolean passesSizeTest(String password);
    boolean passesHistoryTest(Person p, String password);
    boolean oldPasswordMatchesExistingOne(Person p, String oldPassword);
    void addPasswordToHistory(Person p, String password);
    OrgPasswordComplexity getPasswordComplexity();
    void setPasswordComplexity(OrgPasswordComplexity passwordComplexity);
    int getMinimumPasswordAge();
    void setMinimumPasswordAge(int minimumPasswordAge);
    int getLockoutThreshold();
    void setLockoutThreshold(int lockoutThreshold);
    int getLockoutDuration();
    void setLockoutDuration(int lockoutDuration);
    int getLockoutReset();
    void setLockoutReset(int lockoutReset);
    boolean isDisplayLastLogin();
    void setDisplayLastLogin(boolean displayLastLogin);
    boolean isEmailPasswordReset();
    void setEmailPasswordReset(boolean emailPasswordReset);
}
