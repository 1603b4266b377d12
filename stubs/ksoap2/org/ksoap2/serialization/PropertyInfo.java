// Stand-in for ksoap2's PropertyInfo: the name/type holder filled by CorpWebCreatePolicy, written for this app's calls.
package org.ksoap2.serialization;

import java.util.Vector;

public class PropertyInfo {
	public static final Class<?> STRING_CLASS = String.class;
	public static final Class<?> VECTOR_CLASS = Vector.class;

	public String name;
	public Object type;
	/** For a list property: the type and element name of its entries. */
	public PropertyInfo elementType;
}
