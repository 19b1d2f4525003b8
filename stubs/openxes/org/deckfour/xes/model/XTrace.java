// Stand-in for OpenXES, which no package registry serves. Not the OpenXES library.
package org.deckfour.xes.model;

import java.util.ArrayList;

/**
 * A trace: its events in file order.
 */
public class XTrace extends ArrayList<XEvent> {
}
