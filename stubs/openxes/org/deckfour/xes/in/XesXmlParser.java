// Stand-in for OpenXES, which no package registry serves: a small XES reader with the one member
// this project calls. Not the OpenXES library.
package org.deckfour.xes.in;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an XES file into one log. Only the attributes that stand directly inside a log or an event
 * element are kept; those of global, extension and classifier elements, and attributes nested in
 * another attribute, are not attached.
 */
public class XesXmlParser {

	private static final List<String> ATTRIBUTE_TYPES = List.of("string", "date", "int", "float", "boolean", "id");

	public List<XLog> parse(File file) throws Exception {
		Element logElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getDocumentElement();
		XLog log = new XLog();
		readAttributes(logElement, log.getAttributes());
		for (Element traceElement : children(logElement, List.of("trace"))) {
			XTrace trace = new XTrace();
			for (Element eventElement : children(traceElement, List.of("event"))) {
				XEvent event = new XEvent();
				readAttributes(eventElement, event.getAttributes());
				trace.add(event);
			}
			log.add(trace);
		}
		ArrayList<XLog> logs = new ArrayList<XLog>();
		logs.add(log);
		return logs;
	}

	private static void readAttributes(Element element, Map<String, XAttribute> attributes) {
		for (Element attribute : children(element, ATTRIBUTE_TYPES)) {
			attributes.put(attribute.getAttribute("key"), new XAttribute(attribute.getAttribute("value")));
		}
	}

	private static ArrayList<Element> children(Element parent, List<String> tagNames) {
		ArrayList<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tagNames.contains(((Element) node).getTagName())) {
				elements.add((Element) node);
			}
		}
		return elements;
	}
}
