/*
 * Tests the web service stub against an in-process HTTP server on a free loopback port. Each test
 * sets the status code and SOAP body to answer with, calls the stub, then checks both the parsed
 * result and the raw request the handler captured. Asynchronous calls deliver their outcome to a
 * callback on another thread. The tests pass it back through a one-slot queue and wait with a
 * timeout.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.DeleteScriptItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.ListScriptItems;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.ListScriptItemsResponse;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.ScriptItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Talks to a small SOAP server on 127.0.0.1 that this test starts. */
public class AlarmPointWebServiceStubTest {

    private HttpServer server;
    /**
     * These fields are written by the server's handler thread and read by the test thread, hence
     * volatile. request holds the last body received; code and answer are the reply to send.
     */
    private volatile String request;
    private volatile int code;
    private volatile String answer;
    private AlarmPointWebServiceStub stub;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when
        // building the stub's URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ws", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (int b = in.read(); b >= 0; b = in.read()) {
                    bytes.write(b);
                }
                request = bytes.toString("UTF-8");
                // Wraps answer in a SOAP envelope that binds the ns prefix to the stub's
                // namespace, so each test's answer can use ns: element names directly.
                byte[] body = ("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'"
                        + " xmlns:ns='" + AlarmPointWebServiceStub.NAMESPACE + "'><soapenv:Body>" + answer
                        + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
                // Passing the exact body length gives the client a fixed Content-Length reply
                // instead of a chunked one.
                exchange.sendResponseHeaders(code, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        stub = new AlarmPointWebServiceStub("http://127.0.0.1:" + server.getAddress().getPort() + "/ws");
        // Every test defaults to a success status; a test may change code before calling the stub.
        code = 200;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void listsScriptItemsAsynchronously() throws Exception {
        answer = "<ns:ListScriptItemsResponse><ns:return><ns:status>done</ns:status>"
                + "<ns:organizations><ns:id>7</ns:id><ns:type>org</ns:type>"
                + "<ns:fields><ns:name>title</ns:name><ns:value>Acme</ns:value></ns:fields>"
                + "<ns:children><ns:id>8</ns:id></ns:children><ns:children><ns:id>9</ns:id></ns:children>"
                + "</ns:organizations></ns:return></ns:ListScriptItemsResponse>";
        final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(1);
        ListScriptItems items = new ListScriptItems();
        items.setUser("bob");
        items.setCompanyName("Acme");
        stub.startListScriptItems(items, new AlarmPointWebServiceCallbackHandler() {
            @Override
            public void receiveResultListScriptItems(ListScriptItemsResponse response) {
                results.add(response);
            }

            @Override
            public void receiveErrorListScriptItems(Exception error) {
                results.add(error);
            }
        });
        // Waits up to 20 seconds for the callback. A timeout yields null and fails at the first
        // dereference below, while an error object fails the cast with ClassCastException.
        ListScriptItemsResponse response = (ListScriptItemsResponse) results.poll(20, TimeUnit.SECONDS);

        // The \w+: pattern accepts whatever namespace prefix the stub writes, and (?s) lets .*
        // span line breaks.
        assertTrue(request, request.matches("(?s).*<\\w+:ListScriptItems .*<\\w+:user>bob</\\w+:user>"
                + ".*<\\w+:companyName>Acme</\\w+:companyName>.*"));
        assertEquals("done", response.get_return().getStatus());
        ScriptItem org = response.get_return().getOrganizations()[0];
        assertEquals("7", org.getId());
        assertEquals("Acme", org.getFields()[0].getValue());
        assertEquals(2, org.getChildren().length);
        assertEquals("9", org.getChildren()[1].getId());
        // The last child has no child elements in the answer, and its parsed children array must
        // be empty rather than null.
        assertEquals(0, org.getChildren()[1].getChildren().length);
    }

    @Test
    public void reportsFaultToHandler() throws Exception {
        // A 500 status carrying a SOAP Fault must reach the error callback, with the faultstring
        // as the exception message.
        code = 500;
        answer = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>no such company</faultstring>"
                + "</soapenv:Fault>";
        final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(1);
        stub.startListScriptItems(new ListScriptItems(), new AlarmPointWebServiceCallbackHandler() {
            @Override
            public void receiveErrorListScriptItems(Exception error) {
                results.add(error);
            }
        });
        Exception error = (Exception) results.poll(20, TimeUnit.SECONDS);
        assertEquals("no such company", error.getMessage());
    }

    @Test
    public void deletesSynchronously() throws Exception {
        answer = "<ns:DeleteScriptItemResponse><ns:return><ns:status>done</ns:status><ns:inUse>true</ns:inUse>"
                + "</ns:return></ns:DeleteScriptItemResponse>";
        DeleteScriptItem request = new DeleteScriptItem();
        ScriptItem key = new ScriptItem();
        key.setId("12");
        request.setKey(key);

        assertTrue(stub.DeleteScriptItem(request).get_return().getInUse());
        // this.request names the captured body, since the local variable request shadows the
        // field. The key must be serialized with its id nested inside.
        assertTrue(this.request, this.request.matches("(?s).*<\\w+:key><\\w+:id>12</\\w+:id></\\w+:key>.*"));
    }
}
