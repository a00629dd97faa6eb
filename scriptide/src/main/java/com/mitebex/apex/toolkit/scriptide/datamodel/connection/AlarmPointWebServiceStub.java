/*
 * Sends the requests of the script service over SOAP with Axis2 and turns the answers back into
 * beans by reflection. Each public operation method passes its request bean to call, which wraps
 * it in a SOAP 1.1 envelope through toOM and either waits for the answer or hands it to a
 * Callback. parse then fills a new response bean from the answer element. The wire format follows
 * the field names and field order of the nested beans, not their getters, so renaming or
 * reordering a field changes the XML.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.client.async.AxisCallback;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.OutInAxisOperation;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.wsdl.WSDLConstants;

/**
 * Client of the script web service (SOAP 1.1, document/literal). Each
 * request bean is sent as the body element named after its operation; the
 * answer is the element named after the operation plus "Response". A bean is
 * written as one child element a property, named after the property; arrays
 * repeat their element.
 */
public class AlarmPointWebServiceStub extends Stub {

    /**
     * Namespace of the operation names and of every element written; answers are read by local
     * name only, so their namespace is not checked.
     */
    public static final String NAMESPACE = "http://connection.datamodel.scriptide.toolkit.apex.mitebex.com";

    /**
     * Operation names, registered in this order by the constructor; each public method picks its
     * name by index, so this order must match those methods.
     */
    private static final String[] OPERATIONS = {
        "ListScriptItems", "CheckOutScriptItem", "CheckInScriptItem", "DeleteScriptItem"
    };

    /**
     * Numbers the AxisService of each stub so that no two stubs share a service name; it is read
     * and increased only under the class lock.
     */
    private static int counter = 0;

    public AlarmPointWebServiceStub(String targetEndpoint) throws AxisFault {
        this(null, targetEndpoint);
    }

    public AlarmPointWebServiceStub(ConfigurationContext configurationContext, String targetEndpoint)
            throws AxisFault {
        // The lock makes reading and increasing counter a single step when stubs are built on
        // several threads, so the first stub gets scriptService0 and the next scriptService1.
        synchronized (AlarmPointWebServiceStub.class) {
            _service = new AxisService("scriptService" + counter++);
        }
        for (String name : OPERATIONS) {
            // An out-in operation sends one message and expects one answer, the pattern every
            // operation here uses.
            AxisOperation operation = new OutInAxisOperation();
            operation.setName(new QName(NAMESPACE, name));
            _service.addOperation(operation);
        }
        _serviceClient = new ServiceClient(configurationContext, _service);
        _serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
    }

    public ListScriptItemsResponse ListScriptItems(ListScriptItems request) throws java.rmi.RemoteException {
        // The null callback makes call wait for the answer, whose body element is then read into a
        // ListScriptItemsResponse; a fault or a parse failure surfaces as an AxisFault, which is a
        // RemoteException.
        return parse(call(OPERATIONS[0], request, null), ListScriptItemsResponse.class);
    }

    public CheckOutScriptItemResponse CheckOutScriptItem(CheckOutScriptItem request)
            throws java.rmi.RemoteException {
        return parse(call(OPERATIONS[1], request, null), CheckOutScriptItemResponse.class);
    }

    public CheckInScriptItemResponse CheckInScriptItem(CheckInScriptItem request) throws java.rmi.RemoteException {
        return parse(call(OPERATIONS[2], request, null), CheckInScriptItemResponse.class);
    }

    public DeleteScriptItemResponse DeleteScriptItem(DeleteScriptItem request) throws java.rmi.RemoteException {
        return parse(call(OPERATIONS[3], request, null), DeleteScriptItemResponse.class);
    }

    /** Sends the request; the handler receives the answer or the error. */
    public void startListScriptItems(ListScriptItems request, final AlarmPointWebServiceCallbackHandler handler)
            throws java.rmi.RemoteException {
        // The request is sent with execute(false), so the callback may run after this method has
        // returned.
        call(OPERATIONS[0], request, new Callback() {
            void result(OMElement answer) throws AxisFault {
                // A parse error is thrown as AxisFault and routed to onError by
                // Callback.onMessage, so the handler gets either a result or an error.
                handler.receiveResultListScriptItems(parse(answer, ListScriptItemsResponse.class));
            }

            public void onError(Exception e) {
                handler.receiveErrorListScriptItems(e);
            }
        });
    }

    /** Sends the request; the handler receives the answer or the error. */
    public void startCheckOutScriptItem(CheckOutScriptItem request,
            final AlarmPointWebServiceCallbackHandler handler) throws java.rmi.RemoteException {
        call(OPERATIONS[1], request, new Callback() {
            void result(OMElement answer) throws AxisFault {
                handler.receiveResultCheckOutScriptItem(parse(answer, CheckOutScriptItemResponse.class));
            }

            public void onError(Exception e) {
                handler.receiveErrorCheckOutScriptItem(e);
            }
        });
    }

    /* Reports the answer of an asynchronous call, or the fault as an error. */
    private abstract static class Callback implements AxisCallback {
        /**
         * Set by call before the request is executed, so that onComplete can clean up the
         * transport of this exchange.
         */
        MessageContext outMessageContext;

        abstract void result(OMElement answer) throws AxisFault;

        public void onMessage(MessageContext messageContext) {
            try {
                result(messageContext.getEnvelope().getBody().getFirstElement());
            } catch (AxisFault e) {
                onError(e);
            }
        }

        public void onFault(MessageContext messageContext) {
            // Keeps only the reason text of the SOAP fault; it becomes the message of a new
            // exception, wrapped as an AxisFault.
            onError(AxisFault.makeFault(new Exception(
                    messageContext.getEnvelope().getBody().getFault().getReason().getText())));
        }

        public void onComplete() {
            try {
                // Releases the transport resources once the exchange has ended; if this fails, the
                // failure is reported to the handler as an error.
                outMessageContext.getTransportOut().getSender().cleanup(outMessageContext);
            } catch (AxisFault e) {
                onError(e);
            }
        }
    }

    /* Sends the bean; without a callback waits for the answer and returns its body element. */
    private OMElement call(String operation, Object request, Callback callback) throws AxisFault {
        // Creates a new OperationClient for each call, so no message state is shared between calls
        // on the same stub.
        OperationClient client = _serviceClient.createClient(new QName(NAMESPACE, operation));
        // The SOAP action is urn: plus the operation name, for example urn:CheckOutScriptItem.
        client.getOptions().setAction("urn:" + operation);
        SOAPFactory factory = OMAbstractFactory.getSOAP11Factory();
        SOAPEnvelope envelope = factory.getDefaultEnvelope();
        // Writes the bean as the single body child, named after the operation, with the namespace
        // bound to the prefix ns. For example, a CheckOutScriptItem request becomes
        // ns:CheckOutScriptItem, holding the Request fields that are set and then ns:key.
        envelope.getBody().addChild(toOM(factory, factory.createOMNamespace(NAMESPACE, "ns"), operation, request));
        MessageContext messageContext = new MessageContext();
        messageContext.setEnvelope(envelope);
        client.addMessageContext(messageContext);
        // Asynchronous path: the callback receives the answer or the error later, so call returns
        // null and leaves the transport for onComplete to clean up.
        if (callback != null) {
            callback.outMessageContext = messageContext;
            client.setCallback(callback);
            client.execute(false);
            return null;
        }
        try {
            client.execute(true);
            MessageContext answer = client.getMessageContext(WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            OMElement body = answer.getEnvelope().getBody().getFirstElement();
            // Forces the whole answer tree to be read now, because cleanupTransport in the finally
            // block releases the stream it is parsed from, and parse walks the children
            // afterwards.
            body.build();
            return body;
        } finally {
            // Runs after every synchronous call, including one where execute throws, so a failed
            // call still frees its transport.
            _serviceClient.cleanupTransport();
        }
    }

    /**
     * Writes the bean as an element with one child per non-null field, in the order that fields
     * returns. An array field yields one child per entry, all with the same name, and an empty
     * array yields none. Underscores are dropped from field names, so _return is written as
     * return.
     */
    private static OMElement toOM(OMFactory factory, OMNamespace ns, String name, Object bean) throws AxisFault {
        OMElement element = factory.createOMElement(name, ns);
        try {
            for (Field field : fields(bean.getClass())) {
                Object value = field.get(bean);
                String child = field.getName().replace("_", "");
                if (value != null && value.getClass().isArray()) {
                    for (int i = 0; i < Array.getLength(value); i++) {
                        element.addChild(toOMValue(factory, ns, child, Array.get(value, i)));
                    }
                } else if (value != null) {
                    element.addChild(toOMValue(factory, ns, child, value));
                }
            }
        } catch (IllegalAccessException e) {
            throw AxisFault.makeFault(e);
        }
        return element;
    }

    /* The instance fields of the bean class, those of its super classes first. */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Recurses until the direct superclass is Object, so superclass fields come first. For
        // CheckInScriptItem the order is user, password, companyName, clientIP, clientOSUser,
        // clientTimestamp, then item.
        if (type.getSuperclass() != Object.class) {
            fields.addAll(fields(type.getSuperclass()));
        }
        for (Field field : type.getDeclaredFields()) {
            // Skips static fields so that constants such as serialVersionUID never become
            // elements; the remaining fields are opened for reflective access, since they are
            // private.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static OMElement toOMValue(OMFactory factory, OMNamespace ns, String name, Object value)
            throws AxisFault {
        // Strings, numbers and booleans become a text element through toString, so an id of 7
        // becomes element id with text 7; any other value is written as a nested bean.
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            OMElement element = factory.createOMElement(name, ns);
            element.setText(value.toString());
            return element;
        }
        return toOM(factory, ns, name, value);
    }

    /**
     * Creates the bean through its no-argument constructor. For each field it collects every child
     * element whose local name equals the field name without underscores, so the child return
     * fills _return. Children that match no field are ignored.
     */
    private static <T> T parse(OMElement element, Class<T> type) throws AxisFault {
        try {
            T bean = type.newInstance();
            for (Field field : fields(type)) {
                Class<?> fieldType = field.getType();
                List<Object> values = new ArrayList<Object>();
                // Scans all children once per field, so repeated children with the same name keep
                // their document order.
                for (Iterator<?> i = element.getChildElements(); i.hasNext();) {
                    OMElement child = (OMElement) i.next();
                    if (child.getLocalName().equals(field.getName().replace("_", ""))) {
                        values.add(parseValue(child,
                                fieldType.isArray() ? fieldType.getComponentType() : fieldType));
                    }
                }
                // An array field always gets an array, of length zero when no child matched. For
                // example, two organizations children give organizations a ScriptItem array of
                // two, in answer order.
                if (fieldType.isArray()) {
                    Object array = Array.newInstance(fieldType.getComponentType(), values.size());
                    for (int i = 0; i < values.size(); i++) {
                        Array.set(array, i, values.get(i));
                    }
                    field.set(bean, array);
                } else if (!values.isEmpty()) {
                    field.set(bean, values.get(0));
                }
            }
            return bean;
        } catch (InstantiationException e) {
            throw AxisFault.makeFault(e);
        } catch (IllegalAccessException e) {
            throw AxisFault.makeFault(e);
        } catch (NumberFormatException e) {
            throw AxisFault.makeFault(e);
        }
    }

    private static Object parseValue(OMElement element, Class<?> type) throws AxisFault {
        // Only String, long and boolean fields are read as text; any other type, including
        // NameValuePair and ScriptItem, is read as a nested bean by parse.
        if (type == String.class) {
            return element.getText();
        } else if (type == long.class || type == Long.class) {
            // Surrounding whitespace is trimmed first, so the text 12 followed by a newline still
            // gives 12.
            return Long.valueOf(element.getText().trim());
        } else if (type == boolean.class || type == Boolean.class) {
            // Boolean.valueOf gives true only for the text true, in any letter case; any other
            // text, including an empty element, gives false.
            return Boolean.valueOf(element.getText().trim());
        }
        return parse(element, type);
    }

    /** The fields of every request: who asks, from where and when. */
    public static class Request {
        private String user;
        private String password;
        private String companyName;
        private String clientIP;
        private String clientOSUser;
        private String clientTimestamp;

        public void setUser(String user) {
            this.user = user;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setClientIP(String clientIP) {
            this.clientIP = clientIP;
        }

        public void setClientOSUser(String clientOSUser) {
            this.clientOSUser = clientOSUser;
        }

        public void setClientTimestamp(String clientTimestamp) {
            this.clientTimestamp = clientTimestamp;
        }
    }

    public static class ListScriptItems extends Request {
    }

    public static class CheckOutScriptItem extends Request {
        /**
         * Written as element key, holding the id, type, fields and children of the item.
         */
        private ScriptItem key;

        public void setKey(ScriptItem key) {
            this.key = key;
        }
    }

    public static class DeleteScriptItem extends Request {
        private ScriptItem key;

        public void setKey(ScriptItem key) {
            this.key = key;
        }
    }

    public static class CheckInScriptItem extends Request {
        private ScriptItem item;

        public void setItem(ScriptItem item) {
            this.item = item;
        }
    }

    /** The status every answer holds. */
    public static class Return {
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public static class ListScriptItemReturn extends Return {
        private ScriptItem[] organizations;

        public ScriptItem[] getOrganizations() {
            return organizations;
        }
    }

    public static class CheckoutScriptReturn extends Return {
        private ScriptItem item;

        public ScriptItem getItem() {
            return item;
        }
    }

    public static class CheckInScriptReturn extends Return {
        private RevisionUpdate[] revisionUpdates;

        public RevisionUpdate[] getRevisionUpdates() {
            return revisionUpdates;
        }
    }

    public static class DeleteScriptPackageReturn extends Return {
        private boolean inUse;

        public boolean getInUse() {
            return inUse;
        }
    }

    public static class ListScriptItemsResponse {
        /**
         * Filled from the child element return; the underscore is dropped when names are matched.
         */
        private ListScriptItemReturn _return;

        public ListScriptItemReturn get_return() {
            return _return;
        }

        public void set_return(ListScriptItemReturn value) {
            this._return = value;
        }
    }

    public static class CheckOutScriptItemResponse {
        private CheckoutScriptReturn _return;

        public CheckoutScriptReturn get_return() {
            return _return;
        }

        public void set_return(CheckoutScriptReturn value) {
            this._return = value;
        }
    }

    public static class CheckInScriptItemResponse {
        /**
         * Has no setter, because parse writes the field by reflection.
         */
        private CheckInScriptReturn _return;

        public CheckInScriptReturn get_return() {
            return _return;
        }
    }

    public static class DeleteScriptItemResponse {
        private DeleteScriptPackageReturn _return;

        public DeleteScriptPackageReturn get_return() {
            return _return;
        }
    }

    /** An item of the script tree: its id, kind, fields and children. */
    public static class ScriptItem {
        private String id;
        private String type;
        private NameValuePair[] fields;
        private ScriptItem[] children;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public NameValuePair[] getFields() {
            return fields;
        }

        public void setFields(NameValuePair[] fields) {
            this.fields = fields;
        }

        public ScriptItem[] getChildren() {
            return children;
        }

        public void setChildren(ScriptItem[] children) {
            this.children = children;
        }
    }

    public static class NameValuePair {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /** The revision a checked in package version got. */
    public static class RevisionUpdate {
        private String organizationName;
        private String packageName;
        private long oldRevision;
        private long newRevision;

        public String getOrganizationName() {
            return organizationName;
        }

        public String getPackageName() {
            return packageName;
        }

        public long getOldRevision() {
            return oldRevision;
        }

        public long getNewRevision() {
            return newRevision;
        }
    }
}
