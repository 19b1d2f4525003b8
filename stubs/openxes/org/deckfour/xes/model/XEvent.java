// Stand-in for OpenXES, which no package registry serves: the one XES event member this project
// calls. Not the OpenXES library.
package org.deckfour.xes.model;

import java.util.LinkedHashMap;

/**
 * An event with the attributes written directly in its event element.
 */
public class XEvent {

	private LinkedHashMap<String, XAttribute> attributes = new LinkedHashMap<String, XAttribute>();

	public LinkedHashMap<String, XAttribute> getAttributes() {
		return attributes;
	}
}
