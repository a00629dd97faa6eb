/*
 * Authenticates login attempts of several kinds (web password, target-name URL alias, mobile
 * gateway, SSO and SAML certificate, phone with IMEI, web service API key, and sudo into another
 * organization) and returns an Authentication carrying the result, the person and a message. Each
 * entry point except authenticateSudoLogin first resolves the organization by id or by name; if it
 * is missing, checkOrganizationState audits the attempt against organization 1 and returns an
 * UNSUCCESSFUL result, and otherwise it returns null so the login continues. The DAOs do the
 * credential match, and getMessageForActiveObjects then applies licence, role and
 * organization-state rules that can clear the person's authenticated flag and choose the message.
 * When the organization has auditing enabled, logAuthentication stores a SecurityAudit through the
 * SecurityAuditDAO, and the collaborators are injected through the setters.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.dao.SecurityAuditDAO;
import com.mitebex.apex.dao.WebServiceUserDAO;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.Authentication;
import com.mitebex.apex.model.AuthenticationImpl;
import com.mitebex.apex.model.AuthenticationResultType;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.SecurityAudit;
import com.mitebex.apex.model.SecurityAuditImpl;
import com.mitebex.apex.model.SecurityAuditType;
import com.mitebex.apex.model.WebServiceAuthentication;
import com.mitebex.apex.model.WebServiceAuthenticationImpl;
import com.mitebex.apex.model.WebServiceUser;
import com.mitebex.apex.model.location.OrgLDAP;
import com.mitebex.apex.model.location.OrgLDAPImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.AuthenticationService;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.foundation.utility.StringUtility;

import org.apache.log4j.Logger;

public class AuthenticationServiceImpl implements AuthenticationService {
	/**
	 * Used only to record, at debug level, organization-name lookups that throw.
	 */
	private static final Logger logger =  Logger.getLogger(AuthenticationServiceImpl.class);

	private PersonDAO personDAO = null;
	private SecurityAuditDAO securityAuditDAO = null;
	private OrganizationService organizationService = null;
	/**
	 * Used only by authenticateWebServiceLogin to match a username and API key.
	 */
	private WebServiceUserDAO webServiceUserDAO;
	/**
	 * Consulted in getMessageForActiveObjects to find which version component is licensed.
	 */
	private LicenseService licenseService;

	
	@Override
	public Authentication authenticateMobileGatewayURLAliasLogin(String targetNumber, long orgId){
		Authentication unknownOrgAuth = checkOrganizationById(orgId, targetNumber, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION);
		if(unknownOrgAuth != null)
			return unknownOrgAuth;
		
		Authentication authentication = new AuthenticationImpl();
		authentication.setAttemptedUsername(targetNumber);
		final Person person = getPersonDAO().getPersonByTargetNameInOrg(targetNumber, orgId);
		if(person == null){
			authentication.setAuthenticationResult(AuthenticationResultType.UNKNOW_USER);
			authentication.setAuthenticationMessage(messages[1]);
		}
		else {
			// The flag is set true first because both later branches may clear it again.
			person.setAuthenticated(true);
			authentication.setAuthenticationResult(AuthenticationResultType.SUCCESSFUL);
			authentication.setAuthenticatedPerson(person);
			authentication.setAuthenticatedPersonId(person.getId());
			if (!person.getHasMobileAccess()) {
				person.setAuthenticated(false);
				authentication.setAuthenticationResult(AuthenticationResultType.UNSUCCESSFUL);
				authentication.setAuthenticationMessage(messages[3]);
			} else {
				// Passing true skips the licence-and-role check and the no-access-user check, but
				// the organization, site and active-person checks still apply.
				authentication.setAuthenticationMessage(getMessageForActiveObjects(person, true));
			}
		}
		// The organization is non-null here, since checkOrganizationById returned null only after
		// finding it.
		final Organization org = getOrganizationService().getOrganization(orgId);
		if(org.isAuditEnabled())
			logAuthentication(authentication, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION, org);
		return authentication;
		
	}
	
	@Override
	public Authentication authenticateWebURLAliasLogin(String targetNumber, long orgId){
		Authentication unknownOrgAuth = checkOrganizationById(orgId, targetNumber, SecurityAuditType.URL_ALIAS_AUTHENTICATION);
		if(unknownOrgAuth != null)
			return unknownOrgAuth;
		
		Authentication authentication = new AuthenticationImpl();
		authentication.setAttemptedUsername(targetNumber);
		final Person person = getPersonDAO().getPersonByTargetNameInOrg(targetNumber, orgId);
		if(person == null){
			authentication.setAuthenticationResult(AuthenticationResultType.UNKNOW_USER);
			authentication.setAuthenticationMessage(messages[1]);
		}
		else {
			person.setAuthenticated(true);
			authentication.setAuthenticationResult(AuthenticationResultType.SUCCESSFUL);
			authentication.setAuthenticatedPerson(person);
			authentication.setAuthenticatedPersonId(person.getId());
			authentication.setAuthenticationMessage(getMessageForActiveObjects(person, true));
		}
		final Organization org = getOrganizationService().getOrganization(orgId);
		if(org.isAuditEnabled())
				logAuthentication(authentication, SecurityAuditType.URL_ALIAS_AUTHENTICATION, org);
		return authentication;
		
	}
	
	@Override
	public Authentication authenticateMobileGatewayLogin(String username, String password, long orgId, int authemtnicationType) {
		Authentication unknownOrgAuth = checkOrganizationById(orgId, username, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION);
		if(unknownOrgAuth != null)
			return unknownOrgAuth;
		
		Authentication authentication = getPersonDAO().authenticateWebUser(username, password, orgId, authemtnicationType);
		final Person person = authentication.getAuthenticatedPerson();
		// With no person, the result type stays as the DAO set it and only the message is
		// replaced.
		if (person == null) {
			authentication.setAuthenticationMessage(messages[1]);
		} else {
			if(!person.getHasMobileAccess()) {
				person.setAuthenticated(false);
				authentication.setAuthenticationResult(AuthenticationResultType.UNSUCCESSFUL);
				authentication.setAuthenticationMessage(messages[3]);
			} else {
				person.setAuthenticated(true);
				authentication.setAuthenticationMessage(getMessageForActiveObjects(person, true));
			}
		}
		final Organization org = getOrganizationService().getOrganization(orgId);
		if(org.isAuditEnabled())
			logAuthentication(authentication, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION, org);
		return authentication;
	}

	@Override
	public Authentication authenticateWebLogin(String username, String password, String orgName) {
		Authentication unknownOrgAuth = checkOrganizationByName(orgName, username, SecurityAuditType.AUTHENTICATION);
		if(unknownOrgAuth != null)
			return unknownOrgAuth;
		
		return authenticateWebLogin(username, password, getOrgIdByName(orgName));
	}
	
	@Override
	public Authentication authenticateWebLogin(String username, String password, long orgId) {
		Authentication unknownOrgAuth = checkOrganizationById(orgId, username, SecurityAuditType.AUTHENTICATION);
		if(unknownOrgAuth != null)
			return unknownOrgAuth;
		
		Authentication authentication = getPersonDAO().authenticateWebUser(username, password, orgId);
		final Person person = authentication.getAuthenticatedPerson();
		// Lockout and LDAP connection failures are tested before the null-person case so their own
		// messages win even when the DAO returned no person.
		if (authentication.getAuthenticationResult().isUserLockedOut()){
			authentication.setAuthenticationMessage(messages[18]);
		} else if(authentication.getAuthenticationResult().isLdapConnectionError()){
			authentication.setAuthenticationMessage(messages[17]);
		} else if (person == null) {
			authentication.setAuthenticationMessage(messages[1]);
		} else if(person.hasCredentialExpired() && !person.hasPermission(messages[14])){
			person.setAuthenticated(false);
			authentication.setAuthenticationMessage(messages[16]);
		} else if(person.getOrganization().isSamlEnabled() && !person.hasPermission(messages[19]) && !person.isCompanyAdmin() && !person.isSuperAdmin()) {
			person.setAuthenticated(false);
			authentication.setAuthenticationMessage(messages[20]);
		} else {
			person.setAuthenticated(true);
			// The single-argument overload runs the full rule set, including the licence-and-role
			// and no-access-user checks.
			authentication.setAuthenticationMessage(getMessageForActiveObjects(person));
		}
		
		final Organization org = getOrganizationService().getOrganization(orgId);
		if(org.isAuditEnabled()) {
			logAuthentication(authentication, org);
			
			// A reset of a lockout is written as a second audit record with a USER_LOCKED_OUT
			// result; it happens only when auditing is enabled, so it goes unrecorded otherwise.
			if(authentication.isLockOutReset()){
				Authentication lockOutReset = new AuthenticationImpl();
				lockOutReset.setAttemptedUsername(authentication.getAttemptedUsername());
				lockOutReset.setAuthenticationResult(AuthenticationResultType.USER_LOCKED_OUT);
				lockOutReset.setAuthenticationMessage(messages[15]);
				logAuthentication(lockOutReset, org); //log when the userLockedOut has been reset
			}
		}
			
		return authentication;
	}
	
	/**
	 * Audits under the AUTHENTICATION type, the one used by the password and SSO web logins.
	 */
	private void logAuthentication(Authentication authentication, Organization org){
		logAuthentication(authentication, SecurityAuditType.AUTHENTICATION, org);
	}

	@Override
	public Authentication authenticateSSOWebLogin(String username, String userCertificate, String signature, long orgId) {
		Authentication unknownOrgAuth = checkOrganizationById(orgId, username, SecurityAuditType.AUTHENTICATION);
		if(unknownOrgAuth != null)
			return unknownOrgAuth;

		// The DAO matches the username against the certificate and signature; this method never
		// sets the person's flag itself, leaving only getMessageForActiveObjects to change it.
		final Authentication authentication = getPersonDAO().authenticateSSOWebUser(username, userCertificate, signature, orgId);
		final Person person = authentication.getAuthenticatedPerson();
		// A missing person and an unsuccessful result share one message, messages[6].
		if (person == null || !authentication.getAuthenticationResult().isSuccessful()) {
			authentication.setAuthenticationMessage(messages[6]);
		} else {
			authentication.setAuthenticationMessage(getMessageForActiveObjects(person));
		}

		final Organization org = getOrganizationService().getOrganization(orgId);
		if (org.isAuditEnabled())
			logAuthentication(authentication, org);
		
		return authentication;
	}
	
	
	@Override
	public Authentication authenticateSAMLWebLogin(String username, String userCertificate, String signature, long orgId) {
		Authentication unknownOrgAuth = checkOrganizationById(orgId, username, SecurityAuditType.SAML_AUTHENTICATION);
		if(unknownOrgAuth != null)
			return unknownOrgAuth;

		Authentication authentication = getPersonDAO().authenticateSSOWebUser(username, userCertificate, signature, orgId);
		final Person person = authentication.getAuthenticatedPerson();
		if (person == null) {
			authentication.setAuthenticationMessage(messages[11]);
		} else if (!authentication.getAuthenticationResult().isSuccessful()){
			person.setAuthenticated(false);
			authentication.setAuthenticationMessage(messages[11]);
		} else {
			person.setAuthenticated(true);
			authentication.setAuthenticationMessage(getMessageForActiveObjects(person));
		}

		final Organization org = getOrganizationService().getOrganization(orgId);
		if (org.isAuditEnabled())
			logAuthentication(authentication, SecurityAuditType.SAML_AUTHENTICATION, org);
		return authentication;
	}

	private String getMessageForActiveObjects(Person person){
		return getMessageForActiveObjects(person, false);
	}
	
	/**
	 * Returns the first failing rule's message and clears the person's flag, or messages[7] with
	 * the flag set when every rule passes. A null licensed component counts as a standard licence,
	 * as do VERSION_STANDARD and VERSION_EXPRESS.
	 */
	private String getMessageForActiveObjects(Person person, boolean skipNoAccessCheck) {
		boolean standardVersionLicense = true;
		LicensedComponent licensedVersionComponent = getLicenseService().getLicenseComponentRegistry().getLicensedVersionComponent();
		if(licensedVersionComponent != null ){
			if(!licensedVersionComponent.equals(LicensedComponent.VERSION_STANDARD) 
					&& !licensedVersionComponent.equals(LicensedComponent.VERSION_EXPRESS)){
				standardVersionLicense = false;
			}
		}
		
		// Under a standard or express licence, and unless skipped, only company admins, super
		// admins and support users get past this point; for example, an ordinary user on an
		// express licence logging in through authenticateWebLogin gets messages[10].
		if(!skipNoAccessCheck && !person.isCompanyAdmin() && !person.isSuperAdmin() && !person.isSupportUser() && standardVersionLicense){
			person.setAuthenticated(false);
			return messages[10];
		}
		
		// The branches run in order and the first match decides. For example, a company admin in a
		// terminated organization gets messages[9], while a super admin passes every organization
		// and site check but still gets messages[5] if the person is inactive.
		if((person.isInTestOrganization() || person.isInAssignedOrganization()) && !person.isSuperAdmin() && !person.isCompanyAdmin() && !person.isDeveloper()) {
			person.setAuthenticated(false);
			return messages[12];
		} else if(person.isInTerminatedOrganization() && !person.isSuperAdmin()) {
			person.setAuthenticated(false);
			return messages[9];
		} else if(person.isInMaintenanceOrganization() && !person.isSuperAdmin() && !person.isCompanyAdmin()) {
			person.setAuthenticated(false);
			return messages[8];
		} else if(!person.isInActiveSite() && !person.isSuperAdmin()) {
			person.setAuthenticated(false);
			return messages[13];
		} else if (!person.isActive()) {
			person.setAuthenticated(false);
			return messages[5];
		} else if(!skipNoAccessCheck && person.isNoAccessUser()){
			person.setAuthenticated(false);
			return messages[11];
		} else {
			person.setAuthenticated(true);
			return messages[7];
		}
	}

	/**
	 * Passing no actual organization means nothing is appended to the audited username.
	 */
	private SecurityAudit logAuthentication(Authentication authentication, SecurityAuditType securityAuditType, Organization targetOrg) {
		return logAuthentication(authentication, securityAuditType, targetOrg, null);
	}

	/**
	 * Builds the audit from the authentication, appends messages[2] and the actual organization's
	 * name to the username when the two organizations differ by id, then saves it. It returns the
	 * saved audit so authenticateSudoLogin can copy it. organizationToLog must be non-null
	 * whenever actualOrganization is given, since its id is read.
	 */
	SecurityAudit logAuthentication(Authentication authentication, SecurityAuditType securityAuditType, Organization organizationToLog, Organization actualOrganization) {
		SecurityAudit securityAudit = new SecurityAuditImpl(authentication);
		String orgNameAppendedFromAuthenticate = (actualOrganization != null && organizationToLog.getId() != actualOrganization.getId())?messages[2] + actualOrganization.getName() +"" : "";
		securityAudit.setAuditUsername(securityAudit.getAuditUsername() + orgNameAppendedFromAuthenticate);
		securityAudit.setSecurityAuditType(securityAuditType);
		securityAudit.setOrg(organizationToLog);
		getSecurityAuditDAO().saveOrUpdateSecurityAudit(securityAudit);
		return securityAudit;
	}

	/**
	 * An empty name selects organization 1. A lookup that throws the not-found exception is logged
	 * and leaves org null, which checkOrganizationState then reports as an unknown organization.
	 */
	private Authentication checkOrganizationByName(String orgName, String attemptedUsername, SecurityAuditType securityAuditType) {
		Organization org = null;
		if(StringUtility.isEmptyString(orgName)){
			org = getOrganizationService().getOrganization(1l);
		} else {
			try {
				org = getOrganizationService().getOrganizationByName(orgName);
			} catch (AlarmPointNotFoundException e) {
				logger.debug(e.toString(), e);
			}
		}
		
		return checkOrganizationState(org, attemptedUsername, securityAuditType);
	}
	
	/** The id of the named organization; an empty name is the default organization, as in checkOrganizationByName. */
	private long getOrgIdByName(String orgName) {
		return StringUtility.isEmptyString(orgName) ? 1 : getOrganizationService().getOrgIdByName(orgName);
	}
	
	/**
	 * A null result from getOrganization is reported as an unknown organization.
	 */
	private Authentication checkOrganizationById(long orgId, String attemptedUsername, SecurityAuditType securityAuditType) {
		final Organization org = getOrganizationService().getOrganization(orgId);
		return checkOrganizationState(org, attemptedUsername, securityAuditType);
	}
	
	/**
	 * Returns a finished failure only when org is null; a null return tells the caller to
	 * continue.
	 */
	private Authentication checkOrganizationState(Organization org, String attemptedUsername, SecurityAuditType securityAuditType) {
		final Authentication authentication = new AuthenticationImpl();
		authentication.setAttemptedUsername(attemptedUsername);
		authentication.setAuthenticationResult(AuthenticationResultType.UNSUCCESSFUL);
		
		if(org == null){
			authentication.setAuthenticationMessage(messages[0]);
			logAuthentication(authentication, securityAuditType, getOrganizationService().getOrganization(1l));  //the requested organization does not exist, so the audit goes to the default organization
			return authentication;
		} else {
			return null;
		}
	}
	
	@Override
	public Authentication authenticatePhoneLogin(String phoneNumber, String imei) {
		return authenticatePhoneLogin(phoneNumber, imei, 1l);
		
	}

	@Override
	public Authentication authenticatePhoneLogin(String phoneNumber, String imei, long orgId) {
		// This path sets no result type and writes no audit; the outcome is carried only by the
		// person and the message.
		Authentication unknownOrgAuth = checkOrganizationById(orgId, phoneNumber, SecurityAuditType.AUTHENTICATION);
		if(unknownOrgAuth != null)
			return unknownOrgAuth;
		
		Person person = getPersonDAO().authenticatePhoneUser(phoneNumber, imei, orgId);
		Authentication authentication = new AuthenticationImpl();
		
		if (person == null) {
			authentication.setAuthenticatedPerson(null);
			authentication.setAuthenticationMessage(messages[1]);
			return authentication;
		}
		// A person with no organization skips this check and is treated as being in an active one.
		if(person.getOrganization()!=null && !person.getOrganization().isActive()) {
			authentication.setAuthenticationMessage(messages[4]);
			authentication.setAuthenticatedPerson(person);
			return authentication;
		}
		if (!person.isActive()) {
			authentication.setAuthenticationMessage(messages[5]);
			authentication.setAuthenticatedPerson(person);
			return authentication;
		}
		authentication.setAuthenticatedPerson(person);
		return authentication;
	}
	
	@Override
	public WebServiceAuthentication authenticateWebServiceLogin(String username, String apiKey, String orgName)  {
		// A separate WebServiceAuthentication is built because the organization check returns a
		// plain Authentication; its result and message are copied across.
		WebServiceAuthentication authentication = new WebServiceAuthenticationImpl();

		Authentication unknownOrgAuth = checkOrganizationByName(orgName, username, SecurityAuditType.WEB_SERVICE_AUTHENTICATION);
		if(unknownOrgAuth != null) {
			authentication.setAttemptedUsername(username);
			authentication.setAuthenticationResult(unknownOrgAuth.getAuthenticationResult());
			authentication.setAuthenticationMessage(unknownOrgAuth.getAuthenticationMessage());
			return authentication;
		}
		// Writes no audit on any path, whether the organization is unknown or the user is matched
		// or not.
		long orgId = getOrgIdByName(orgName);

		final WebServiceUser person = getWebServiceUserDAO().authenticateWebServiceUser(username, apiKey, orgId);
		if (person == null) {
			authentication.setAuthenticatedWebServiceUser(null);
			authentication.setAuthenticationMessage(messages[1]);
			return authentication;
		} else {
			authentication.setAuthenticatedWebServiceUser(person);
			return authentication;
		}
		
	}

	public void setPersonDAO(PersonDAO personDAO) {
		this.personDAO = personDAO;
	}

	public PersonDAO getPersonDAO() {
		return personDAO;
	}

	/**
	 * Returns a new OrgLDAPImpl whatever organization is passed.
	 */
	public OrgLDAP createLDAPServer(Organization organization){
		return new OrgLDAPImpl();
	}
	
	public SecurityAuditDAO getSecurityAuditDAO() {
		return securityAuditDAO;
	}

	public void setSecurityAuditDAO(SecurityAuditDAO securityAuditDAO) {
		this.securityAuditDAO = securityAuditDAO;
	}

	public OrganizationService getOrganizationService() {
		return organizationService;
	}

	public void setOrganizationService(OrganizationService organizationService) {
		this.organizationService = organizationService;
	}

	public WebServiceUserDAO getWebServiceUserDAO() {
		return webServiceUserDAO;
	}

	public void setWebServiceUserDAO(WebServiceUserDAO webServiceUserDAO) {
		this.webServiceUserDAO = webServiceUserDAO;
	}
	
	@Override
	public Authentication authenticateSudoLogin(String adminUsername, String adminPassword, long adminOrgId, long sudoOrgId) {
		Authentication authentication = getPersonDAO().authenticateSudoLogin(adminUsername, adminPassword, adminOrgId, sudoOrgId);
		final Person person = authentication.getAuthenticatedPerson();
		if (person == null) {
			authentication.setAuthenticationMessage(messages[6]);
		} else {
			person.setAuthenticated(true);
			// The flag is set true first so getMessageForActiveObjects can clear it if a rule
			// fails.
			authentication.setAuthenticationMessage(getMessageForActiveObjects(person));
		}
		
		final Organization org = getOrganizationService().getOrganization(adminOrgId);
		final Organization sudoOrg = getOrganizationService().getOrganization(sudoOrgId);
		// The admin's organization decides whether anything is audited; its record gets the target
		// organization's name appended when the two ids differ.
		if(org.isAuditEnabled()){
			final SecurityAudit audit = logAuthentication(authentication, SecurityAuditType.SUDO_AUTHENTICATION, org, sudoOrg);
			// A sudo into another organization also leaves a record in the target organization.
			if(adminOrgId != sudoOrgId) {
				logMSPSudoLogin(audit, sudoOrg, adminUsername);
			}
		}
		
		return authentication;
	}
	
	/**
	 * Copies the admin-side audit into a record for the target organization. The username is the
	 * admin's plain name, without the appended suffix, and setSudoUsername receives the admin
	 * organization's name. The audit time is copied so both records share one timestamp.
	 */
	void logMSPSudoLogin(SecurityAudit audit, Organization targetOrg, String username){
		final SecurityAudit sudoAudit = new SecurityAuditImpl();
		sudoAudit.setSecurityAuditType(audit.getSecurityAuditType());
		sudoAudit.setAuditMessage(audit.getAuditMessage());
		sudoAudit.setAuditPersonId(audit.getAuditPersonId());
		sudoAudit.setAuditResult(audit.getAuditResult());
		sudoAudit.setAuditUsername(username);
		sudoAudit.setSudoUsername(audit.getOrg().getName());
		sudoAudit.setAuditTime(audit.getAuditTime());
		sudoAudit.setOrg(targetOrg);
		getSecurityAuditDAO().saveOrUpdateSecurityAudit(sudoAudit);
	}

	@Override
	public Authentication authenticateMobileGatewayURLAliasLogin(String targetNumber, String orgName){
		Authentication unknownOrgAuth = checkOrganizationByName(orgName, targetNumber, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION);
		if(unknownOrgAuth != null)
			return unknownOrgAuth;
		return authenticateMobileGatewayURLAliasLogin(targetNumber, getOrgIdByName(orgName));
	}
	
	@Override
	public Authentication authenticateWebURLAliasLogin(String targetNumber, String orgName){
		Authentication unknownOrgAuth = checkOrganizationByName(orgName, targetNumber, SecurityAuditType.URL_ALIAS_AUTHENTICATION);
		if(unknownOrgAuth != null)
			return unknownOrgAuth;
		return authenticateWebURLAliasLogin(targetNumber, getOrgIdByName(orgName));
	}

	@Override
	public Authentication authenticateMobileGatewayLogin(String username, String password, String orgName, int authemtnicationType) {
		Authentication unknownOrgAuth = checkOrganizationByName(orgName, username, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION);
		if(unknownOrgAuth != null)
			return unknownOrgAuth;
		return authenticateMobileGatewayLogin(username, password, getOrgIdByName(orgName), authemtnicationType);
	}

	public LicenseService getLicenseService() {
		return licenseService;
	}

	public void setLicenseService(LicenseService licenseService) {
		this.licenseService = licenseService;
	}

	/**
	 * Decoded once when the class loads; the fixed indexes are the message and permission keys
	 * used throughout, for example 14 and 19 as permission names.
	 */
	private static final String[] messages = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" });

	// the strings are stored XOR-encoded with a repeating five-value key
	private static String[] decode(String[] encoded) {
		// Each character is XORed with key[j % 5], restarting at key[0] for every string; for
		// example, character 6 of any string uses key[1].
		final int[] key = { 2, 4, 48, 39, 77 };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			// Interned so each decoded string is shared with any equal string constant.
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
}
