// Stand-in for ksoap2's SoapSerializationEnvelope: writes the request as a .NET document/literal
// SOAP 1.1 envelope and reads the reply body, written for this app's calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String XMLNS = "http://www.w3.org/2000/xmlns/";

	public boolean dotNet;
	public Object bodyOut;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Writes the envelope holding bodyOut (used by HttpTransportSE). */
	public void write(OutputStream out) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.setXmlStandalone(true);
			Element env = doc.createElementNS(ENV, "soap:Envelope");
			env.setAttributeNS(XMLNS, "xmlns:soap", ENV);
			env.setAttributeNS(XMLNS, "xmlns:xsi", XSI);
			doc.appendChild(env);
			Element body = doc.createElementNS(ENV, "soap:Body");
			env.appendChild(body);
			SoapObject so = (SoapObject) bodyOut;
			Element req = doc.createElementNS(so.namespace, so.name);
			req.setAttributeNS(XMLNS, "xmlns", so.namespace);
			body.appendChild(req);
			writeProperties(doc, req, so);
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static void writeProperties(Document doc, Element parent, SoapObject so) {
		for (int i = 0; i < so.names.size(); i++) {
			Element e = doc.createElementNS(so.namespace, so.names.get(i));
			Object v = so.values.get(i);
			if (v == null) {
				e.setAttributeNS(XSI, "xsi:nil", "true");
			} else if (v instanceof SoapObject) {
				writeProperties(doc, e, (SoapObject) v);
			} else {
				e.setTextContent(v.toString());
			}
			parent.appendChild(e);
		}
	}

	/** Reads a reply envelope into bodyIn: the Body's first element as a SoapObject, or a SoapFault. */
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			doc = f.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException(e);
		}
		Element body = child(doc.getDocumentElement(), "Body");
		Element first = body == null ? null : child(body, null);
		if (first == null) {
			throw new IOException("No SOAP Body in reply");
		}
		if ("Fault".equals(first.getLocalName()) && ENV.equals(first.getNamespaceURI())) {
			Element fs = child(first, "faultstring");
			bodyIn = new SoapFault(fs == null ? "" : fs.getTextContent());
		} else {
			bodyIn = read(first);
		}
	}

	private static SoapObject read(Element e) {
		SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element c = (Element) n;
				so.addProperty(c.getLocalName(), child(c, null) != null ? read(c) : c.getTextContent());
			}
		}
		return so;
	}

	/** The first child element with the given local name, or the first child element if name is null. */
	private static Element child(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
