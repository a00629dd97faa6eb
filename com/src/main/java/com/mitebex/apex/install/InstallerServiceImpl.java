/*
 * Installs or re-registers a server node, seeds its scheduled jobs, components and configuration,
 * and can also uninstall it; it runs as a command-line program through main. main copies system
 * properties into static fields with extractProperties and binds a Hibernate session for the
 * thread. It then calls populateScheduleIfNecessary and adjustCompanyQuotas, flushing after each.
 * When node name, URL and type are all given, it also calls insertDefaultNode and writes the
 * returned node id into a properties file under the install path. insertDefaultNode reuses the
 * node with the configured id if one is stored, or else builds one through getDefaultNode,
 * getDefaultNodeComponents and getDefaultConfiguration and saves it through Spring beans fetched
 * lazily. The static fields are shared state, so extractProperties and the installPhoneEngine flag
 * must be set before the node methods run.
 */
package com.mitebex.apex.install;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.component.scheduling.JobParameter;
import com.mitebex.apex.component.scheduling.JobType;
import com.mitebex.apex.component.scheduling.SchedulableAPEJobs;
import com.mitebex.apex.component.scheduling.quartz.SchedulerManager;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.dao.NodeComponentDAO;
import com.mitebex.apex.dao.NodeDAO;
import com.mitebex.apex.exceptions.AlarmPointException;
import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.NodeComponentModelImpl;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.PhoneClass;
import com.mitebex.apex.model.config.PhoneLine;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.apex.model.location.ApplicationServerNodeImpl;
import com.mitebex.apex.model.location.DeploymentStatus;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.NodeType;
import com.mitebex.apex.model.location.NotificationServerNodeImpl;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.services.view.NodeService;
import com.mitebex.foundation.network.InetSupport;
import com.mitebex.foundation.security.UniversalTripleDES;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Node settings live in static fields so that the static main and extractProperties can fill them
 * before an instance does the database work; Spring beans are looked up on first use and cached
 * per instance.
 */
public class InstallerServiceImpl extends AlarmPointObject implements InstallerService
{

    /**
     * Install directory read by extractProperties; main appends STRINGS[12] to it to find the
     * properties file that receives the node id.
     */
    private static String installPath;

    /**
     * Node name from the system properties; it also prefixes the device engine component names, as
     * nodeName, a space, then the engine name constant.
     */
    private static String nodeName;

    private static String nodeURL;

    /**
     * Node type name passed to NodeType.valueOf; APPLICATION_SERVER selects an application server
     * node with extra components, any other type a notification server node.
     */
    private static String nodeType;

    /**
     * The mail and health monitor settings here and below are each written to configuration only
     * when non-null and non-empty, as checked by propertySet.
     */
    private static String smtpSender;

    private static String smtpHost;

    private static String smtpPort;

    private static String smtpRecipient;

    private static String executable;

    private static String target;

    /**
     * Set by main from whether the property STRINGS[11] is non-empty; when true, a new node gets
     * the phone engine component and its phone configuration.
     */
    private static boolean installPhoneEngine;

    private static final String VDEVICE_ENGINE_NAME = decode("");

    private static final String WCTP_ENGINE_NAME = decode("");

    private static final String SNPP_ENGINE_NAME = decode("");

    private static final String PHONE_ENGINE_NAME = decode("");

    private static final String DE_MAXIMUM_OUTBOUND_JOBS = "";

    private static final String PHONE_DEFAULT_CALLIN_SCRIPT_PACKAGE = decode("");

    private static final String PHONE_DEFAULT_INITIAL_COUNTRY = decode("");

    private static final String PHONE_DEFAULT_INITIAL_LANGUAGE = "";

    private static final String PHONE_DEFAULT_PHONE_LINE_CLASS = decode("");

    private static final String PHONE_DEFAULT_CALLIN_CONTACT_SCRIPT = decode("");

    private static final String PHONE_USE_VIRTUAL_PHONE = decode("");

    private static final String VIRTUAL_PHONE_CLASS_NAME = decode("");

    private static final String VIRTUAL_PHONE_CLASS_DESCRIPTION = decode("");

    private static final String VIRTUAL_PHONE_CLASS_COUNTRY_CODE = decode("");

    private static final String VIRTUAL_PHONE_CLASS_AREA_CODE = decode("");

    private static final String VIRTUAL_PHONE_CLASS_LOCAL = "";

    private static final String VIRTUAL_PHONE_CLASS_LONG = "";

    private static final String VIRTUAL_PHONE_CLASS_INTERNATIONAL = "";

    /**
     * Values for the virtual phone line built by getDefaultVirtualPhoneLine, which
     * getDefaultConfiguration serializes to XML as the node's phone line description.
     */
    private static final boolean VIRTUAL_PHONE_LINE_CALLOUT = true;
    
    private static final int VIRTUAL_PHONE_LINE_LINENUMBER = 1;
    
    private static final int VIRTUAL_PHONE_LINE_ANSWER_ON_RING = 1;
    
    private static final String VIRTUAL_PHONE_LINE_CONTACT_SCRIPT = decode("");
    
    private static final String VIRTUAL_PHONE_LINE_SCRIPT_PACKAGE = decode("");
    
    private static final String VIRTUAL_PHONE_LINE_INITIAL_COUNTRY = decode("");
    
    private static final String VIRTUAL_PHONE_LINE_INITIAL_LANGUAGE = "";

    /**
     * Node id from the system properties, or 0 when missing or not a number; main replaces it with
     * the id insertDefaultNode returns, and getDefaultNode, getExistingNode, uninstallNode and
     * markNodeAsDeployed all read it.
     */
    private static long nodeId;

    /**
     * Chooses in uninstallNode between deleting the node and only marking it NOT_DEPLOYED.
     */
    private static boolean removeNode;

    /**
     * Built on the first getApplicationContext call and reused for every bean lookup of this
     * instance.
     */
    private ApplicationContext context;

    private NodeDAO nodeDAO;

    private NodeService nodeService;

    private NodeComponentDAO nodeComponentDAO;

    private ConfigurationDAO configurationDAO;

    private SchedulerManager persistentSchedulerManager;

    public static final String SPRING_CONFIG_FILE = "";

    /*
     * Encrypted string literals of this class, decoded at class load.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode("")
    };

    /*
     * Reverses the XOR cipher applied to the string literals (five byte key, cycled).
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key value is picked by the character's position modulo 5, so the key sequence
            // repeats every five characters; XOR with the same key reverses itself.
            switch (i % 5)
            {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Returns ApplicationContext.
     * @return ApplicationContext.
     */
    public ApplicationContext getApplicationContext()
    {

        // The first call loads the Spring context from the classpath file SPRING_CONFIG_FILE;
        // later calls return that same context.
        if (context == null)
            context = new ClassPathXmlApplicationContext(SPRING_CONFIG_FILE);
        return context;
    }

    /**
     * Builds a fresh virtual phone class from the VIRTUAL_PHONE_CLASS_* constants on each call; it
     * is used both for XML serialization and for its name.
     */
    private static PhoneClass getDefaultVirtualPhoneClass()
    {
        PhoneClass pc = new PhoneClass();
        pc.setName(VIRTUAL_PHONE_CLASS_NAME);
        pc.setDescription(VIRTUAL_PHONE_CLASS_DESCRIPTION);
        pc.setCountryCode(VIRTUAL_PHONE_CLASS_COUNTRY_CODE);
        pc.setAreaCode(VIRTUAL_PHONE_CLASS_AREA_CODE);
        pc.setLocalDialingMethod(VIRTUAL_PHONE_CLASS_LOCAL);
        pc.setLongDistanceDialingMethod(VIRTUAL_PHONE_CLASS_LONG);
        pc.setInternationalDialingMethod(VIRTUAL_PHONE_CLASS_INTERNATIONAL);
        return pc;
    }

    /**
     * Builds the virtual phone line; it refers to its class only by the name of
     * getDefaultVirtualPhoneClass, so both depend on VIRTUAL_PHONE_CLASS_NAME.
     */
    private static PhoneLine getDefaultVirtualPhoneLine()
    {
        PhoneLine line = new PhoneLine();
        line.setCalloutLine(VIRTUAL_PHONE_LINE_CALLOUT);
        
        line.setLineNumber(VIRTUAL_PHONE_LINE_LINENUMBER);
        line.setAnswerOnRing(VIRTUAL_PHONE_LINE_ANSWER_ON_RING);
        line.setCallinContactScript(VIRTUAL_PHONE_LINE_CONTACT_SCRIPT);
        line.setCallinScriptPackage(VIRTUAL_PHONE_LINE_SCRIPT_PACKAGE);
        line.setInitialCountry(VIRTUAL_PHONE_LINE_INITIAL_COUNTRY);
        line.setInitialLanguage(VIRTUAL_PHONE_LINE_INITIAL_LANGUAGE);
        
        line.setPhoneLineClass(getDefaultVirtualPhoneClass().getName());
        return line;
    }

    /*
     * 1. Default values of created node
     */
    private Node getDefaultNode()
    {
        // Builds an unsaved node for the configured id: active, stopped, deployed, with default
        // components, the configured URL and the local host's name and IP.
        Node node;

        if (NodeType.valueOf(nodeType) == NodeType.APPLICATION_SERVER)
            node = new ApplicationServerNodeImpl();
        else
            node = new NotificationServerNodeImpl();

        node.setId(nodeId);
        node.setName(nodeName);
        node.setStatus(Status.ACTIVE);
        node.setActivityStatus(ActivityStatus.STOPPED);
        node.setDeploymentStatus(DeploymentStatus.DEPLOYED);
        // Components are created after the concrete node class is chosen, because
        // getDefaultNodeComponents branches on node.getType().
        node.setComponents(getDefaultNodeComponents(node));
        node.setURL(nodeURL);

        // If the local host can't be resolved, the error is logged and the node is still returned,
        // without host name or IP.
        try
        {
            InetAddress ia = InetAddress.getLocalHost();
            node.setHostName(ia.getHostName());
            node.setHostIP(InetSupport.getLocalHostIP(ia.getHostAddress()));
        }
        catch (java.net.UnknownHostException e)
        {
            getLogger().error(e.toString(), e);
        }

        return node;
    }

    private Node getExistingNode()
    {
        // A null result means no node has this id, and insertDefaultNode then creates one.
        Node node = getNodeService().getNodeById(nodeId);
        if (null == node)
            return node;

        // An existing node gets the same status, URL and host refresh as a new one, but keeps its
        // stored components.
        node.setStatus(Status.ACTIVE);
        node.setActivityStatus(ActivityStatus.STOPPED);
        node.setDeploymentStatus(DeploymentStatus.DEPLOYED);
        node.setURL(nodeURL);

        try
        {
            InetAddress ia = InetAddress.getLocalHost();
            node.setHostName(ia.getHostName());
            node.setHostIP(InetSupport.getLocalHostIP(ia.getHostAddress()));
        }
        catch (java.net.UnknownHostException e)
        {
            getLogger().error(e.toString(), e);
        }

        return node;
    }
    
    /**
     * Registers six recurring jobs with the persistent scheduler. Each gets a JobDetail carrying
     * its bean name under BEAN_NAME and a CronTrigger whose name and cron expression come from
     * STRINGS. An exception is printed and stops the remaining registrations, but main carries on.
     */
    public void populateScheduleIfNecessary()
    {
        try
        {

            JobType processExpiredDataJob = SchedulableAPEJobs.PROCESS_EXPIRED_DATA;
            JobDetail detailProcessExpiredData = new JobDetail(processExpiredDataJob
                    .getName(), processExpiredDataJob.getGroup(), processExpiredDataJob
                    .getJobClass());
            // The scheduler is told not to re-run this job if it was interrupted by a scheduler
            // failure.
            detailProcessExpiredData.setRequestsRecovery(false);
            detailProcessExpiredData.getJobDataMap().put(JobParameter.BEAN_NAME.toString(),
                    processExpiredDataJob.getBeanName().toString());

            // one week in milliseconds
            long oneWeekMilliSeconds = 604800000L;
            // Worked numbers: 604800000 ms is 7 x 24 x 3600 x 1000, one week; four times that is
            // 2419200000 ms.
            long fourWeekMilliSeconds = oneWeekMilliSeconds * 4;
            long oneWeek = 604800000L;

            // The archive period gets one week, the purge period four weeks and the expired
            // coverage retention one week; recipient performance retention takes the parameter's
            // own default.
            detailProcessExpiredData.getJobDataMap().put(
                    JobParameter.ARCHIVE_RUNTIME_DATA_PERIOD.toString(), oneWeekMilliSeconds);
            detailProcessExpiredData.getJobDataMap().put(
                    JobParameter.PURGE_ARCHIVE_DATA_PERIOD.toString(), fourWeekMilliSeconds);
            detailProcessExpiredData.getJobDataMap().put(
                    JobParameter.EXPIRED_COVERAGES_RETENTION_PERIOD.toString(), oneWeek);
            detailProcessExpiredData.getJobDataMap().put(
                    JobParameter.RECIPIENT_PERFORMANCE_RETENTION_PERIOD.toString(),
                    JobParameter.RECIPIENT_PERFORMANCE_RETENTION_PERIOD.defaultLongValue());

            // Trigger name STRINGS[0] with cron expression STRINGS[8]; the job group is reused as
            // the trigger group.
            CronTrigger triggerProcessExpiredData = new CronTrigger(
                    STRINGS[0], processExpiredDataJob.getGroup(),
                    STRINGS[8]);
            triggerProcessExpiredData.setJobName(processExpiredDataJob.getName());
            triggerProcessExpiredData.setJobGroup(processExpiredDataJob.getGroup());
            // A fire time missed while the scheduler was down is skipped rather than run late.
            triggerProcessExpiredData.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);

            // The trigger carries the detail's data map, so both hold the bean name and the
            // periods.
            triggerProcessExpiredData.setJobDataMap(detailProcessExpiredData.getJobDataMap());

            // A failure here jumps to the catch, and none of the later five jobs is registered.
            getPersistentSchedulerManager().scheduleNewJob(detailProcessExpiredData,
                    triggerProcessExpiredData);

            JobType jobCheckServiceProviders = SchedulableAPEJobs.CHECK_SERVICE_PROVIDERS;
            JobDetail detailCheckServiceProviders = new JobDetail(jobCheckServiceProviders
                    .getName(), jobCheckServiceProviders.getGroup(), jobCheckServiceProviders
                    .getJobClass());
            detailCheckServiceProviders.setRequestsRecovery(false);

            detailCheckServiceProviders.getJobDataMap().put(JobParameter.BEAN_NAME.toString(),
                    jobCheckServiceProviders.getBeanName().toString());

            // The service provider, integration service and simple response choice triggers all
            // use cron expression STRINGS[7], so they fire on the same schedule.
            CronTrigger triggerCheckServiceProviders = new CronTrigger(
                    STRINGS[9],
                    jobCheckServiceProviders.getGroup(),
                    STRINGS[7]);

            triggerCheckServiceProviders.setJobName(jobCheckServiceProviders.getName());
            triggerCheckServiceProviders.setJobGroup(jobCheckServiceProviders.getGroup());
            triggerCheckServiceProviders.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);

            triggerCheckServiceProviders.setJobDataMap(detailCheckServiceProviders
                    .getJobDataMap());

            getPersistentSchedulerManager().scheduleNewJob(detailCheckServiceProviders,
                    triggerCheckServiceProviders);
            
            JobType jobCheckIntegrationServices = SchedulableAPEJobs.CHECK_INTEGRATION_SERVICES;
            JobDetail detailCheckIntegrationServices = new JobDetail(jobCheckIntegrationServices
                    .getName(), jobCheckIntegrationServices.getGroup(), jobCheckIntegrationServices
                    .getJobClass());
            detailCheckIntegrationServices.setRequestsRecovery(false);

            detailCheckIntegrationServices.getJobDataMap().put(JobParameter.BEAN_NAME.toString(),
                    jobCheckIntegrationServices.getBeanName().toString());

            CronTrigger triggerCheckIntegrationServices = new CronTrigger(
                    STRINGS[4],
                    jobCheckIntegrationServices.getGroup(),
                    STRINGS[7]);

            triggerCheckIntegrationServices.setJobName(jobCheckIntegrationServices.getName());
            triggerCheckIntegrationServices.setJobGroup(jobCheckIntegrationServices.getGroup());
            triggerCheckIntegrationServices.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);

            triggerCheckIntegrationServices.setJobDataMap(detailCheckIntegrationServices
                    .getJobDataMap());

            getPersistentSchedulerManager().scheduleNewJob(detailCheckIntegrationServices,
                    triggerCheckIntegrationServices);

            JobType deleteExpiredWorkPlansJob = SchedulableAPEJobs.DELETE_EXPIRED_SIMPLE_RESPONSE_CHOICES;
            JobDetail deleteExpiredWorkPlansDetail = new JobDetail(deleteExpiredWorkPlansJob
                    .getName(), deleteExpiredWorkPlansJob.getGroup(),
                    deleteExpiredWorkPlansJob.getJobClass());
            deleteExpiredWorkPlansDetail.setRequestsRecovery(false);
            deleteExpiredWorkPlansDetail.getJobDataMap().put(JobParameter.BEAN_NAME.toString(),
                    deleteExpiredWorkPlansJob.getBeanName().toString());

            CronTrigger deleteExpiredWorkPlansTrigger = new CronTrigger(
                    STRINGS[2],
                    deleteExpiredWorkPlansJob.getGroup(),
                    STRINGS[7]);
            deleteExpiredWorkPlansTrigger.setJobName(deleteExpiredWorkPlansJob.getName());
            deleteExpiredWorkPlansTrigger.setJobGroup(deleteExpiredWorkPlansJob.getGroup());
            deleteExpiredWorkPlansTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);

            deleteExpiredWorkPlansTrigger
                    .setJobDataMap(deleteExpiredWorkPlansDetail.getJobDataMap());

            getPersistentSchedulerManager().scheduleNewJob(deleteExpiredWorkPlansDetail,
                    deleteExpiredWorkPlansTrigger);

            JobType calendarBasedRotationJob = SchedulableAPEJobs.CALENDAR_BASED_ROTATION;
            JobDetail calendarBasedRotationDetail = new JobDetail(calendarBasedRotationJob
                    .getName(), calendarBasedRotationJob.getGroup(), calendarBasedRotationJob
                    .getJobClass());
            calendarBasedRotationDetail.setRequestsRecovery(false);
            calendarBasedRotationDetail.getJobDataMap().put(JobParameter.BEAN_NAME.toString(),
                    calendarBasedRotationJob.getBeanName().toString());

            // Calendar rotation has its own cron expression, STRINGS[3].
            CronTrigger calendarBasedRotationTrigger = new CronTrigger(
                    STRINGS[1], calendarBasedRotationJob.getGroup(),
                    STRINGS[3]);
            calendarBasedRotationTrigger.setJobName(calendarBasedRotationJob.getName());
            calendarBasedRotationTrigger.setJobGroup(calendarBasedRotationJob.getGroup());
            calendarBasedRotationTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);

            calendarBasedRotationTrigger.setJobDataMap(calendarBasedRotationDetail
                    .getJobDataMap());

            getPersistentSchedulerManager().scheduleNewJob(calendarBasedRotationDetail,
                    calendarBasedRotationTrigger);

            JobType jobDeleteExpiredURLAliases = SchedulableAPEJobs.DELETE_EXPIRED_URL_ALIASES;
            JobDetail detailDeleteExpiredURLAliases = new JobDetail(jobDeleteExpiredURLAliases
                    .getName(), jobDeleteExpiredURLAliases.getGroup(), jobDeleteExpiredURLAliases
                    .getJobClass());
            detailDeleteExpiredURLAliases.setRequestsRecovery(false);

            detailDeleteExpiredURLAliases.getJobDataMap().put(JobParameter.BEAN_NAME.toString(),
                    jobDeleteExpiredURLAliases.getBeanName().toString());

            // URL alias cleanup uses cron expression STRINGS[5].
            CronTrigger triggerDeleteExpiredURLAliases = new CronTrigger(
                    STRINGS[6],
                    jobDeleteExpiredURLAliases.getGroup(),
                    STRINGS[5]);

            triggerDeleteExpiredURLAliases.setJobName(jobDeleteExpiredURLAliases.getName());
            triggerDeleteExpiredURLAliases.setJobGroup(jobDeleteExpiredURLAliases.getGroup());
            triggerDeleteExpiredURLAliases.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);

            triggerDeleteExpiredURLAliases.setJobDataMap(detailDeleteExpiredURLAliases
                    .getJobDataMap());

            getPersistentSchedulerManager().scheduleNewJob(detailDeleteExpiredURLAliases,
                    triggerDeleteExpiredURLAliases);

        }
        catch (Exception e)
        {
            // Errors are only printed; the caller is not told that scheduling stopped.
            e.printStackTrace();
        }

    }

    /*
     * 2. Default node components
     */
    private Set<NodeComponentModel> getDefaultNodeComponents(Node node)
    {
        // Application server nodes first get five extra components; then every node gets the
        // common components and, when installPhoneEngine is set, a phone engine.
        Set<NodeComponentModel> components = new HashSet<NodeComponentModel>();

        if (node.getType() == NodeType.APPLICATION_SERVER)
        {
            components.add(createComponent(node, ComponentType.PROCESS_BROKER));
            components.add(createComponent(node, ComponentType.NOTIFICATION_RESOLUTION_ENGINE));
            components.add(createComponent(node, ComponentType.NOTIFICATION_RSP_PROCESSOR));
            components.add(createComponent(node, ComponentType.NOTIFICATION_DISPATCHER));
            components.add(createComponent(node, ComponentType.SERVICE_BROKER));
        }

        components.add(createComponent(node, ComponentType.HEALTH_MONITOR));
        components.add(createComponent(node, ComponentType.NODE_MANAGER));
        components.add(createComponent(node, ComponentType.AUDIT_WRITER));
        // Device engines get a name built from the node name, a space and the engine constant;
        // other components are named after their type through the two-argument createComponent.
        components.add(createComponent(node, ComponentType.VDEVICE_DEVICE_ENGINE, nodeName + " "
                + VDEVICE_ENGINE_NAME));
        components.add(createComponent(node, ComponentType.RESOURCE_BROKER));
        components.add(createComponent(node, ComponentType.SNPP_DEVICE_ENGINE, nodeName + " "
                + SNPP_ENGINE_NAME));
        components.add(createComponent(node, ComponentType.WCTP_DEVICE_ENGINE, nodeName + " "
                + WCTP_ENGINE_NAME));
        components.add(createComponent(node, ComponentType.RESOURCE_BROKER));
        // The phone engine depends on the flag main sets before insertDefaultNode runs.
        if (installPhoneEngine)
            components.add(createComponent(node, ComponentType.PHONE_DEVICE_ENGINE, nodeName + " "
                    + PHONE_ENGINE_NAME));

        return components;
    }

    private NodeComponentModel createComponent(Node node, ComponentType type)
    {
        // Names the component by the string form of its type.
        return createComponent(node, type, type.toString());
    }

    private NodeComponentModel createComponent(Node node, ComponentType type, String name)
    {
        // New components start STOPPED and point back at their node.
        NodeComponentModel comp = new NodeComponentModelImpl();
        comp.setName(name);
        comp.setType(type);
        comp.setNode(node);
        comp.setActivityStatus(ActivityStatus.STOPPED);
        return comp;
    }

    /**
     * Retrieves the default configuration.
     * @return configuration List.
     */
    private List<QualifiedConfigurationParameter> getDefaultConfiguration(Node node)
    {
        // This local nodeId shadows the static field and is taken from the node passed in.
        long nodeId = node.getId();
        List<QualifiedConfigurationParameter> configuration = new ArrayList<QualifiedConfigurationParameter>();

        // All stored configuration is loaded once, so that global health monitor settings already
        // present are updated rather than created again.
        QualifiedConfigurationParameterMap allConfiguration = getConfigurationDAO()
                .getAllConfiguration();

        // Health Monitor Default Configuration
        if (propertySet(smtpSender))
            configuration.add(createOrUpdateGlobalParameter(allConfiguration,
                    ConfigurationParameterKey.HM_MAIL_SENDER, ComponentType.HEALTH_MONITOR,
                    smtpSender));

        // Mail settings are global, with no node id, and are written only when the property was
        // given, so an omitted property leaves a stored value as it is.
        if (propertySet(smtpHost))
            configuration.add(createOrUpdateGlobalParameter(allConfiguration,
                    ConfigurationParameterKey.HM_MAIL_HOST, ComponentType.HEALTH_MONITOR, smtpHost));

        if (propertySet(smtpPort))
            configuration.add(createOrUpdateGlobalParameter(allConfiguration,
                    ConfigurationParameterKey.HM_MAIL_PORT, ComponentType.HEALTH_MONITOR, smtpPort));

        if (propertySet(smtpRecipient))
            configuration.add(createOrUpdateGlobalParameter(allConfiguration,
                    ConfigurationParameterKey.HM_MAIL_RECIPIENT, ComponentType.HEALTH_MONITOR,
                    smtpRecipient));

        if (propertySet(target))
            configuration.add(createOrUpdateGlobalParameter(allConfiguration,
                    ConfigurationParameterKey.HM_NOTIFICATION_TARGET, ComponentType.HEALTH_MONITOR,
                    target));

        // Unlike the mail settings, the executable is stored for this node only.
        if (propertySet(executable))
            configuration.add(new QualifiedConfigurationParameter(
                    ConfigurationParameterKey.HM_EXECUTABLE, nodeId,
                    ComponentType.HEALTH_MONITOR, executable));

        if (installPhoneEngine)
        {
            // The phone settings are stored for this node under the phone engine component type.
            configuration.add(new QualifiedConfigurationParameter(
                    ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_SCRIPT_PACKAGE, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, VIRTUAL_PHONE_LINE_SCRIPT_PACKAGE));
            configuration.add(new QualifiedConfigurationParameter(
                    ConfigurationParameterKey.PHONE_DEFAULT_INITIAL_COUNTRY, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, VIRTUAL_PHONE_LINE_INITIAL_COUNTRY));

            configuration.add(new QualifiedConfigurationParameter(
                    ConfigurationParameterKey.PHONE_DEFAULT_PHONE_LINE_CLASS, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, VIRTUAL_PHONE_CLASS_NAME));

            configuration.add(new QualifiedConfigurationParameter(
                    ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, DE_MAXIMUM_OUTBOUND_JOBS));

            configuration.add(new QualifiedConfigurationParameter(
                    ConfigurationParameterKey.PHONE_DEFAULT_INITIAL_LANGUAGE, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, PHONE_DEFAULT_INITIAL_LANGUAGE));

            // XStream turns the default phone line and phone class objects into XML strings that
            // are stored as configuration values.
            XStream stream = new XStream();
            String defaultVirtualPhoneLine = stream.toXML(getDefaultVirtualPhoneLine());
            configuration.add(new QualifiedConfigurationParameter(
                    ConfigurationParameterKey.PHONE_LINE_XML_DESCRIPTION, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, defaultVirtualPhoneLine));

            configuration.add(new QualifiedConfigurationParameter(
                    ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_CONTACT_SCRIPT, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, VIRTUAL_PHONE_LINE_CONTACT_SCRIPT));

            configuration.add(new QualifiedConfigurationParameter(
                    ConfigurationParameterKey.PHONE_USE_VIRTUAL_PHONE, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, PHONE_USE_VIRTUAL_PHONE));

            String defaultVirtualPhoneClass = stream.toXML(getDefaultVirtualPhoneClass());
            // The phone class XML goes through addValueToNodeParameter, which may combine it with
            // a phone class value already stored.
            QualifiedConfigurationParameter phoneClass = addValueToNodeParameter(nodeId,
                    allConfiguration, ConfigurationParameterKey.PHONE_CLASS_XML_DESCRIPTION,
                    defaultVirtualPhoneClass);
            configuration.add(phoneClass);
        }

        // Default logging
        for (NodeComponentModel component : node.getComponents())
        {
            // Adds one log-to-file entry for each component of the node, keyed by component type,
            // each with the value STRINGS[36].
            configuration.add(new QualifiedConfigurationParameter(
                    ConfigurationParameterKey.LM_LOG_TO_FILE, nodeId, component.getType(), STRINGS[36]));
        }

        return configuration;
    }

    /**
     * @return nodeService
     */
    private NodeService getNodeService()
    {

        // Looks up the bean named STRINGS[33] on first use and caches it; the getters below work
        // the same way with their own bean names.
        if (nodeService == null)
            nodeService = (NodeService) getApplicationContext().getBean(STRINGS[33]);
        return nodeService;
    }

    private NodeDAO getNodeDAO()
    {
        if (nodeDAO == null)
            nodeDAO = (NodeDAO) getApplicationContext().getBean(STRINGS[34]);
        return nodeDAO;
    }

    private NodeComponentDAO getNodeComponentDAO()
    {
        if (nodeComponentDAO == null)
            nodeComponentDAO = (NodeComponentDAO) getApplicationContext().getBean(
                    STRINGS[32]);
        return nodeComponentDAO;
    }

    /**
     * @return the configurationDAO
     */
    public ConfigurationDAO getConfigurationDAO()
    {

        if (configurationDAO == null)
            configurationDAO = (ConfigurationDAO) getApplicationContext().getBean(
                    STRINGS[31]);
        return configurationDAO;
    }

    /**
     * @return the schedulerManager
     */
    public SchedulerManager getPersistentSchedulerManager()
    {
        if (persistentSchedulerManager == null)
            persistentSchedulerManager = (SchedulerManager) getApplicationContext().getBean(
                    STRINGS[19]);
        return persistentSchedulerManager;
    }

    public List<Node> getNodes()
    {
        // Returns every node as the node DAO reports it; the Spring context is loaded first if no
        // earlier call did so.
        return getNodeDAO().getAllNodes();
    }

    /**
     * Get node by id from DB, to find out wherther its id exists in the database.
     * If exists, reuse it, otherwise create a new one.
     * 
     * @return id of the node.
     */
    public long insertDefaultNode()
    {

        // The existing-node branch re-saves the node with refreshed status and host details, then
        // deletes its node-level log directory settings. The new-node branch saves the node, then
        // its components, then its default configuration.
        Node node = getExistingNode();
        if (node == null)
        {
            node = getDefaultNode();

            getNodeService().saveOrUpdate(node);

            // Save NodeComponents to the database
            for (NodeComponentModel comp : node.getComponents())
            {
                getNodeComponentDAO().saveOrUpdate(comp);
            }

            // Save configuration to the database
            for (QualifiedConfigurationParameter param : getDefaultConfiguration(node))
            {
                getConfigurationDAO().saveOrUpdate(param);
            }
        }
        else
        {
            getNodeService().saveOrUpdate(node);
            // Only this node's own parameters are scanned; those keyed LM_LOG_DIRECTORY or
            // SCRIPT_LOG_DIRECTORY are deleted and all others are kept.
            Map<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> nodeConf = getConfigurationDAO()
                    .getAllNodeConfiguration(new Long(node.getId()));
            for (Map.Entry<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> entry : nodeConf
                    .entrySet())
            {
                if (entry.getKey().getParameterKey().equals(
                        ConfigurationParameterKey.LM_LOG_DIRECTORY)
                        || entry.getKey().getParameterKey().equals(
                                ConfigurationParameterKey.SCRIPT_LOG_DIRECTORY))
                {
                    getConfigurationDAO().delete(entry.getValue());
                }
            }
        }
        // The id of the saved node, which main stores in the static field and writes into the
        // properties file.
        return node.getId();
    }

    public void uninstallNode()
    {
        // Reads the static nodeId, so extractProperties or main must have set it first.
        Node node = getNodeDAO().getNodeById(nodeId);
        if (removeNode)
        {
            getNodeDAO().removeNode(node);
        }
        else
        {
            node.setDeploymentStatus(DeploymentStatus.NOT_DEPLOYED);
            getNodeDAO().saveOrUpdate(node);
        }

    }

    public void markNodeAsDeployed()
    {
        // Sets DEPLOYED on the node with the static nodeId and saves it.
        Node node = getNodeDAO().getNodeById(nodeId);
        node.setDeploymentStatus(DeploymentStatus.DEPLOYED);
        getNodeDAO().saveOrUpdate(node);
    }

    /**
     * @param args
     */
    public static void main(java.lang.String[] args)
    {
        // The session is opened here and bound to its factory in
        // TransactionSynchronizationManager, so Spring-managed Hibernate access on this thread
        // uses it.
        Session sess = null;
        try
        {
            // The system properties must be in the static fields before any other step.
            extractProperties();
            InstallerService uninstaller = new InstallerServiceImpl();
            SessionFactory sf = (SessionFactory) uninstaller.getApplicationContext().getBean(STRINGS[13]);
            sess = sf.openSession(); 
            TransactionSynchronizationManager.bindResource(sf, new SessionHolder(sess));
            
            uninstaller.populateScheduleIfNecessary();
            // Each step is flushed so its changes are written before the next step runs.
            sess.flush();
            uninstaller.adjustCompanyQuotas();
            sess.flush();
            // Node work needs name, URL and type all non-empty; otherwise the run only schedules
            // jobs and adjusts quotas.
            if (propertySet(nodeName) && propertySet(nodeURL) && propertySet(nodeType)
                    && NodeType.valueOf(nodeType) != null)
            {
                installPhoneEngine = propertySet(System
                        .getProperty(STRINGS[11])) ? true : false;
                long nodeId = uninstaller.insertDefaultNode();
                sess.flush();
                // Stores the returned id in the static field, so later instance methods use the
                // node that was actually saved.
                InstallerServiceImpl.nodeId = nodeId;
                String propertiesPath = installPath + STRINGS[12];
                // A missing properties file raises AlarmPointException, which the Throwable
                // handler turns into the usage text and exit code 1.
                if (!(new File(propertiesPath)).exists())
                    throw new AlarmPointException(propertiesPath + STRINGS[14]);
                // initialize runs before the same UniversalTripleDES instance loads and stores the
                // properties.
                UniversalTripleDES des = new UniversalTripleDES();
                des.initialize();
                Properties p = des.loadProperties(propertiesPath);
                // Writes the node id as a decimal string under key STRINGS[10]; for example, id 42
                // is stored as "42".
                p.setProperty(STRINGS[10], String.valueOf(nodeId));
                des.storeProperties(p, propertiesPath);
            }

            // Exit codes: 0 on success, 2 for a license violation, 1 for any other error through
            // printUsageAndExit.
            System.exit(0);
        }
        catch (AlarmPointLicenseViolatedException e)
        {
            // A license violation prints its stack trace and exits with code 2, without the usage
            // text.
            e.printStackTrace(System.err);
            System.exit(2);
        }
        catch (Throwable e)
        {
            e.printStackTrace(System.err);
            printUsageAndExit();
        }
        finally
        {
            if (sess!=null)
            {
                sess.close();
            }
        }
    }

    public static void extractProperties()
    {
        // Each setting comes from a system property named by a STRINGS entry; a missing property
        // leaves the field null.
        installPath = System.getProperty(STRINGS[22]);
        try
        {
            // Long.valueOf throws on a missing or non-numeric value, and nodeId then falls back to
            // 0.
            nodeId = Long.valueOf(System.getProperty(STRINGS[29]));
        }
        catch (Exception e)
        {
            nodeId = 0;
        }
        nodeName = System.getProperty(STRINGS[23]);
        nodeURL = System.getProperty(STRINGS[21]);
        nodeType = System.getProperty(STRINGS[25]);
        smtpSender = System.getProperty(STRINGS[26]);
        smtpHost = System.getProperty(STRINGS[30]);
        smtpPort = System.getProperty(STRINGS[20]);
        smtpRecipient = System.getProperty(STRINGS[27]);
        executable = System.getProperty(STRINGS[28]);
        target = System.getProperty(STRINGS[24]);
    }

    private static boolean propertySet(java.lang.String str)
    {
        // False for null and for the empty string, true for anything else, blanks included.
        return str != null && str.length() > 0;
    }

    private static void printUsageAndExit()
    {
        // Prints four usage lines to standard error, then ends the JVM with exit code 1.
        System.err.println(STRINGS[16]);
        System.err
                .println(STRINGS[17]);
        System.err
                .println(STRINGS[15]);
        System.err
                .println(STRINGS[18]);
        System.exit(1);
    }
    

    
    private QualifiedConfigurationParameter createOrUpdateGlobalParameter(
            QualifiedConfigurationParameterMap set, ConfigurationParameterKey key,
            ComponentType type, String value)
    {
        // A key with no host or node id but with the given component type matches the global entry
        // for that parameter in the map.
        QualifiedConfigurationParameterKey pk = new QualifiedConfigurationParameterKey();
        pk.setComponentType(type);
        pk.setHost(null);
        pk.setNodeId(null);
        pk.setParameterKey(key);
        QualifiedConfigurationParameter confParam = null;
        // When the entry exists, that stored parameter object gets the new value and is returned;
        // otherwise a new global parameter is created. For example, a stored mail host is
        // overwritten with the smtpHost property.
        if (set.containsKey(pk))
        {
            confParam = set.get(pk);
            confParam.setValue(value);
        }
        else
            confParam = new QualifiedConfigurationParameter(key, null, type, value);
        return confParam;
    }
    
    private QualifiedConfigurationParameter addValueToNodeParameter(Long nodeId,
            QualifiedConfigurationParameterMap set, ConfigurationParameterKey key,
            String value)
    {
        // Looks for a global entry of the key with no component type, host or node id.
        QualifiedConfigurationParameterKey pk = new QualifiedConfigurationParameterKey();
        pk.setComponentType(null);
        pk.setHost(null);
        pk.setNodeId(null);
        pk.setParameterKey(key);
        QualifiedConfigurationParameter confParam = null;
        if (set.containsKey(pk))
        {
            confParam = set.get(pk);
            // The first stored value decides the result. If it matches the new value ignoring
            // case, the stored parameter is returned unchanged. Otherwise a new parameter for this
            // node holds the stored values plus the new one: stored [A] and new B give [A, B].
            for (String existingValue : confParam.getValues())
            {
                if(existingValue.equalsIgnoreCase(value))
                {
                    return confParam;
                }
                else
                {
                    List<String> newValues = new ArrayList<String>(confParam.getValues());
                    newValues.add(value);
                    confParam = new QualifiedConfigurationParameter(key, nodeId, null, value);
                    confParam.setValues(newValues);
                    return confParam;
                }
            }
            // A stored parameter with no values is returned as it is.
            return confParam;
        }
        // With no stored entry, a new parameter with no node id and no component type holds only
        // this value.
        confParam = new QualifiedConfigurationParameter(key, null, null, value);
        return confParam;
    }
    
    public void adjustCompanyQuotas() {
        // Fetches the license service bean named STRINGS[35] on each call and has it adjust
        // company quotas; main runs this before any node work.
        LicenseService LicenseService = (LicenseService) getApplicationContext().getBean(STRINGS[35]);
        LicenseService.adjustCompanyQuotas();
        
    }
}
