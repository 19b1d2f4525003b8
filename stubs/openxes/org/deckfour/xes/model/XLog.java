// Stand-in for OpenXES, which no package registry serves: the one XES log member this project
// calls. Not the OpenXES library.
package org.deckfour.xes.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * An event log: its traces in file order and the attributes written directly in its log element.
 */
public class XLog extends ArrayList<XTrace> {

	private LinkedHashMap<String, XAttribute> attributes = new LinkedHashMap<String, XAttribute>();

	public LinkedHashMap<String, XAttribute> getAttributes() {
		return attributes;
	}
}
