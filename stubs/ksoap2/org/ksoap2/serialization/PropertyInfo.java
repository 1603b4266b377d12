// Stand-in for ksoap2's PropertyInfo: the name/type holder filled by CorpWebCreatePolicy, written for this app's calls.
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class<?> STRING_CLASS = String.class;

	public String name;
	public Object type;
}
