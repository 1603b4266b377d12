// Stand-in for ksoap2's SoapEnvelope: the version constant and the parsed reply body, written for this app's calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	/** The reply body: a SoapObject, or a SoapFault when the service answered with a fault. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
	}
}
