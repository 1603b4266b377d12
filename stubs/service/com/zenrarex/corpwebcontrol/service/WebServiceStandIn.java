// Stand-in for the web filter's management web service: the .aspx/.ashx pages and the SOAP policy
// service (policyService.asmx, addpolicywithparam), on ports 80 and 443, served from
// ServiceState with the JDK's HTTP server. Hosts reach it through stubs/hosts; TLS uses
// stubs/service.p12 (or -Dservice.keystore).
package com.zenrarex.corpwebcontrol.service;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class WebServiceStandIn {
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** One request received: method, endpoint (last path segment as sent) and its fields. */
	public static class Request {
		public final String method, endpoint;
		public final Map<String, String> params;
		/** Whether it came over TLS (port 443). */
		public final boolean secure;

		Request(String method, String endpoint, Map<String, String> params, boolean secure) {
			this.method = method;
			this.endpoint = endpoint;
			this.params = params;
			this.secure = secure;
		}

		@Override
		public String toString() {
			return method + " " + endpoint + " " + params;
		}
	}

	public final ServiceState state = new ServiceState(LocalDateTime.now());
	/** Every request received, in order (GET probes too); SOAP list fields joined with ",". */
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
	private final HttpServer http;
	private final HttpsServer https;

	private WebServiceStandIn() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		http.createContext("/", this::handle);
		https.createContext("/", this::handle);
	}

	/** Binds ports 80 and 443 on the loopback address, seeds the state and starts serving. */
	public static WebServiceStandIn start() {
		try {
			WebServiceStandIn s = new WebServiceStandIn();
			s.http.start();
			s.https.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** The fields of the last POST to the endpoint (last path segment, any case), or null. */
	public Map<String, String> lastRequest(String endpoint) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				Request r = requests.get(i);
				if (r.method.equals("POST") && r.endpoint.equalsIgnoreCase(endpoint)) {
					return r.params;
				}
			}
		}
		return null;
	}

	public static void main(String[] args) {
		start();
		System.out.println("Stand-in web service on ports 80 and 443");
	}

	private static SSLContext tls() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("service.keystore", "stubs/service.p12"))) {
			store.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pass);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	@SuppressWarnings("unchecked")
	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String endpoint = name.toLowerCase(Locale.ROOT);
		String method = ex.getRequestMethod();
		boolean soap = endpoint.equals("policyservice.asmx");
		boolean secure = ex instanceof HttpsExchange;
		int code = 200;
		String body;
		try {
			if (!ServiceState.ENDPOINTS.contains(endpoint)) {
				code = 404;
				body = "Not found";
			} else if (!method.equals("POST")) {
				requests.add(new Request(method, name, Map.of(), secure));
				body = "";
			} else if (soap) {
				Map<String, Object> fields = soapFields(ex.getRequestBody());
				Map<String, String> logged = new LinkedHashMap<>();
				fields.forEach((k, v) -> logged.put(k, v instanceof List ? String.join(",", (List<String>) v)
						: v == null ? null : v.toString()));
				requests.add(new Request(method, name, logged, secure));
				body = soapReply(state.addPolicy(fields));
			} else {
				Map<String, String> form = form(ex);
				requests.add(new Request(method, name, form, secure));
				body = state.answer(endpoint, form);
			}
		} catch (Exception e) {
			code = 500;
			body = soap ? soapFault(e.toString()) : e.toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (soap ? "text/xml" : "text/plain") + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The url-encoded form body, decoded with the charset of its Content-Type (ISO-8859-1 if none). */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int at = type.toLowerCase(Locale.ROOT).indexOf("charset=");
		String charset = at < 0 ? "ISO-8859-1" : type.substring(at + 8).trim();
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : text.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				form.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
			}
		}
		return form;
	}

	/** The fields of the operation element in soap:Body; list fields as the texts of their child elements. */
	private static Map<String, Object> soapFields(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element envelope = f.newDocumentBuilder().parse(in).getDocumentElement();
		Element operation = firstChild(firstChild(envelope, "Body"), null);
		Map<String, Object> fields = new LinkedHashMap<>();
		for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				if (ServiceState.LISTS.contains(e.getLocalName())) {
					List<String> items = new ArrayList<>();
					for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
						if (c instanceof Element) {
							items.add(c.getTextContent());
						}
					}
					fields.put(e.getLocalName(), items);
				} else {
					fields.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
				}
			}
		}
		return fields;
	}

	private static Element firstChild(Element parent, String localName) throws IOException {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IOException("no " + (localName == null ? "element" : localName) + " in " + parent.getLocalName());
	}

	private static String soapReply(String result) {
		return envelope("<addpolicywithparamResponse xmlns=\"http://api.webpolicy.example/PolicyService\">"
				+ "<addpolicywithparamResult>" + xml(result) + "</addpolicywithparamResult></addpolicywithparamResponse>");
	}

	private static String soapFault(String message) {
		return envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + xml(message)
				+ "</faultstring></soap:Fault>");
	}

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + content
				+ "</soap:Body></soap:Envelope>";
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
