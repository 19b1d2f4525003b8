// Stand-in for OpenXES, which no package registry serves: the one XES attribute member this
// project calls. Not the OpenXES library.
package org.deckfour.xes.model;

/**
 * A typed XES attribute; toString gives its value as written in the file.
 */
public class XAttribute {

	private String value;

	public XAttribute(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
