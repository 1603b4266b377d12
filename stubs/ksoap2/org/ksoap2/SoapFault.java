// Stand-in for ksoap2's SoapFault: a SOAP fault reply with its faultstring, written for this app's calls.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public String faultstring;

	public SoapFault(String faultstring) {
		super(faultstring);
		this.faultstring = faultstring;
	}
}
