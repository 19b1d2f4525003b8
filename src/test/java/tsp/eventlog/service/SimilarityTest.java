/*
 * Imports three small processes from the similar folder before each test, runs the label or
 * property similarity calculations and reads back what they stored. The results checked are
 * per-zone similarities of activity pairs, zone-weighted values per k, the list-based property
 * form under its attr- prefixed technique, recommendations, and the best-match tables read without
 * a technique. byPair turns any result into a sorted map keyed by process, activity and zone, so
 * whole results can be compared at once.
 */
package tsp.eventlog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

import tsp.eventlog.Store;
import tsp.eventlog.db.TableDataGateway;
import tsp.eventlog.model.Activity;
import tsp.eventlog.model.Process;
import tsp.eventlog.model.Similarity;

/**
 * Processes a and c: register order (1) - check stock (2) - ship goods (3); process b: register
 * order - check stock - deliver goods (4). Each activity carries one data attribute; ship goods and
 * deliver goods both carry carrier.
 */
public class SimilarityTest {

	/**
	 * Used as both beta arguments in every calculation below.
	 */
	private static final double BETA = 0.5;
	private ProcessServices processServices;

	@Before
	public void importLogs() throws Exception {
		processServices = Store.importLogs("src/test/resources/similar");
	}

	// "p1:a1,p2:a2@zone" to similarity
	private static TreeMap<String, Double> byPair(ArrayList<Similarity> similarities) {
		// TreeMap keeps the keys sorted, so toString comparisons are stable; a repeated key keeps
		// the last value.
		TreeMap<String, Double> values = new TreeMap<String, Double>();
		for (Similarity similarity : similarities) {
			values.put(similarity.getProcess1().getId() + ":" + similarity.getActivity1().getId() + ","
					+ similarity.getProcess2().getId() + ":" + similarity.getActivity2().getId() + "@"
					+ similarity.getZone(), similarity.getSimilarity());
		}
		return values;
	}

	/**
	 * Flattens the per-activity-pair lists stored between the two processes for one technique.
	 */
	private TreeMap<String, Double> stored(int processId1, int processId2, String technique) throws Exception {
		ArrayList<Similarity> all = new ArrayList<Similarity>();
		for (ArrayList<Similarity> pair : processServices.getActivitySimilarityList(processId1, processId2, technique)) {
			all.addAll(pair);
		}
		return byPair(all);
	}

	@Test
	public void labelSimilarityOfNeighbourhoodsIsStoredPerZoneAndWeightedPerK() throws Exception {
		processServices.calculateAndStoreSimilarity(Store.tagger(), BETA, "labels-matching");

		TreeMap<String, Double> similarities = stored(1, 2, "labels-matching");
		// Same neighbours with the same weights
		assertEquals(1.0, similarities.get("1:1,2:1@1"), 1e-9);
		// ship goods and deliver goods map at 0.5, at both ends of zone 2 and at one of zone 1
		assertEquals(0.5, similarities.get("1:1,2:1@2"), 1e-9);
		// check stock has register order at 1.0 and ship goods/deliver goods at 0.5 as zone-1
		// neighbours, and the two are averaged.
		assertEquals((1 + 0.5) / 2, similarities.get("1:2,2:2@1"), 1e-9);
		// No common neighbour: nothing stored
		assertFalse(similarities.containsKey("1:3,2:1@1"));
		assertFalse(similarities.containsKey("1:3,2:1@2"));

		// The zone-weighted rows of process 1, keyed the same way with k in place of the zone.
		TreeMap<String, Double> zoneWeights = byPair(processServices.getActivitySimilarityZoneWeight(1, "labels-matching"));
		assertEquals(1.0, zoneWeights.get("1:1,2:1@1"), 1e-9);
		// k = 3: (3/3 * 1.0 + 2/3 * 0.5) * 2/4
		assertEquals((1.0 + 2.0 / 3 * 0.5) * 2 / 4, zoneWeights.get("1:1,2:1@3"), 1e-9);
		// The 5 passed here yields five entries for the first activity pair of processes 1 and 3.
		assertEquals(5, processServices.getSimilarityZoneWeightList(
				processServices.getActivitySimilarityList(1, 3, "labels-matching").get(0), 5).size());
	}

	@Test
	public void propertySimilarityMapsNeighboursByTheirAttributeNames() throws Exception {
		processServices.calculateAndStorePropertiesSimilarity(BETA, BETA, "properties-matching");

		TreeMap<String, Double> similarities = stored(1, 2, "properties-matching");
		// register order and ship goods / deliver goods carry the same attribute names
		assertEquals(1.0, similarities.get("1:2,2:2@1"), 1e-9);
		// Zone 2 of register order also matches fully by attribute names.
		assertEquals(1.0, similarities.get("1:1,2:1@2"), 1e-9);
		assertEquals(1.0, byPair(processServices.getActivitySimilarityZoneWeight(2, "properties-matching"))
				.get("1:2,2:2@1"), 1e-9);
	}

	@Test
	public void theListFormStoresUnderAttrPrefix() throws Exception {
		ArrayList<Process> processes = processServices.getAllGraphProcessList();
		for (Process process : processes) {
			for (Activity activity : process.getActivityList()) {
				// Each activity's attribute names, minus concept:name, are put into the process
				// itself, which is the input the list form reads.
				ArrayList<String> properties = processServices
						.getPropertyStrListFromProcessActivityProperties(process.getId(), activity.getId());
				properties.remove("concept:name");
				process.addActivityPropertiesMap(activity.getId(), properties);
			}
		}

		// This overload writes under attr-properties-matching and leaves properties-matching
		// empty.
		processServices.calculateAndStorePropertiesSimilarity(processes, Store.tagger(), BETA, BETA,
				"properties-matching");

		assertEquals(1.0, stored(1, 2, "attr-properties-matching").get("1:2,2:2@1"), 1e-9);
		assertTrue(stored(1, 2, "properties-matching").isEmpty());
		TreeMap<String, Double> zoneWeights = byPair(
				processServices.getActivitySimilarityZoneWeight(2, "attr-properties-matching"));
		assertEquals(1.0, zoneWeights.get("1:2,2:2@1"), 1e-9);
		// At k = 3 the same pair drops to 0.5.
		assertEquals(0.5, zoneWeights.get("1:2,2:2@3"), 1e-9);
	}

	@Test
	public void recommendationsKeepTheBestKOfEachMatchedActivity() throws Exception {
		processServices.calculateAndStoreSimilarity(Store.tagger(), BETA, "labels-matching");

		// a and c are alike at k = 1 and 2: the smaller k stays; b only at k = 1
		ArrayList<Similarity> fromA = processServices.getRecommendedSimilarityZoneWeight(1, 1, 1, 5, "labels-matching");
		assertEquals(2, fromA.size());
		assertEquals("{1:1,2:1@1=1.0, 1:1,3:1@1=1.0}", byPair(fromA).toString());

		// b sits on side 2 against a and on side 1 against c: both are turned to side 1
		ArrayList<Similarity> fromB = processServices.getRecommendedSimilarityZoneWeight(2, 1, 2, "labels-matching");
		assertEquals(2, fromB.size());
		assertEquals((1 + 0.5 * 0.5) * 2 / 3, byPair(fromB).get("2:1,1:1@2"), 1e-9);
		assertEquals((1 + 0.5 * 0.5) * 2 / 3, byPair(fromB).get("2:1,3:1@2"), 1e-9);
		// The unweighted recommendation keeps the raw zone-2 value, 0.5.
		assertEquals(0.5, byPair(processServices.getRecommendedSimilarity(2, 1, "labels-matching")).get("2:1,1:1@2"),
				1e-9);

		// The in-memory overloads take zone-weighted rows already read and give the same result as
		// the database form; without the last argument, ten rows come back.
		ArrayList<Similarity> zoneWeights = processServices.getActivitySimilarityZoneWeight(1, "labels-matching");
		assertEquals(byPair(fromB), byPair(processServices.getRecommendedSimilarityZoneWeight(zoneWeights, 2, 1, 2)));
		assertEquals(10, processServices.getRecommendedSimilarityZoneWeight(zoneWeights, 2, 1).size());
	}

	@Test
	public void bestMatchesUseTheTablesWithoutTechnique() throws Exception {
		TableDataGateway gateway = new TableDataGateway(Store.URL, Store.USER, Store.PASSWORD);
		// Rows go straight into the technique-less table as process, activity, process, activity,
		// zone and similarity, matching how byPair reads them back.
		gateway.insertMatchingSimilarity(1, 1, 2, 1, 1, 0.9);
		gateway.insertMatchingSimilarity(1, 1, 2, 1, 2, 0.6);
		gateway.insertMatchingSimilarity(1, 2, 2, 2, 1, 0.75);
		// The rows are grouped per activity pair: activity 1 against activity 1 of process 2 at
		// zones 1 and 2, then activity 2 against activity 2.
		ArrayList<ArrayList<Similarity>> similarities = processServices.getActivitySimilarityList(1);
		assertEquals(2, similarities.size());
		assertEquals("{1:1,2:1@1=0.9, 1:1,2:1@2=0.6}", byPair(similarities.get(0)).toString());

		try (Connection connection = Store.connect(); PreparedStatement statement = connection
				.prepareStatement("INSERT INTO `similarities-zoneweight` VALUES (?, ?, ?, ?, ?, ?)")) {
			// The table has the same six columns; the first five values are cast to int from the
			// shared double array.
			for (double[] row : new double[][] { { 1, 1, 2, 1, 1, 0.9 }, { 1, 1, 3, 1, 1, 0.95 }, { 1, 2, 2, 2, 1, 0.5 },
					{ 1, 1, 2, 1, 2, 0.7 } }) {
				for (int i = 0; i < 5; i++) {
					statement.setInt(i + 1, (int) row[i]);
				}
				statement.setDouble(6, row[5]);
				statement.executeUpdate();
			}
		}
		// The 0.95 row against process 3 wins over the 0.9 row against process 2.
		Similarity best = processServices.getMaxSimilarity(1, 1);
		assertEquals(0.95, best.getSimilarity(), 1e-9);
		assertEquals(1, best.getZone());
		// The list gives 0.95 then 0.9; the 0.7 zone-2 row and activity 2's row are absent.
		assertEquals("[1:1,3:1(0.95)\n, 1:1,2:1(0.9)\n]", processServices.getActivitySimilarityZoneWeight(1, 1).toString());

		// The first argument is the activity and the second the process; activity 1 gets 0.9, then
		// 0.95, and ends with a single entry at 0.95.
		processServices.createActivityMaxSimilarity(1, 1, 0.9);
		processServices.createActivityMaxSimilarity(1, 1, best.getSimilarity());
		processServices.createActivityMaxSimilarity(2, 1, 0.5);
		ArrayList<Activity> maxima = processServices.getActivitiesMaxSimilarity(1);
		assertEquals("[1:register order, 2:check stock]", maxima.toString());
		assertEquals(0.95, maxima.get(0).getMaxSimilarity(), 1e-9);
	}
}
