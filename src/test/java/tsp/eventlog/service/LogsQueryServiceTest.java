/*
 * Runs logs queries against the neighbourhood context graph of order handling after a fresh
 * import. It checks which edges a query keeps and with what weight, and how the associated
 * activity, the included and excluded activities and the radius narrow the result. It also checks
 * that the property-loading edge list carries one property map per occurrence at each end of an
 * edge.
 */
package tsp.eventlog.service;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import tsp.eventlog.Store;
import tsp.eventlog.model.LogBasedGraphEdge;
import tsp.eventlog.model.LogsQuery;
import tsp.eventlog.model.NCGEdge;

/**
 * order handling: register order (1) - check stock (2) weight 3, check stock - ship goods (3)
 * weight 3, register order - ship goods and ship goods - check stock weight 1. register order has
 * amount 100 in two of its three occurrences before check stock, and 200 before ship goods; only the
 * first occurrence carries time:timestamp.
 */
public class LogsQueryServiceTest {

	/**
	 * Passed unchanged as beta to every query call.
	 */
	private static final double BETA = 0.8;
	private ProcessServices processServices;

	@Before
	public void importLogs() throws Exception {
		processServices = Store.importLogs("src/test/resources/logs");
	}

	/**
	 * Flattens the result to sorted source-target:weight strings and drops the zone root, so equal
	 * edges from different roots collapse into one string.
	 */
	private TreeSet<String> query(String query, String technique) throws Exception {
		TreeSet<String> edges = new TreeSet<String>();
		for (NCGEdge edge : processServices.getNeighborhoodContextGraphEdgeList(1, new LogsQuery(query), Store.tagger(),
				BETA, technique)) {
			edges.add(edge.getSourceActivityId() + "-" + edge.getTargetActivityId() + ":" + edge.getWeight());
		}
		return edges;
	}

	@Test
	public void aQueryKeepsTheEdgesAroundItsActivityAndWeighsItsDataConditions() throws Exception {
		String query = "register order : +'check stock' +'ship goods' +['register order':'amount'='100'] : 1";
		// With the query's exact names, no matching technique and labels-matching give the same
		// edges.
		assertEquals("[1-2:1, 1-3:1]", query(query, "none").toString());
		assertEquals("[1-2:1, 1-3:1]", query(query, "labels-matching").toString());
		// Each occurrence is checked against its own variables: the later ones lack time:timestamp
		assertEquals("[1-2:2, 1-3:1]", query("register order : +'check stock' +'ship goods' "
				+ "+['register order':'time:timestamp'='2024-01-01T10:00:00.000+01:00'] : 1", "none").toString());

		// The log-based graph form of the same query returns the same two edges, tagged with
		// process 1.
		TreeSet<String> edges = new TreeSet<String>();
		for (LogBasedGraphEdge edge : processServices.getLogBasedGraphEdge(1, new LogsQuery(query), Store.tagger(), BETA,
				"none")) {
			edges.add(edge.getProcessId() + ":" + edge.getSourceActivityId() + "-" + edge.getTargetActivityId() + ":"
					+ edge.getWeight());
		}
		assertEquals("[1:1-2:1, 1:1-3:1]", edges.toString());
	}

	@Test
	public void includedExcludedActivitiesAndRadiusSelectTheEdges() throws Exception {
		// Within radius 2 of register order, only edges touching ship goods are kept; radius 1
		// keeps only 1-3, and excluding check stock drops 2-3 and 3-2.
		assertEquals("[1-3:1, 2-3:3, 3-2:1]", query("register order : +'ship goods' : 2", "none").toString());
		assertEquals("[1-3:1]", query("register order : +'ship goods' : 1", "none").toString());
		assertEquals("[1-3:1]", query("register order : +'ship goods' -'check stock' : 2", "none").toString());
		// Rooted at check stock, radius 1 already reaches both edges between check stock and ship
		// goods.
		assertEquals("[2-3:3, 3-2:1]", query("check stock : +'ship goods' : 1", "none").toString());
		// Excluding ship goods, with no activity included, keeps no edge at all.
		assertEquals("[]", query("register order : -'ship goods' : 2", "none").toString());
	}

	@Test
	public void edgesCarryThePropertiesOfEachOccurrenceOfBothEnds() throws Exception {
		HashMap<String, NCGEdge> edges = new HashMap<String, NCGEdge>();
		// true asks for the edges with their occurrence properties; the keys read root: source -
		// target.
		for (NCGEdge edge : processServices.getNeighborhoodContextGraphEdgeList(1, true)) {
			edges.put(edge.toString(), edge);
		}

		ArrayList<String> amounts = new ArrayList<String>();
		for (HashMap<String, String> occurrence : edges.get("1: 1 - 2").getSourceProperties()) {
			amounts.add(occurrence.get("amount"));
		}
		// There is one map per occurrence of register order on the 1-2 edge, in occurrence order.
		assertEquals("[100, 100, 300]", amounts.toString());
		assertEquals(3, edges.get("1: 1 - 2").getTargetProperties().size());
		assertEquals("check stock", edges.get("1: 1 - 2").getTargetProperties().get(2).get("concept:name"));

		// Rooted at check stock, the backward edge ship goods - check stock from trace 2 has a
		// single occurrence at each end.
		NCGEdge backward = edges.get("2: 3 - 2");
		assertEquals(1, backward.getSourceProperties().size());
		assertEquals("truck", backward.getSourceProperties().get(0).get("carrier"));
		assertEquals("ship goods", backward.getSourceProperties().get(0).get("concept:name"));
		assertEquals("false", backward.getTargetProperties().get(0).get("inStock"));
	}
}
