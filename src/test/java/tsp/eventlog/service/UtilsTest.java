/*
 * Checks the Utils helpers. They load a folder's XES logs in file-name order and find one by
 * process name, build neighbourhood context zones from an edge list, format to three decimals, and
 * supply the comparators that sort similarities and pairs highest first.
 */
package tsp.eventlog.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.junit.Test;

import tsp.eventlog.model.Edge;
import tsp.eventlog.model.Pair;
import tsp.eventlog.model.PairComparator;
import tsp.eventlog.model.Similarity;

public class UtilsTest {

	@Test
	public void loadsTheXesLogsOfAFolderInFileNameOrder() throws Exception {
		// There is one list of logs per file; the two files give order handling, then purchase
		// handling.
		ArrayList<List<XLog>> logs = Utils.getXESLogs("src/test/resources/logs");

		assertEquals(2, logs.size());
		assertArrayEquals(new String[] { "order handling", "purchase handling" }, Utils.getStrArray(logs));
		XLog order = logs.get(0).get(0);
		// The order log has four traces and the purchase log has one.
		assertEquals(4, order.size());
		assertEquals(1, logs.get(1).get(0).size());
		XEvent first = order.get(0).get(0);
		// Attribute keys keep their order in the file.
		assertEquals(Arrays.asList("concept:name", "amount", "time:timestamp"),
				new ArrayList<String>(first.getAttributes().keySet()));
		assertEquals("register order", first.getAttributes().get("concept:name").toString());
		assertEquals("100", first.getAttributes().get("amount").toString());
		assertEquals("2024-01-01T10:00:00.000+01:00", first.getAttributes().get("time:timestamp").toString());
		// An attribute nested in another one is not attached to the event
		XEvent shipping = order.get(0).get(2);
		assertEquals("post", shipping.getAttributes().get("carrier").toString());
		assertFalse(shipping.getAttributes().containsKey("nested"));

		// The matching list itself comes back, and an unknown name gives null.
		assertSame(logs.get(1), Utils.getEventLogByProcessName(logs, "purchase handling"));
		assertNull(Utils.getEventLogByProcessName(logs, "unknown process"));
	}

	@Test
	public void zonesGrowLayerByLayerFromEachRootInBothDirections() {
		ArrayList<Edge> edges = new ArrayList<Edge>();
		edges.add(new Edge(1, "A", "B", 3));
		edges.add(new Edge(2, "C", "B", 1));
		edges.add(new Edge(3, "C", "D", 2));
		edges.add(new Edge(4, "X", "A", 5));

		// Each of A to D roots its own zones; an edge is found from either end, and each step out
		// from the activities already reached adds one zone.
		ArrayList<Edge> zones = Utils.getNeighborhoodContextGraphEdgeList(edges,
				new ArrayList<String>(Arrays.asList("A", "B", "C", "D")));

		ArrayList<String> fromA = new ArrayList<String>();
		for (Edge edge : zones) {
			if (edge.getZoneRootNode().equals("A")) {
				fromA.add(edge.getId() + ":" + edge + ":" + edge.getZone() + ":" + edge.getWeight());
			}
		}
		// X is not among the roots, so its edge is never followed; C - B is reached against its
		// direction and keeps it
		assertEquals(Arrays.asList("1:A - B:1:3", "2:C - B:2:1", "3:C - D:3:2"), fromA);
		// The four roots each reach the same three edges: 4 × 3 = 12.
		assertEquals(12, zones.size());
	}

	@Test
	public void formatsAndComparatorsOrderHighestFirst() {
		// The expected text comes from String.format, so the decimal separator follows the default
		// locale on both sides.
		assertEquals(String.format("%.3f", 2.0), Utils.format3DecimalPlaces(2));
		assertEquals(String.format("%.3f", 0.667), Utils.format3DecimalPlaces(2.0 / 3));

		ArrayList<Similarity> similarities = new ArrayList<Similarity>();
		// Only the zone and the similarity are set; the nulls do not stop sorting.
		similarities.add(new Similarity(null, null, null, null, 1, 0.4));
		similarities.add(new Similarity(null, null, null, null, 2, 0.9));
		Collections.sort(similarities, new Utils.SimilarityComparator());
		assertEquals(0.9, similarities.get(0).getSimilarity(), 0);

		ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
		pairs.add(Pair.createPair("a", "b", 0.4));
		pairs.add(Pair.createPair("c", "d", 0.9));
		// PairComparator puts the 0.9 pair first.
		Collections.sort(pairs, new PairComparator());
		assertEquals("c", pairs.get(0).getElement0());
	}
}
