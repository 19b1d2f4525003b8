/*
 * These tests check how ProcessServices scores how alike two activity labels or property names
 * are, and how it pairs them into mappings. Labels are cut down to their nouns and verbs and
 * compared with the "lin" or "wup" measure, or by edit distance. camelCase property names are
 * split into words. Mappings keep each target at most once, and only pairs at or above the
 * threshold. All three tests share one service, one tagger and the JWNL setup, which @BeforeClass
 * builds once before any test runs.
 */
package tsp.eventlog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import net.didion.jwnl.JWNL;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import tsp.eventlog.Store;
import tsp.eventlog.model.Activity;
import tsp.eventlog.model.Pair;

/**
 * Word similarity needs no database; the constructor still opens a connection.
 */
public class WordSimilarityTest {

	private static ProcessServices processServices;
	private static MaxentTagger tagger;

	@BeforeClass
	public static void setUp() throws Exception {
		processServices = new ProcessServices(Store.URL, Store.USER, Store.PASSWORD);
		tagger = Store.tagger();
		// The JWNL configuration is read from the test classpath; getResourceAsStream gives null
		// when /jwnl.xml is not there.
		JWNL.initialize(WordSimilarityTest.class.getResourceAsStream("/jwnl.xml"));
	}

	/**
	 * Copies into a resizable ArrayList, since the service methods and setPropertiesList take
	 * ArrayList parameters.
	 */
	private static ArrayList<String> list(String... values) {
		return new ArrayList<String>(Arrays.asList(values));
	}

	private static Activity activity(int id, String name, String... properties) {
		Activity activity = new Activity(id, name);
		activity.setPropertiesList(list(properties));
		return activity;
	}

	@Test
	public void labelSimilarityFromTheNounsAndVerbsOfTwoLabels() {
		// The article "the" and the adverb "quickly" are dropped, and the kept words stay in label
		// order.
		assertEquals(list("check", "order"), processServices.getStemmingWords(tagger, "check the order quickly"));
		assertEquals(1.0, processServices.computeSimilar(tagger, "send invoice", "send invoice", "lin"), 1e-9);
		assertEquals(1.0, processServices.computeSimilar(tagger, "send invoice", "send bill", "wup"), 1e-9);
		// Only the ranking is asserted, not the scores themselves.
		assertTrue(processServices.computeSimilar(tagger, "ship goods", "deliver goods", "lin") > processServices
				.computeSimilar(tagger, "ship goods", "eat apple", "lin"));
		assertTrue(processServices.computeSimilar(tagger, "ship goods", "deliver goods", "wup") > processServices
				.computeSimilar(tagger, "ship goods", "eat apple", "wup"));
		assertEquals(0.5, processServices.computeLevenshteinDistance(tagger, "check order", "order"), 1e-9);
		// kitten to sitting takes three character edits: k to s, e to i, and an added g.
		assertEquals(3, LevenshteinDistance.computeLevenshteinDistance("kitten", "sitting"));
		assertEquals(2, LevenshteinDistance.computeLevenshteinDistance("", "ab"));

		// Equal 1.0 scores keep the source order (send invoice before eat apple), and the 0.5 pair
		// shows that a score equal to the threshold is kept.
		ArrayList<Pair<String, String>> mapping = processServices.createStringSimilarMapping(
				list("ship goods", "send invoice", "eat apple"), list("eat apple", "send bill", "deliver goods"), tagger,
				0.5, "labels-matching");
		assertEquals("[(1.0,send invoice,send bill), (1.0,eat apple,eat apple), (0.5,ship goods,deliver goods)]",
				mapping.toString());

		// With "none", send invoice pairs only with the identical label of activity 4, not with
		// send bill of activity 3, and ship goods gets no pair; Activity prints as id:name.
		ArrayList<Pair<Activity, Activity>> activities = processServices.createLabelsSimilarMapping(
				new ArrayList<Activity>(Arrays.asList(new Activity(1, "send invoice"), new Activity(2, "ship goods"))),
				new ArrayList<Activity>(Arrays.asList(new Activity(3, "send bill"), new Activity(4, "send invoice"))),
				tagger, 0.5, "none");
		assertEquals("[(1.0,1:send invoice,4:send invoice)]", activities.toString());
	}

	@Test
	public void theLabelMappingIsOneToOneAndKeepsTheBestPairs() {
		// send bill scores 1.0 against both labels: only the first keeps it
		ArrayList<Pair<String, String>> mapping = processServices.createStringSimilarMapping(
				list("send invoice", "send bill"), list("send bill"), tagger, 0.5, "lin");
		assertEquals("[(1.0,send invoice,send bill)]", mapping.toString());
		// The two labels score below 0.5 under wup, so the result is an empty list rather than
		// null.
		assertTrue(processServices.createStringSimilarMapping(list("ship goods"), list("eat apple"), tagger, 0.5, "wup")
				.isEmpty());
	}

	@Test
	public void propertySimilarityFromTheWordsOfAttributeNames() throws Exception {
		assertEquals(list("order", "date"), processServices.getPossibleMorphemesByUpperCase("orderDate"));
		// A leading capital splits off an empty first word; the words come back lowercased.
		assertEquals(list("", "order", "date"), processServices.getPossibleMorphemesByUpperCase("OrderDate"));
		assertEquals(1.0, processServices.computePropertiesSimilar("orderDate", "orderDate", "lin"), 1e-9);
		assertTrue(processServices.computePropertiesSimilar("orderDate", "orderDay", "lin") > processServices
				.computePropertiesSimilar("orderDate", "carrier", "lin"));

		ArrayList<String> morphemes = processServices.getPossibleMorphemes(new ArrayList<String>(), "orderdate");
		// Only containment is asserted, so other splits of "orderdate" may also be returned.
		assertTrue(morphemes.containsAll(list("order", "date")));
		assertEquals(list("order", "date"), processServices.getMorphemes(list("order", "id", "date"), "orderdate"));
		// Words that do not occur in the string are left out, and a string with no known word
		// gives an empty list.
		assertTrue(processServices.getMorphemes(list("order", "id"), "invoice").isEmpty());

		ArrayList<Pair<String, String>> properties = processServices.createLabelsSimilarMapping(
				list("amount", "carrier"), list("carrier", "amount"), 0.9, "properties-matching");
		assertEquals("[(1.0,amount,amount), (1.0,carrier,carrier)]", properties.toString());

		// 3 and 2 property names with 2 counted pairs give sqrt(2/3 * 2/2)
		ArrayList<Pair<Activity, Activity>> activities = processServices.createPropertiesSimilarMapping(
				new ArrayList<Activity>(Arrays.asList(activity(1, "ship goods", "carrier", "amount", "orderDate"),
						activity(2, "pay", "iban"), activity(3, "note"))),
				new ArrayList<Activity>(Arrays.asList(activity(4, "deliver goods", "amount", "carrier"))), 0.9, 0.5,
				"lin");
		// Activity 1 scores sqrt(2/3), about 0.816, above the 0.5 activity threshold; activity 2
		// (iban) and activity 3 (no properties) get no pair.
		assertEquals(1, activities.size());
		assertEquals(1, activities.get(0).getElement0().getId());
		assertEquals(Math.sqrt(2.0 / 3), activities.get(0).getScore(), 1e-9);
	}
}
