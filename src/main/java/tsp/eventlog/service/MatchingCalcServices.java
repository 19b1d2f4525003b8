/*
 * Static helpers that compare activities of two processes through their neighborhood context graph
 * edge lists. Filters pick edges by associated activity, zone or endpoint, and the neighbor
 * helpers collect the edges or activity ids adjacent to one activity. The weight helpers turn edge
 * lists into integer weight lists, which dotProduct, magnitude and the cosine variants reduce to a
 * score. getSimilarActivitiesEdges pairs edges of two graphs and scores pairs that share only one
 * endpoint with WS4J's Wu-Palmer word similarity. No state is kept between calls, and
 * removeDuplicates is the only method that edits its argument in place.
 */
package tsp.eventlog.service;

import edu.cmu.lti.ws4j.WS4J;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import tsp.eventlog.model.Activity;
import tsp.eventlog.model.NCGEdge;
import tsp.eventlog.model.Pair;
import tsp.eventlog.model.PairComparator;
import tsp.eventlog.model.Process;

public class MatchingCalcServices {

	/**
	 * Plain cosine over position-matched lists: [3,4] against [3,4] gives 25 / (5*5) = 1.0.
	 */
	public static double cosine(ArrayList<Integer> edges1, ArrayList<Integer> edges2) {
		return dotProduct(edges1, edges2) / ((magnitude(edges1) * magnitude(edges2)));
	}

	/**
	 * The numerator comes from the matched weights only, but the denominator comes from each
	 * side's full weight list, so edges present on one side only lower the score. For example, [3]
	 * and [3] with full lists [3,4] and [3] give 9 / (5*3) = 0.6.
	 */
	public static double cosine(ArrayList<Integer> edges1, ArrayList<Integer> edges2, ArrayList<Integer> allEdges1, ArrayList<Integer> allEdges2) {
		return dotProduct(edges1, edges2) / ((magnitude(allEdges1) * magnitude(allEdges2)));
	}
	
	/**
	 * The numerator is the plain sum of precomputed per-neighbor weights rather than a dot
	 * product.
	 */
	public static double cosine(ArrayList<Double> commonNeighboursWeights, ArrayList<Integer> weightVectors1, ArrayList<Integer> weightVectors2) {
		return sum(commonNeighboursWeights) / ((magnitude(weightVectors1) * magnitude(weightVectors2)));
	}
	
	/**
	 * Walks the length of edges1, so edges2 must be at least as long or get throws
	 * IndexOutOfBoundsException. Positions where edges2 holds null add nothing.
	 */
	public static double dotProduct(ArrayList<Integer> edges1, ArrayList<Integer> edges2) {
		double product = 0.0;
		for (int i = 0; i < edges1.size(); i++)
			if(edges2.get(i) != null)
				product += edges1.get(i) * edges2.get(i);
		return product;
	}

	public static double sum(ArrayList<Double> weights) {
		double sum = 0.0;
		for (int i = 0; i < weights.size(); i++)
			sum += weights.get(i);
		return sum;
	}
	
	/**
	 * Euclidean length, e.g. [3,4] gives 5.0. An empty list also sums to zero here.
	 */
	public static double magnitude(ArrayList<Integer> edges) {
		double mag = 0.0;
		for (Integer edge : edges) {
			mag += Math.pow(edge, 2);
		}
		// Sanity checking to prevent us from dividing by zero
		if(mag == 0.0)
			return 1.0;
		return Math.sqrt(mag);
	}
	
	public static ArrayList<NCGEdge> getClosestSimilarNeighbors(ArrayList<NCGEdge> edges1, int activity1, String activityName1, ArrayList<NCGEdge> edges2, int activity2, String activityName2) {
		ArrayList<NCGEdge> neighbors = new ArrayList<NCGEdge>();
		
		neighbors.addAll(getClosestSimilarNeighbors(edges1, activity1));
		neighbors.addAll(getClosestSimilarNeighbors(edges2, activity2));
		
		return neighbors;
	}
	
	/**
	 * Keeps the first edge met for each distinct neighbor id, whichever direction it points, so
	 * later parallel or reverse edges to the same neighbor are dropped. neighborIDs mirrors what
	 * has been kept.
	 */
	public static ArrayList<NCGEdge> getClosestSimilarNeighbors(ArrayList<NCGEdge> edges, int activity) {
		ArrayList<NCGEdge> neighbors = new ArrayList<NCGEdge>();
		ArrayList<Integer> neighborIDs = new ArrayList<Integer>();
		
		for(NCGEdge edge : edges) {
			if(edge.getSourceActivityId() == activity) {
				if(!neighborIDs.contains(edge.getTargetActivityId())) {
					neighbors.add(edge);
					neighborIDs.add(edge.getTargetActivityId());
				}
			} else if(edge.getTargetActivityId() == activity) {
				if(!neighborIDs.contains(edge.getSourceActivityId())) {
					neighbors.add(edge);
					neighborIDs.add(edge.getSourceActivityId());
				}
			}
		}
		
		return neighbors;
	}
	
	// Merges the neighbor ids of both activities into one sorted list without duplicates
	public static ArrayList<Integer> getClosestNeighborIDs(ArrayList<NCGEdge> edges1, int activity1, ArrayList<NCGEdge> edges2, int activity2) {
		ArrayList<Integer> neighbors = new ArrayList<Integer>();
		
		// For example, neighbors [5,2] and [2,7] come out as [2,5,7].
		neighbors.addAll(getClosestNeighborIDs(edges1, activity1));
		neighbors.addAll(getClosestNeighborIDs(edges2, activity2));
		
		removeDuplicates(neighbors);
		
		return neighbors;
	}
	
	public static ArrayList<Integer> getClosestNeighborIDs(ArrayList<NCGEdge> edges, int activity) {
		ArrayList<Integer> neighbors = new ArrayList<Integer>();
		
		for(NCGEdge edge : edges) {
			if(edge.getSourceActivityId() == activity) {
				if(!neighbors.contains(edge.getTargetActivityId())) {
					neighbors.add(edge.getTargetActivityId());
				}
			} else if(edge.getTargetActivityId() == activity) {
				if(!neighbors.contains(edge.getSourceActivityId())) {
					neighbors.add(edge.getSourceActivityId());
				}
			}
		}
		
		return neighbors;
	}
	
	/**
	 * Unlike the other neighbor helpers, this one keeps every incident edge in input order,
	 * duplicates included.
	 */
	public static ArrayList<NCGEdge> getClosestNeighbors(ArrayList<NCGEdge> edges, int activity) {
		ArrayList<NCGEdge> neighbors = new ArrayList<NCGEdge>();
		
		for(NCGEdge edge : edges) {
			if(edge.getSourceActivityId() == activity) {
				neighbors.add(edge);
			} else if(edge.getTargetActivityId() == activity) {
				neighbors.add(edge);
			}
		}
		
		return neighbors;
	}
	
	/**
	 * Builds fresh Activity objects from the names stored on the edges, using the name on the
	 * first edge that reaches each neighbor id.
	 */
	public static ArrayList<Activity> getClosestNeighborEvents(ArrayList<NCGEdge> edges, int activity) {
		ArrayList<Integer> neighbors = new ArrayList<Integer>();
		ArrayList<Activity> neighborActivities = new ArrayList<Activity>();
		
		for(NCGEdge edge : edges) {
			if(edge.getSourceActivityId() == activity) {
				if(!neighbors.contains(edge.getTargetActivityId())) {
					neighbors.add(edge.getTargetActivityId());
					neighborActivities.add(new Activity(edge.getTargetActivityId(), edge.getTargetActivityName()));
				}
			} else if (edge.getTargetActivityId() == activity) {
				if(!neighbors.contains(edge.getSourceActivityId())) {
					neighbors.add(edge.getSourceActivityId());
					neighborActivities.add(new Activity(edge.getSourceActivityId(), edge.getSourceActivityName()));
				}
			}
		}
		
		return neighborActivities;
	}
	
	// Sorts the list and removes adjacent duplicates in place
	public static void removeDuplicates(ArrayList<Integer> idList)
	{
	    // Uses equals rather than ==, because boxed Integers outside the small cached range are
	    // distinct objects even when equal. The first element never equals the null start, so it
	    // always stays.
	    Object prev = null;
	    Collections.sort(idList);

	    Iterator<Integer> i = idList.iterator();
	    while (i.hasNext()) {
	        Object cur = i.next();
	        if ( cur.equals(prev) )
	            i.remove();
	        else
	            prev = cur;
	    }
	}
	
	public static ArrayList<NCGEdge> getEdgesWeightByClosestNeighbors(ArrayList<NCGEdge> edges, int activity, ArrayList<Integer> closestNeighbors) {
		ArrayList<NCGEdge> closestNeighborsEdges = new ArrayList<NCGEdge>();
		
		// Looks up both directions for each neighbor, so one neighbor can add zero, one or two
		// edges, in the order of closestNeighbors.
		for (int closestNeighbor : closestNeighbors) {
			NCGEdge edge1 = getEdgeWeight(edges, activity, closestNeighbor);
			if(edge1 != null) {
				closestNeighborsEdges.add(edge1);
			}
			NCGEdge edge2 = getEdgeWeight(edges, closestNeighbor, activity);
			if(edge2 != null) {
				closestNeighborsEdges.add(edge2);
			}
		}
		
		return closestNeighborsEdges;
	}
	
	public static NCGEdge getEdgeWeight(ArrayList<NCGEdge> edges, int fromNode, int toNode) {
		// Returns the first edge that compareNodes accepts for the pair, or null when there is
		// none, so callers must check for null.
		for(NCGEdge edge : edges) {
			if(edge.compareNodes(fromNode, toNode)) {
				return edge;
			}
		}
		return null;
	}

	public static ArrayList<NCGEdge> getEdgesByAssociatedActivity(ArrayList<NCGEdge> edges, int zoneRootActivity) {
		ArrayList<NCGEdge> edgesByZone = new ArrayList<NCGEdge>();
		
		for(NCGEdge edge : edges) {
			if(edge.getAssociatedActivityId() == zoneRootActivity) {
				edgesByZone.add(edge);
			}
		}
		
		return edgesByZone;
	}
	
	public static ArrayList<NCGEdge> getEdgesByZone(ArrayList<NCGEdge> edges, int zoneRootActivity, int zone) {
		ArrayList<NCGEdge> edgesByZone = new ArrayList<NCGEdge>();
		
		for(NCGEdge edge : edges) {
			if(edge.getAssociatedActivityId() == zoneRootActivity && edge.getZone() == zone) {
				edgesByZone.add(edge);
			}
		}
		return edgesByZone;
	}
	
	public static ArrayList<NCGEdge> getSameActivitiesEdges(ArrayList<NCGEdge> edges1, ArrayList<NCGEdge> edges2) {
		ArrayList<NCGEdge> resultEdges = new ArrayList<NCGEdge>();
		
		// edge1 is added once per matching edge in edges2, so duplicates in edges2 repeat it in
		// the result.
		for(NCGEdge edge1 : edges1) {
			for(NCGEdge edge2 : edges2) {
				if(edge1.compareNodes(edge2)) {
					resultEdges.add(edge1);
				}
			}
		}
		return resultEdges;
	}
	
	public static ArrayList<Pair<NCGEdge,NCGEdge>> getSimilarActivitiesEdges(ArrayList<NCGEdge> edges1, ArrayList<NCGEdge> edges2) {
		ArrayList<Pair<NCGEdge,NCGEdge>> resultEdgePairs = new ArrayList<Pair<NCGEdge,NCGEdge>>();
		
		for(NCGEdge edge1 : edges1) {
			for(NCGEdge edge2 : edges2) {
				// Identical endpoints score 1.0. A shared source compares the target names, and a
				// shared target compares the source names, with WS4J.runWUP. Pairs with no common
				// endpoint are left out, and the list is then sorted by PairComparator.
				if(edge1.compareNodes(edge2)) {
					resultEdgePairs.add(Pair.createPair(edge1, edge2, 1.0));
				} else if(edge1.getSourceActivityId() == edge2.getSourceActivityId()){
					double score = WS4J.runWUP(edge1.getTargetActivityName(), edge2.getTargetActivityName());
					resultEdgePairs.add(Pair.createPair(edge1, edge2, score));
				} else if(edge1.getTargetActivityId() == edge2.getTargetActivityId()) {
					double score = WS4J.runWUP(edge1.getSourceActivityName(), edge2.getSourceActivityName());
					resultEdgePairs.add(Pair.createPair(edge1, edge2, score));
				}
			}
		}
		Collections.sort(resultEdgePairs, new PairComparator());
		return resultEdgePairs;
	}
	
	public static ArrayList<Integer> getEdgesWeightByEdges(ArrayList<NCGEdge> edges, ArrayList<NCGEdge> sameActivitiesEdges) {
		// The result lines up index by index with sameActivitiesEdges, so two weight lists built
		// from the same shared edges can go straight into dotProduct.
		ArrayList<Integer> edgesWeight = new ArrayList<Integer>();
		
		for(NCGEdge sameActivitiesEdge : sameActivitiesEdges) {
			// Every edge in sameActivitiesEdges must have a match in edges; otherwise getWeight
			// throws NullPointerException.
			edgesWeight.add(getEdgeWeight(edges, sameActivitiesEdge.getSourceActivityId(), sameActivitiesEdge.getTargetActivityId()).getWeight());
		}
		return edgesWeight;
	}
	
	public static ArrayList<Integer> getEdgesWeightByEdges(ArrayList<NCGEdge> edges) {
		ArrayList<Integer> edgesWeight = new ArrayList<Integer>();
		
		for(NCGEdge edge : edges) {
			edgesWeight.add(edge.getWeight());
		}
		return edgesWeight;
	}
	
	public static int getMaxZone(ArrayList<NCGEdge> edgeList1, int zoneRootNode1, ArrayList<NCGEdge> edgeList2, int zoneRootNode2) {
		int maxZone1 = getMaxZone(edgeList1, zoneRootNode1);
		int maxZone2 = getMaxZone(edgeList2, zoneRootNode2);
		// Takes the smaller of the two per-graph maxima, so zones are compared only as far as both
		// graphs have them: maxima of 3 and 5 give 3.
		return maxZone1 > maxZone2 ? maxZone2 : maxZone1;
	}
	
	public static int getMaxZone(ArrayList<NCGEdge> edgeList, int zoneRootNode) {
		// Starts at 0, so a root with no associated edges, or only edges with zones of 0 or less,
		// yields 0.
		int maxZone= 0;
		
		for(NCGEdge edge : edgeList) {
		if(edge.getZone() > maxZone && edge.getAssociatedActivityId() == zoneRootNode) {
				maxZone = edge.getZone();
			}
		}
		
		return maxZone;
	}

	public static ArrayList<NCGEdge> getGraphEdgeZoneListByZone(ArrayList<NCGEdge> graphEdgeZoneList, int zone) {
		ArrayList<NCGEdge> resultGraphEdgeZoneList = new ArrayList<NCGEdge>();
		
		for(NCGEdge graphEdgeZone : graphEdgeZoneList) {
			if(graphEdgeZone.getZone() == zone) {
				resultGraphEdgeZoneList.add(graphEdgeZone);
			}
		}
		
		return resultGraphEdgeZoneList;
	}
	
	public static ArrayList<NCGEdge> getGraphEdgeZoneListByAssociatedActivityZone(ArrayList<NCGEdge> graphEdgeZoneList, int associatedActivityID, int zone) {
		ArrayList<NCGEdge> resultGraphEdgeZoneList = new ArrayList<NCGEdge>();
		
		for(NCGEdge graphEdgeZone : graphEdgeZoneList) {
			// Skips any edge touching an activity named exactly START. A null source or target
			// name throws NullPointerException.
			if(graphEdgeZone.getAssociatedActivityId() == associatedActivityID && graphEdgeZone.getZone() == zone && !graphEdgeZone.getSourceActivityName().equals("START") && !graphEdgeZone.getTargetActivityName().equals("START")) {
				resultGraphEdgeZoneList.add(graphEdgeZone);
			}
		}
		
		return resultGraphEdgeZoneList;
	}
	
	public static ArrayList<NCGEdge> getGraphEdgeZone(ArrayList<Process> processList, int processId) {
		for(Process process : processList) {
			if(process.getId() == processId) {
				// Returns null when the process was built without a context graph. An unknown id
				// returns a fresh empty list, so additions to that list are not stored anywhere.
				return process.getNeighborhoodContextGraph();
			}
		}
		return new ArrayList<NCGEdge>(); 
	}
	
}
