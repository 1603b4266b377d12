// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 envelope over HTTP(S) and reads the reply,
// written for this app's calls.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** Sends envelope's request with the given SOAPAction and stores the reply in envelope.bodyIn. */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			try (OutputStream out = c.getOutputStream()) {
				envelope.write(out);
			}
			int code = c.getResponseCode();
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			try (InputStream body = in) {
				envelope.parse(body);
			}
		} finally {
			c.disconnect();
		}
	}
}
