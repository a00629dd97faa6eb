/*
 * Talks to the remote script web service for the IDE: it loads the organization tree, checks
 * branches out and in, and deletes package versions or packages. refresh sends a list request and
 * blocks until a callback fills an AtomicReference. The reply items are converted into nodes:
 * organization, package, version, per-type grouping, script. convertToItem turns nodes back into
 * items for check-in. The organization list is cached under a lock and loaded on first use. Every
 * request carries the stored credentials, the client address, the OS user property and a
 * timestamp, and every reply status goes through throwIfWSError.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.CheckInScriptItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.CheckInScriptItemResponse;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.CheckOutScriptItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.CheckOutScriptItemResponse;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.CheckoutScriptReturn;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.DeleteScriptItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.DeleteScriptPackageReturn;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.ListScriptItemReturn;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.ListScriptItems;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.ListScriptItemsResponse;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.NameValuePair;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.ScriptItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Organization;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.OrganizationNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersionNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Root;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.RootNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackageNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptTypeNode;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.ProgressCallback;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.axis2.AxisFault;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

public class ScriptService {

    /**
     * Holds the twenty-five constant strings, field names, item types, status values, labels and
     * messages, that the code reads by position. An index must not be moved without updating every
     * use.
     */
    private static final String[] STRINGS;

    static {
        // Built once at class load, and each entry is passed through decode, so the array must be
        // filled before the protocol registration below reads entry 24.
        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")
        };

        /* Registers a socket factory that checks the server's certificate
         * and host name. */
        Protocol protocol = new Protocol(STRINGS[24],
                new SSLProtocolSocketFactory(), 443);
        // Registration is static and global to commons-httpclient, so it affects every HttpClient
        // use of this scheme in the JVM, not just this service, and it happens as soon as the
        // class loads.
        Protocol.registerProtocol(STRINGS[24], protocol);
    }

    private final Lock cacheLock = new ReentrantLock();
    private final AlarmPointWebServiceStub ws;
    private final WebserviceConnectionInfo connectionInfo;
    private List<Organization> cachedOrganizations;

    /** Reverses the character masking applied to the string table. */
    private static String decode(String masked) {
        // Works on a copy of the characters, so the argument string is left as it is.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles through five values by position. For example, index 7 gives 7 % 5 =
            // 2, so it uses the third value, and index 10 goes back to the first.
            switch (i % 5) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 7;
                    break;
                default:
                    mask = 85;
                    break;
            }
            // XOR undoes itself, so applying the same mask cycle a second time restores the input.
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes entries that decode to equal text share one instance.
        return new String(chars).intern();
    }

    /**
     * Package-private: the service is built inside this package from connection info that supplies
     * the URL, the credentials and the company for every request.
     */
    ScriptService(WebserviceConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
        try {
            this.ws = new AlarmPointWebServiceStub(connectionInfo.getURL());
            // The blocking loops below have no deadline of their own; they wait until a callback
            // stores a reply.
            this.ws._getServiceClient().getOptions().setTimeOutInMilliSeconds(0);
            this.ws._getServiceClient().getOptions().setProperty(
                    STRINGS[17], Boolean.FALSE);
        } catch (AxisFault e) {
            // An AxisFault from building the stub is rethrown unchecked, with the URL appended to
            // the message so the failing endpoint shows.
            throw new RuntimeException(
                    STRINGS[18] +
                    connectionInfo.getURL(), e);
        }
    }

    /**
     * Loads on first access only. The lock is reentrant, so calling refresh while already holding
     * it does not deadlock, and concurrent first callers trigger a single load.
     */
    private List<Organization> getCachedOrganizations() {
        try {
            cacheLock.lock();
            if (cachedOrganizations == null) {
                this.refresh();
            }
            return cachedOrganizations;
        } finally {
            cacheLock.unlock();
        }
    }

    /**
     * Replaces the cache with a fresh list from the server, holding cacheLock for the whole remote
     * round trip, so readers of the cache block until it finishes.
     */
    public void refresh() {
        try {
            cacheLock.lock();
            // Filled by whichever callback runs first; a non-null value is the signal that ends
            // the wait loop below.
            final AtomicReference<ListScriptItemsResponse> respRef
                    = new AtomicReference<ListScriptItemsResponse>();

            // An error is turned into a normal-looking reply whose status is the exception
            // message, so one path handles both outcomes: throwIfWSError then raises it as a web
            // service error.
            final AlarmPointWebServiceCallbackHandler handler
                    = new AlarmPointWebServiceCallbackHandler() {
                @Override
                public void receiveResultListScriptItems(
                        ListScriptItemsResponse response) {
                    respRef.set(response);

                    handlerNotify();
                }

                @Override
                public void receiveErrorListScriptItems(Exception error) {
                    ListScriptItemsResponse response
                            = new ListScriptItemsResponse();
                    ListScriptItemReturn listReturn
                            = new ListScriptItemReturn();
                    listReturn.setStatus(error.getLocalizedMessage());
                    response.set_return(listReturn);
                    respRef.set(response);

                    handlerNotify();
                }
            };

            // The same six header values (user, password, company, client IP, OS user property and
            // timestamp) are set on every request type in this class.
            ListScriptItems items = new ListScriptItems();
            items.setUser(this.connectionInfo.getUser());
            items.setPassword(this.connectionInfo.getPassword());
            items.setCompanyName(this.connectionInfo.getCompany());
            items.setClientIP(this.getIp());
            items.setClientOSUser(System.getProperty(STRINGS[11]));
            items.setClientTimestamp(this.getFormattedDate());

            // Starts an asynchronous call and returns at once, so the reply arrives on another
            // thread through the handler.
            ws.startListScriptItems(items, handler);

            try {
                // The reference is checked before waiting and the wait is timed. If the callback's
                // notifyAll happens between the check and the wait, the thread still wakes within
                // 5 seconds and sees the stored reply.
                while (respRef.get() == null) {
                    synchronized(this) {
                        this.wait(5000);
                    }
                }
            } catch (InterruptedException e) {
                // When interrupted, the cache becomes an empty list rather than staying null, so
                // later reads do not trigger another load.
                this.cachedOrganizations = Collections.emptyList();
                return;
            }

            ListScriptItemReturn lsir
                    = respRef.get().get_return();
            // Runs before the organizations are read, so on an error status the previous cache is
            // kept.
            this.throwIfWSError(lsir.getStatus());

            ScriptItem[] organizations = lsir.getOrganizations();
            // A new list is built, so callers holding the old list do not see it change.
            this.cachedOrganizations
                    = new ArrayList<Organization>(organizations.length);
            for (ScriptItem item : organizations) {
                this.cachedOrganizations.add(this.convertToOrganization(item));
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            cacheLock.unlock();
        }
    }

    /**
     * Called from the callback threads; it synchronizes on this, the same monitor the waiting
     * loops use, which notifyAll requires.
     */
    private void handlerNotify() {
        // Wakes up the thread waiting for the asynchronous web service reply
        try {
            synchronized (this) {
                this.notifyAll();
            }
        } catch (IllegalMonitorStateException e) {
        }
    }

    /**
     * Checks out the branch of the tree identified by the specified node.
     * @param node non-null
     * @return a new root holding the checked out organization
     */
    public Root checkoutBranch(Node node) {
        // The key sent to the server holds only the node's id and a type string chosen by its node
        // class. If node is none of the four checked kinds, the key goes out with no type.
        Validator.nonnull(node);
        try {
            CheckOutScriptItem item = new CheckOutScriptItem();
            item.setUser(this.connectionInfo.getUser());
            item.setPassword(this.connectionInfo.getPassword());
            item.setCompanyName(this.connectionInfo.getCompany());
            item.setClientIP(this.getIp());
            item.setClientOSUser(System.getProperty(STRINGS[11]));
            item.setClientTimestamp(this.getFormattedDate());

            ScriptItem key = new ScriptItem();
            key.setId(node.getId().toString());
            if (node instanceof OrganizationNode) {
                key.setType(STRINGS[5]);
            }
            if (node instanceof ScriptPackageNode) {
                key.setType(STRINGS[2]);
            }
            if (node instanceof PackageVersionNode) {
                key.setType(STRINGS[3]);
            }
            if (node instanceof ScriptNode) {
                key.setType(STRINGS[7]);
            }
            item.setKey(key);

            final AtomicReference<CheckOutScriptItemResponse> respRef
                    = new AtomicReference<CheckOutScriptItemResponse>();

            // Same pattern as refresh: an error becomes a reply carrying the error message as its
            // status, then the waiting thread is woken.
            AlarmPointWebServiceCallbackHandler handler
                    = new AlarmPointWebServiceCallbackHandler() {
                @Override
                public void receiveResultCheckOutScriptItem(
                        CheckOutScriptItemResponse response) {
                    respRef.set(response);

                    handlerNotify();
                }

                @Override
                public void receiveErrorCheckOutScriptItem(Exception error) {
                    CheckOutScriptItemResponse response
                            = new CheckOutScriptItemResponse();
                    CheckoutScriptReturn csr
                            = new CheckoutScriptReturn();
                    csr.setStatus(error.getLocalizedMessage());
                    response.set_return(csr);
                    respRef.set(response);

                    handlerNotify();
                }
            };

            ws.startCheckOutScriptItem(item, handler);

            // Unlike refresh, this wait does not hold cacheLock, so checkouts don't block cache
            // readers.
            try {
                while (respRef.get() == null) {
                    synchronized(this) {
                        this.wait(5000);
                    }
                }
            } catch (InterruptedException e) {
                // When interrupted, the caller gets an empty root instead of an exception.
                return new RootNode(
                        Localization.getLabel(STRINGS[12]));
            }

            CheckOutScriptItemResponse csir
                    = respRef.get();
            this.throwIfWSError(
                    csir.get_return().getStatus());
            // The returned item is always converted as an organization, whatever node kind was
            // requested, so the server's reply must be organization-shaped.
            ScriptItem scriptItem = csir.get_return().getItem();

            Node branchRoot = new RootNode(
                    Localization.getLabel(STRINGS[12]));

            // The branch is built under a new root and is not added to the cached organization
            // list.
            branchRoot.add(this.convertToOrganization(scriptItem));

            return (Root) branchRoot;
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when the callback reports cancellation, so callers must check for it. The
     * callback must not be null.
     */
    public TreeModel getTreeModel(ProgressCallback callback) {
        RootNode rootNode = new RootNode(
                Localization.getLabel(STRINGS[12]));
        this.buildSubtree(rootNode, callback);

        // Checked after building, because buildSubtree may stop early and leave a partial tree
        // that must not be shown.
        if (callback.isCanceled()) {
            return null;
        } else {
            return new DefaultTreeModel(rootNode);
        }
    }

    private void buildSubtree(RootNode root, ProgressCallback callback) {
        callback.setNote(StandardMessages.newInstance(STRINGS[23]));

        // Cancellation is polled before each organization, so a cancel stops the loop at the next
        // step.
        for (Iterator<Organization> iter
                = this.getOrganizations().iterator();iter.hasNext() &&
                        !callback.isCanceled();) {
            // The cast holds for cached entries because refresh fills the list only with results
            // of convertToOrganization.
            OrganizationNode copy = (OrganizationNode) iter.next();
            // Organizations whose depth is zero are left off the tree.
            if (copy.getDepth() > 0) {
                root.append(copy);
            }
        }
    }

    /**
     * Returns the cached list itself, loading it on first call.
     */
    public List<Organization> getOrganizations() {
        return this.getCachedOrganizations();
    }

    /**
     * Linear scan; with duplicate names the first pair wins, and a missing name yields null, which
     * the constructors and valueOf calls below receive as is.
     */
    private String findField(ScriptItem item, String field) {
        for (NameValuePair nvp : item.getFields()) {
            if (nvp.getName().equals(field)) {
                return nvp.getValue();
            }
        }
        return null;
    }

    /***************************************************************************
     * Convenience method to convert from web service data types to their
     * counterpart in the data model.
     * @param item a web service data type to read in
     * @return the matching data type that is a part of the data model
     */
    private OrganizationNode convertToOrganization(ScriptItem item) {
        // Integer.parseInt throws NumberFormatException if the id is not numeric, and that ends
        // the whole refresh.
        OrganizationNode organization = new OrganizationNode(
                Integer.parseInt(item.getId()),
                this.findField(item, STRINGS[9]));

        // A null child array means an organization with no packages, not an error.
        if (item.getChildren() != null) {
            for (ScriptItem child : item.getChildren()) {
                organization.add(this.convertToPackage(child));
            }
        }

        return organization;
    }

    private ScriptPackageNode convertToPackage(ScriptItem item) {
        // Enum valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException when the field is missing.
        ScriptPackageNode scriptPackage = new ScriptPackageNode(
                new Integer(item.getId()),
                this.findField(item, STRINGS[9]),
                ScriptPackageType.valueOf(
                        this.findField(item, STRINGS[0])),
                this.findField(item, STRINGS[10]));

        if (item.getChildren() != null) {
            for (ScriptItem child : item.getChildren()) {
                scriptPackage.add(this.convertToVersion(child));
            }
        }

        return scriptPackage;
    }

    private PackageVersionNode convertToVersion(ScriptItem item) {
        // The revision is parsed from a string, so a missing or non-numeric revision field throws
        // NumberFormatException.
        PackageVersionNode version = new PackageVersionNode(
                new Integer(item.getId()),
                this.findField(item, STRINGS[3]),
                new Long(this.findField(item, STRINGS[1])),
                ScriptPackageType.valueOf(
                        this.findField(item, STRINGS[0])),
                ScriptPackageVersionStatus.valueOf(
                        this.findField(item, STRINGS[4])),
                this.findField(item, STRINGS[8]));

        if (item.getChildren() == null) {
            return version;
        }
        // Groups scripts under one node per script type, in the enum's declaration order, and adds
        // only types that have at least one script. For example, with types A then B and children
        // typed B, A, B, the version gets an A node with one script, then a B node with two, in
        // their reply order. Children without a type field are dropped. Cost is types times
        // children.
        for (ScriptType type : ScriptType.values()) {
            ScriptTypeNode typeNode = new ScriptTypeNode(type);
            boolean added = false;
            for (ScriptItem child : item.getChildren()) {
                String scriptType
                        = this.findField(child, STRINGS[0]);

                if (scriptType != null
                        && ScriptType.valueOf(scriptType).equals(type)) {
                    typeNode.add(this.convertToScript(child));
                    added = true;
                }
            }
            if (added) {
                version.add(typeNode);
            }
        }

        return version;
    }

    /**
     * The script carries content only when the reply has the content field, so a listing without
     * content still builds a script node.
     */
    private ScriptNode convertToScript(ScriptItem item) {
        String content = this.findField(item, STRINGS[6]);
        if (content == null) {
            return new ScriptNode(new Integer(item.getId()),
                    this.findField(item, STRINGS[9]),
                    ScriptType.valueOf(this.findField(item, STRINGS[0])),
                    this.findField(item, STRINGS[8]));
        } else {
            return new ScriptNode(new Integer(item.getId()),
                    this.findField(item, STRINGS[9]),
                    ScriptType.valueOf(this.findField(item, STRINGS[0])),
                    this.findField(item, STRINGS[8]),
                    content);
        }
    }

    /***************************************************************************
     * Recursively converts a data model node and all of its children into
     * web service data elements.
     * @param node the node to convert
     * @return the web service representation of the node
     */
    private ScriptItem convertToItem(Node node) {
        // Only type, fields and children are set; each node kind gets a fixed field set that
        // mirrors what the convertTo methods read.
        ScriptItem item = new ScriptItem();

        if (node instanceof OrganizationNode) {
            item.setType(STRINGS[5]);
            OrganizationNode organization = (OrganizationNode) node;
            NameValuePair name = new NameValuePair();
            name.setName(STRINGS[9]);
            name.setValue(organization.getName());
            item.setFields(new NameValuePair[] { name });
        }
        if (node instanceof ScriptPackageNode) {
            item.setType(STRINGS[2]);
            ScriptPackageNode scriptPackage = (ScriptPackageNode) node;
            NameValuePair name = new NameValuePair();
            name.setName(STRINGS[9]);
            name.setValue(scriptPackage.getName());
            NameValuePair type = new NameValuePair();
            type.setName(STRINGS[0]);
            type.setValue(scriptPackage.getType().name());
            NameValuePair notes = new NameValuePair();
            notes.setName(STRINGS[10]);
            notes.setValue(scriptPackage.getDescription());
            item.setFields(new NameValuePair[] { name, type, notes });
        }
        // A version writes four fields: version string, revision, type and status.
        if (node instanceof PackageVersionNode) {
            item.setType(STRINGS[3]);
            PackageVersionNode version = (PackageVersionNode) node;
            NameValuePair v = new NameValuePair();
            v.setName(STRINGS[3]);
            v.setValue(version.getVersion());
            NameValuePair revision = new NameValuePair();
            revision.setName(STRINGS[1]);
            revision.setValue(version.getRevision().toString());
            NameValuePair type = new NameValuePair();
            type.setName(STRINGS[0]);
            type.setValue(version.getType().name());
            NameValuePair status = new NameValuePair();
            status.setName(STRINGS[4]);
            status.setValue(version.getStatus().name());
            item.setFields(new NameValuePair[] { v, revision, type, status });
        }
        if (node instanceof ScriptNode) {
            item.setType(STRINGS[7]);
            ScriptNode script = (ScriptNode) node;
            NameValuePair name = new NameValuePair();
            name.setName(STRINGS[9]);
            name.setValue(script.getName());
            NameValuePair type = new NameValuePair();
            type.setName(STRINGS[0]);
            type.setValue(script.getType().name());
            NameValuePair notes = new NameValuePair();
            notes.setName(STRINGS[8]);
            notes.setValue(script.getNotes());
            NameValuePair content= new NameValuePair();
            content.setName(STRINGS[6]);
            content.setValue(script.getContent());
            item.setFields(new NameValuePair[] { name, type, notes, content });
        }

        // Grouping nodes have no web service counterpart, so their scripts are lifted directly
        // into the version item. The result stays flat by script, and converting back regroups
        // them.
        List<ScriptItem> children = new ArrayList<ScriptItem>();
        for (Enumeration<Node> e = node.children(); e.hasMoreElements();) {
            Node child = e.nextElement();
            if (child instanceof ScriptTypeNode) {
                // Data model type is not represented in web service
                for (Enumeration<Node> f = child.children();
                        f.hasMoreElements();) {
                    children.add(this.convertToItem(f.nextElement()));
                }
            } else {
                children.add(this.convertToItem(child));
            }
        }

        // Always sets an array, empty for leaf nodes, never null.
        item.setChildren(children.toArray(new ScriptItem[children.size()]));

        return item;
    }

    /**
     * Linear search by id over the cached list (loading it if needed); returns null when no
     * organization matches.
     */
    public Organization getOrganization(Integer organizationId) {
        for (Organization organization : this.getCachedOrganizations()) {
            if (organization.getId().equals(organizationId)) {
                return organization;
            }
        }
        return null;
    }

    /**
     * The organization id must match a cached organization, since the lookup result is used
     * without a null check. Returns null when no package of that exact name exists.
     */
    public ScriptPackage getScriptPackage(Integer organizationId, String scriptPackage) {
        Organization organization = this.getOrganization(organizationId);

        for (Enumeration<ScriptPackage> iter
                = organization.children();iter.hasMoreElements();) {
            ScriptPackage _package = iter.nextElement();

            if (_package.getName().equals(scriptPackage)) {
                return _package;
            }
        }

        return null;
    }

    /**
     * Matches the package by id across every cached organization, then tests its versions for an
     * exact version string, so a stale package object still resolves against the current cache.
     */
    public boolean isPackageVersion(ScriptPackage packaage, String version) {
        for (Organization organization : this.getCachedOrganizations()) {
            for (Enumeration<ScriptPackage> i = organization.children();
                    i.hasMoreElements();) {
                ScriptPackage temp = i.nextElement();
                if (temp.getId().equals(packaage.getId())) {
                    for (Enumeration<PackageVersion> j = temp.children();
                            j.hasMoreElements();) {
                        PackageVersion pv = j.nextElement();
                        if (pv.getVersion().equals(version)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /***************************************************************************
     * Deletes the given package version on the web service.
     * @param packageVersion
     * @return the in-use flag reported by the web service
     */
    public boolean deleteScriptVersion(PackageVersion packageVersion) {
        // The delete key holds only the id and a type string, with no fields and no children.
        ScriptItem item = new ScriptItem();
        item.setId(packageVersion.getId().toString());
        item.setType(STRINGS[3]);

        return this.deleteItem(item);
    }

    /***************************************************************************
     * Deletes the given script package on the web service.
     * @param packaje non null
     * @return the in-use flag reported by the web service
     */
    public boolean deleteArchived(ScriptPackage packaje) {
        // Same key shape as a version delete, with the package type string instead.
        ScriptItem item = new ScriptItem();
        item.setId(packaje.getId().toString());
        item.setType(STRINGS[2]);

        return this.deleteItem(item);
    }

    /**
     * Unlike list and checkout, this is a blocking stub call, so no callback or wait loop is
     * needed.
     */
    private boolean deleteItem(ScriptItem item) {
        try {
            DeleteScriptItem request = new DeleteScriptItem();
            request.setUser(this.connectionInfo.getUser());
            request.setPassword(this.connectionInfo.getPassword());
            request.setCompanyName(this.connectionInfo.getCompany());
            request.setKey(item);
            request.setClientIP(this.getIp());
            request.setClientOSUser(System.getProperty(STRINGS[11]));
            request.setClientTimestamp(this.getFormattedDate());

            DeleteScriptPackageReturn dspr
                    = ws.DeleteScriptItem(request).get_return();
            this.throwIfWSError(dspr.getStatus());

            // The cache is not refreshed here; callers must call refresh to see the deletion.
            return dspr.getInUse();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /***************************************************************************
     * Checks in the single organization held by the given root.
     * @param root non null
     * @return the revision changes reported by the web service, an empty list
     * if there are none
     */
    public List<RevisionUpdate> checkInBranch(Root root) {
        // The root must hold exactly one organization node; zero or several children raise
        // IllegalArgumentException before any request is sent.
        try {
            CheckInScriptItem csi = new CheckInScriptItem();
            csi.setUser(this.connectionInfo.getUser());
            csi.setPassword(this.connectionInfo.getPassword());
            csi.setCompanyName(this.connectionInfo.getCompany());
            csi.setClientIP(this.getIp());
            csi.setClientOSUser(System.getProperty(STRINGS[11]));
            csi.setClientTimestamp(this.getFormattedDate());
            Enumeration<Node> orgs = root.children();
            if (!orgs.hasMoreElements()) {
                throw StandardExceptions.newInstance(IllegalArgumentException.class,
                        STRINGS[19]);
            }
            // Only the first child is taken; the next check rejects any root with a second one.
            OrganizationNode org = (OrganizationNode) orgs.nextElement();
            if (orgs.hasMoreElements()){
                throw StandardExceptions.newInstance(IllegalArgumentException.class,
                        STRINGS[20]);
            }
            // Converts the whole organization subtree, so every package, version and script under
            // it is sent in one request.
            csi.setItem(this.convertToItem(org));

            // Blocking call; its status is checked before the revision updates are read.
            CheckInScriptItemResponse response = ws.CheckInScriptItem(csi);
            this.throwIfWSError(response.get_return().getStatus());

            AlarmPointWebServiceStub.RevisionUpdate[] updates
                    = response.get_return().getRevisionUpdates();
            // The server may omit updates entirely, and that is reported as an empty list.
            if (updates == null) {
                return Collections.<RevisionUpdate>emptyList();
            }

            List<RevisionUpdate> revisions
                    = new ArrayList<RevisionUpdate>();
            for (AlarmPointWebServiceStub.RevisionUpdate ru : updates) {
                // Each update is matched against the submitted tree by organization name, package
                // name and old revision. Updates with no match are dropped silently.
                PackageVersion pv = this.findVersion(root, ru);
                if (pv != null) {
                    Long oldRevision = ru.getOldRevision();
                    Long newRevision = ru.getNewRevision();
                    RevisionUpdate update =  new RevisionUpdate(pv,
                            oldRevision, newRevision);
                    revisions.add(update);
                }
            }
            return revisions;
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not safe to share across
     * threads. The pattern and time zone come from the string table.
     */
    private String getFormattedDate() {
        SimpleDateFormat df = new SimpleDateFormat();
        df.setLenient(false);
        df.applyPattern(STRINGS[21]);
        df.setTimeZone(TimeZone.getTimeZone(STRINGS[22]));
        return df.format(new Date());
    }

    /**
     * Prefers the local host address. If that is a loopback address, it walks the network
     * interfaces and keeps the last address of each one until a non-loopback address turns up. The
     * result may still be loopback, or IPv6, which gives sixteen dotted numbers.
     */
    private String getIp() {
        try {
            InetAddress inetAddr = InetAddress.getLocalHost();

            if (inetAddr.isLoopbackAddress()) {
                for (Enumeration<NetworkInterface> eNet =
                        NetworkInterface.getNetworkInterfaces();
                        eNet.hasMoreElements() && inetAddr.isLoopbackAddress();) {
                    NetworkInterface net = eNet.nextElement();
                    // Each address replaces the previous one, so only the interface's last address
                    // counts for the loopback test in the outer loop.
                    for (Enumeration<InetAddress> eInet = net.getInetAddresses();
                            eInet.hasMoreElements();) {
                        inetAddr = eInet.nextElement();
                    }
                }
            }

            final byte[] rawAddr = inetAddr.getAddress();
            if (rawAddr == null) {
                return null;
            }

            StringBuilder builder = new StringBuilder();
            for (byte raw : rawAddr) {
                if (builder.length() != 0) {
                    builder.append('.');
                }
                builder.append((raw < 0) ? (raw + 256) : raw);
            }

            return builder.toString();
        } catch (UnknownHostException e) {
            // If anything goes wrong, return null
            return null;
        } catch (SocketException e) {
            return null;
        }
    }

    /***************************************************************************
     * Finds the package version of the root's organization that matches the
     * given update.
     * @param root non null
     * @param update non null. An old revision of 0 matches any version.
     * @return the matching version, or null if there is none
     */
    private PackageVersion findVersion(Root root,
            AlarmPointWebServiceStub.RevisionUpdate update) {
        // Only the root's first organization is searched, matching the single-organization rule
        // that checkInBranch enforces.
        Enumeration<Node> orgs = root.children();
        assert orgs != null && orgs.hasMoreElements();
        Organization organization = (Organization) orgs.nextElement();

        if (organization.getName().equals(update.getOrganizationName())) {
            for (Enumeration<ScriptPackage> packages
                    = organization.children();packages.hasMoreElements();) {
                ScriptPackage pack = packages.nextElement();

                if (pack.getName().equals(update.getPackageName())) {
                    for (Enumeration<PackageVersion> versions
                            = pack.children();versions.hasMoreElements();) {
                        PackageVersion version = versions.nextElement();

                        // An old revision of 0 matches the package's first version in child order.
                        // Otherwise, for example with old revision 3, only the version whose
                        // revision is 3 matches.
                        long oldRevision = update.getOldRevision();
                        if (oldRevision == 0L ||
                                oldRevision == version.getRevision().longValue()) {
                            return version;
                        }
                    }
                }
            }
        }

        // No matching version found
        return null;
    }

    /**
     * Exactly one status value passes; two specific values map to authentication and permission
     * exceptions, and any other status becomes a WebserviceException carrying it. A null status
     * throws NullPointerException.
     */
    private void throwIfWSError(String status) {
        if (status.equals(STRINGS[16])) {
            throw new AuthenticationException();
        } else if (status.equals(STRINGS[13])) {
            throw new PermissionException();
        } else if (!status.equals(STRINGS[15])) {
            throw StandardExceptions.newInstance(WebserviceException.class,
                    STRINGS[14], status);
        }
    }
}
