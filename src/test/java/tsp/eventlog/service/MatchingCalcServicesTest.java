/*
 * Exercises static helpers of MatchingCalcServices on hand-built vectors and neighbourhood edges,
 * with no database: the cosine forms, the neighbours and zones of an activity, edge lookups, and
 * the pairing of similar edges between two graphs.
 */
package tsp.eventlog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import tsp.eventlog.model.NCGEdge;
import tsp.eventlog.model.Pair;

public class MatchingCalcServicesTest {

	private static ArrayList<Integer> vector(Integer... values) {
		return new ArrayList<Integer>(Arrays.asList(values));
	}

	@Test
	public void cosineFormsAndZeroVectors() {
		// (1,2)·(2,1) = 4 over √5·√5 = 5 gives 0.8; all-zero vectors give 0 rather than a division
		// by zero.
		assertEquals(0.8, MatchingCalcServices.cosine(vector(1, 2), vector(2, 1)), 1e-9);
		assertEquals(0.5, MatchingCalcServices.cosine(vector(1), vector(1), vector(1, 1), vector(1, 1)), 1e-9);
		assertEquals(0.0, MatchingCalcServices.cosine(vector(0, 0), vector(0, 0)), 0);
		assertEquals(1.5 / 2, MatchingCalcServices.cosine(new ArrayList<Double>(Arrays.asList(1.0, 0.5)),
				vector(1, 1), vector(1, 1)), 1e-9);
	}

	@Test
	public void neighboursAndZonesOfAnActivity() {
		ArrayList<NCGEdge> edges1 = new ArrayList<NCGEdge>();
		// The arguments read as associated activity, source, target, zone and weight, as the zone
		// and weight checks below bear out.
		edges1.add(new NCGEdge(1, 1, 2, 1, 3));
		edges1.add(new NCGEdge(1, 3, 1, 1, 2));
		edges1.add(new NCGEdge(1, 2, 4, 3, 1));
		edges1.add(new NCGEdge(2, 2, 4, 5, 1));
		ArrayList<NCGEdge> edges2 = new ArrayList<NCGEdge>();
		edges2.add(new NCGEdge(7, 7, 5, 1, 1));
		edges2.add(new NCGEdge(7, 5, 6, 2, 1));

		// The zone-1 edges rooted at 1 are 1-2 and 3-1, so the neighbours are 2 and 3; the edge
		// rooted at 7 in edges2 adds 5.
		assertEquals(vector(2, 3), MatchingCalcServices.getClosestNeighborIDs(edges1, 1));
		assertEquals(vector(2, 3, 5), MatchingCalcServices.getClosestNeighborIDs(edges1, 1, edges2, 7));
		// Root 1 reaches zone 3 and root 9 reaches none, giving 0; root 7 in edges2 reaches zone
		// 2.
		assertEquals(3, MatchingCalcServices.getMaxZone(edges1, 1));
		assertEquals(0, MatchingCalcServices.getMaxZone(edges1, 9));
		// The smaller of the two maxima
		assertEquals(2, MatchingCalcServices.getMaxZone(edges1, 1, edges2, 7));
		assertEquals(1, MatchingCalcServices.getEdgesByZone(edges1, 1, 3).size());
		// Looks up source 3 and target 1 and returns the stored edge object itself.
		assertSame(edges1.get(1), MatchingCalcServices.getEdgeWeight(edges1, 3, 1));
		// The first two edges, matched back in edges1, carry weights 3 and 2.
		assertEquals(vector(3, 2), MatchingCalcServices.getEdgesWeightByEdges(edges1,
				MatchingCalcServices.getSameActivitiesEdges(edges1, new ArrayList<NCGEdge>(edges1.subList(0, 2)))));
	}

	@Test
	public void similarEdgesScoreExactMatchesOneAndSortBestFirst() {
		ArrayList<NCGEdge> edges1 = new ArrayList<NCGEdge>();
		// The seven-argument form places each end's name after its id.
		edges1.add(new NCGEdge(1, 1, "order", 2, "invoice", 1, 1));
		edges1.add(new NCGEdge(1, 1, "order", 3, "apple", 1, 1));
		ArrayList<NCGEdge> edges2 = new ArrayList<NCGEdge>();
		edges2.add(new NCGEdge(1, 1, "order", 4, "bill", 1, 1));
		edges2.add(new NCGEdge(1, 1, "order", 3, "apple", 1, 1));
		edges2.add(new NCGEdge(1, 5, "car", 6, "truck", 1, 1));

		ArrayList<Pair<NCGEdge, NCGEdge>> pairs = MatchingCalcServices.getSimilarActivitiesEdges(edges1, edges2);

		// Edges sharing neither end are left out; invoice and bill share a synset, apple and bill
		// do not
		assertEquals(4, pairs.size());
		// Sorted best first: the bill pair and the exact apple pair both score 1, and the mixed
		// pairs follow in falling order.
		assertEquals("bill", pairs.get(0).getElement1().getTargetActivityName());
		assertEquals(1.0, pairs.get(0).getScore(), 1e-9);
		assertSame(edges2.get(1), pairs.get(1).getElement1());
		assertEquals(1.0, pairs.get(1).getScore(), 0);
		assertTrue(pairs.get(2).getScore() < 1.0);
		assertTrue(pairs.get(2).getScore() >= pairs.get(3).getScore());
	}
}
