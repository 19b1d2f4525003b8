/*
 * Imports the logs folder before each test through Store.importLogs and checks what the import
 * leaves in the store. That covers processes, activities and their properties, log-based graph
 * edges weighted by how often one activity directly follows another, neighbourhood context zones,
 * per-occurrence edge properties, and start and end events. Further tests cover a self-loop, a
 * direct gateway insert, a repeated import of the same log and truncation. Every test depends on
 * the fresh store, so ids start at 1 in file order.
 */
package tsp.eventlog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import org.deckfour.xes.model.XLog;
import org.junit.Before;
import org.junit.Test;

import tsp.eventlog.Store;
import tsp.eventlog.db.TableDataGateway;
import tsp.eventlog.model.ActivitiesPair;
import tsp.eventlog.model.Activity;
import tsp.eventlog.model.LogBasedGraphEdge;
import tsp.eventlog.model.NCGEdge;
import tsp.eventlog.model.Process;

/**
 * order handling: register order (1), check stock (2), ship goods (3); traces R-C-S three times and
 * R-S-C once. purchase handling: R-C-deliver goods (4).
 */
public class ImportTest {

	private ProcessServices processServices;

	@Before
	public void importLogs() throws Exception {
		processServices = Store.importLogs("src/test/resources/logs");
	}

	/**
	 * Keys each edge as sourceId-targetId with its weight, so two edges with the same ends would
	 * collapse into one key.
	 */
	private HashMap<String, Integer> edges(int processId) throws Exception {
		HashMap<String, Integer> edges = new HashMap<String, Integer>();
		for (LogBasedGraphEdge edge : processServices.getLogBasedGraphEdge(processId)) {
			edges.put(edge.getSourceActivityId() + "-" + edge.getTargetActivityId(), edge.getWeight());
		}
		return edges;
	}

	@Test
	public void importsALogAsProcessActivitiesPropertiesAndGraphs() throws Exception {
		ArrayList<Process> processes = processServices.getAllProcessList();
		assertEquals("[order handling, purchase handling]", processes.toString());
		assertEquals(1, processes.get(0).getId());
		ArrayList<Activity> activities = processServices.getAllActivityList();
		assertEquals("[1:register order, 2:check stock, 3:ship goods, 4:deliver goods]", activities.toString());
		// The check goes through equals and hashCode of Activity and ActivitiesPair, so it passes
		// only if two reads of the same rows compare equal.
		ArrayList<Activity> again = processServices.getAllActivityList();
		assertTrue(new HashSet<Activity>(activities).containsAll(again));
		assertTrue(new HashSet<ActivitiesPair>(Arrays.asList(new ActivitiesPair(activities.get(0), activities.get(1))))
				.contains(new ActivitiesPair(again.get(0), again.get(1))));
		assertEquals(new HashSet<String>(Arrays.asList("check stock", "register order", "ship goods")),
				new HashSet<String>(processServices.getActivityStrListFromProcess(1)));
		assertEquals(new TreeSet<String>(Arrays.asList("concept:name", "amount", "time:timestamp")),
				new TreeSet<String>(processServices.getPropertyStrListFromProcessActivityProperties(1, 1)));

		// The three R-C-S traces give 1-2 and 2-3 weight 3; the one R-S-C trace gives 1-3 and 3-2
		// weight 1.
		HashMap<String, Integer> expected = new HashMap<String, Integer>();
		expected.put("1-2", 3);
		expected.put("2-3", 3);
		expected.put("1-3", 1);
		expected.put("3-2", 1);
		assertEquals(expected, edges(1));

		// The strings read root: source - target. From register order, zone 1 holds 1-2 and 1-3,
		// so zone 2 holds 2-3 and 3-2. From check stock, zone 1 takes every edge touching it and
		// leaves 1-3. From ship goods, only 1-2 is left.
		ArrayList<NCGEdge> zone2 = processServices.getNeighborhoodContextGraphEdgeList(1, 2);
		assertEquals("[1: 2 - 3, 1: 3 - 2, 2: 1 - 3, 3: 1 - 2]", new TreeSet<String>(Utils.getStrList(zone2)).toString());
	}

	@Test
	public void storesThePropertiesOfEveryOccurrenceUnderEachSideOfAnEdge() throws Exception {
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		ResultSet rs = new TableDataGateway(Store.URL, Store.USER, Store.PASSWORD).findLogBasedGraphEdge(1);
		while (rs.next()) {
			ids.put(rs.getString("sourceActivityName") + "-" + rs.getString("targetActivityName"), rs.getInt("id"));
		}
		rs.close();

		// Forward branch: register order - check stock, seen in traces 1, 3 and 4
		HashMap<Integer, HashMap<String, String>> source = processServices
				.getLogBasedGraphEdgeProperties(ids.get("register order-check stock"), 1, 1).getProperties();
		// The map is keyed by occurrence, counting from 1; its three occurrences match traces 1, 3
		// and 4, and the third carries amount 300.
		assertEquals(3, source.size());
		assertEquals("100", source.get(1).get("amount"));
		assertEquals("2024-01-01T10:00:00.000+01:00", source.get(1).get("time:timestamp"));
		assertEquals("300", source.get(3).get("amount"));
		assertEquals("register order", source.get(3).get("concept:name"));
		// Backward branch: ship goods - check stock, seen in trace 2
		source = processServices.getLogBasedGraphEdgeProperties(ids.get("ship goods-check stock"), 1, 3).getProperties();
		assertEquals(1, source.size());
		assertEquals("ship goods", source.get(1).get("concept:name"));
		assertEquals("truck", source.get(1).get("carrier"));
		HashMap<Integer, HashMap<String, String>> target = processServices
				.getLogBasedGraphEdgeProperties(ids.get("ship goods-check stock"), 1, 2).getProperties();
		assertEquals("check stock", target.get(1).get("concept:name"));
		assertEquals("false", target.get(1).get("inStock"));
	}

	@Test
	public void storesTheEdgeAndPropertiesOfASelfLoopOnce() throws Exception {
		// The loop log yields edge 1-2 and the self-loop 2-2, each of weight 1.
		processServices = Store.importLogs("src/test/resources/loop");
		assertEquals("{1-2=1, 2-2=1}", edges(1).toString());

		// Counts the property rows joined to the 2-2 edge; with source and target the same
		// activity, a second write per side would raise the count above 4.
		try (Connection connection = Store.connect(); PreparedStatement statement = connection.prepareStatement(
				"SELECT COUNT(*) FROM `log-based-graph-edge_properties` p, `log-based-graph-edges` g "
						+ "WHERE p.id = g.id AND g.sourceActivityId = ? AND g.targetActivityId = ?")) {
			statement.setInt(1, 2);
			statement.setInt(2, 2);
			ResultSet rs = statement.executeQuery();
			rs.next();
			// concept:name and inStock, once for each side
			assertEquals(4, rs.getInt(1));
		}
	}

	@Test
	public void insertsOneNeighbourhoodEdgeIntoItsColumns() throws Exception {
		// As read back below, the arguments map to process 2, associated activity 4, source 4,
		// target 1, zone 3 and weight 7.
		new TableDataGateway(Store.URL, Store.USER, Store.PASSWORD).insertNeighborhoodContextGraphEdge(2, 4, 4, 1, 3, 7);

		ArrayList<NCGEdge> zone3 = processServices.getNeighborhoodContextGraphEdgeList(2, 3);
		assertEquals(1, zone3.size());
		assertEquals(Arrays.asList(4, 4, 1, 7), Arrays.asList(zone3.get(0).getAssociatedActivityId(),
				zone3.get(0).getSourceActivityId(), zone3.get(0).getTargetActivityId(), zone3.get(0).getWeight()));
	}

	@Test
	public void marksStartAndEndEvents() throws Exception {
		// Index 1 is purchase handling, the second process imported.
		Process purchase = processServices.getAllGraphProcessList().get(1);
		ArrayList<String> starts = new ArrayList<String>();
		ArrayList<String> ends = new ArrayList<String>();
		for (Activity activity : purchase.getActivityList()) {
			if (activity.isStartEvent()) {
				starts.add(activity.getName());
			}
			if (activity.isEndEvent()) {
				ends.add(activity.getName());
			}
		}
		assertEquals(Arrays.asList("register order"), starts);
		assertEquals(Arrays.asList("deliver goods"), ends);
		// Purchase handling has edges R-C and C-D; each of its three activities roots a zone set
		// that reaches both edges, so 3 × 2 = 6 context edges.
		assertEquals(2, purchase.getLogBasedGraph().size());
		assertEquals(6, purchase.getNeighborhoodContextGraph().size());
	}

	@Test
	public void aSecondImportOfTheSameLogReusesTheProcess() throws Exception {
		// The first log of the first file is order handling, already imported as process 1.
		XLog order = Utils.getXESLogs("src/test/resources/logs").get(0).get(0);
		HashMap<String, Integer> before = edges(1);

		// Importing it again returns the existing id and adds no process, no activity and no edge
		// weight.
		assertEquals(1, processServices.createProcessFromLog(order));
		assertEquals(2, processServices.getAllProcessList().size());
		assertEquals(4, processServices.getAllActivityList().size());
		assertEquals(before, edges(1));
	}

	@Test
	public void truncateAllEmptiesTheStore() throws Exception {
		// After TruncateAll, every table the reads below touch is empty.
		processServices.TruncateAll();

		assertTrue(processServices.getAllProcessList().isEmpty());
		assertTrue(processServices.getAllActivityList().isEmpty());
		assertTrue(processServices.getLogBasedGraphEdge(1).isEmpty());
		assertTrue(processServices.getNeighborhoodContextGraphEdgeList(1, false).isEmpty());
	}
}
