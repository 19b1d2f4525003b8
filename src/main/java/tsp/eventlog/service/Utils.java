package tsp.eventlog.service;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XLog;

import tsp.eventlog.model.Edge;
import tsp.eventlog.model.Similarity;

/**
 * 
 * This class presents the implementation for some helpers to support some
 * on-demand features in the model such as calculation neighborhood context
 * graph based on root FA zones, sorting some collections, getting XES log lists
 * and so on.
 * 
 */
public class Utils {

	/**
	 * Orders similarities from highest to lowest.
	 */
	public static class SimilarityComparator implements Comparator<Similarity> {

		@Override
		public int compare(Similarity o1, Similarity o2) {
			if (o1.getSimilarity() < o2.getSimilarity()) {
				return 1;
			}
			if (o1.getSimilarity() == o2.getSimilarity()) {
				return 0;
			}
			return -1;
		}
	}

	/**
	 * This function present the function to translate a double to a string
	 * using 3 decimal places.
	 * 
	 * @param inValue
	 *            a double need to be translated.
	 * @return a string is translated using 3 decimal places from the input
	 *         double.
	 */
	public static String format3DecimalPlaces(double inValue) {
		// The output always has three decimals, e.g. 2 gives "2.000". Rounding is half-even and
		// the separator follows the default locale.
		DecimalFormat threeDec = new DecimalFormat("0.000");
		return threeDec.format(inValue);
	}

	/**
	 * This function defines the function to translate a collection of objects
	 * to a string array list
	 * 
	 * @param objects
	 *            a collection of objects that need to be translated.
	 * @return a string array list is translated related to input
	 *         objects.
	 */
	public static ArrayList<String> getStrList(Collection<?> objects) {
		ArrayList<String> strStates = new ArrayList<String>();
		for (Object object : objects) {
			strStates.add(object.toString());
		}
		return strStates;
	}
	
	public static String[] getStrArray(Collection<?> objects) {
		String[] arrayStr = new String[objects.size()];
		int index = 0;
		for (Object object : objects) {
			arrayStr[index] = object.toString();
			index++;
		}
		return arrayStr;
	}
	
	/**
	 * This overload is picked over the Collection one for ArrayList<List<XLog>> arguments. Each
	 * name comes from the first log's "concept:name", so an empty inner list or a missing name
	 * throws.
	 */
	public static String[] getStrArray(ArrayList<List<XLog>> eventLogsList) {
		String[] arrayStr = new String[eventLogsList.size()];
		int index = 0;
		for (List<XLog> eventLog : eventLogsList) {
			arrayStr[index] = eventLog.get(0).getAttributes().get("concept:name").toString();
			index++;
		}
		return arrayStr;
	}
	
	public static List<XLog> getEventLogByProcessName(ArrayList<List<XLog>> eventLogsList, String processName) {
		for (List<XLog> eventLog : eventLogsList) {
			// The first list whose first log matches wins. Null means no match.
			if(eventLog.get(0).getAttributes().get("concept:name").toString().equals(processName)) {
				return eventLog;
			}
		}
		return null;
	}

	/**
	 * This function receives the graph edge list and list of starting FA
	 * activities to extract all of the neighbor edges from root FA activities
	 * 
	 * @param edgeList
	 *            a list of edge in the extracted graph.
	 * @param rootActivityList
	 *            a list of starting FA activities for finding neighbors.
	 * @return a neighboring edge list from rootActivityList.
	 */
	public static ArrayList<Edge> getNeighborhoodContextGraphEdgeList(ArrayList<Edge> edgeList,
			ArrayList<String> rootActivityList) {
		ArrayList<Edge> edgeZoneList = new ArrayList<Edge>();
		// Each root gets its own layered walk: zone 1 is the root's direct edges, zone 2 the edges
		// one step further, and so on. With roots [A,B,C] and edges A->B, B->C, root A yields A->B
		// in zone 1 and B->C in zone 2.
		for (String rootNode : rootActivityList) {
			ArrayList<String> activityInCurrentLayerList = new ArrayList<String>();
			activityInCurrentLayerList.add(rootNode);

			// Only root activities are candidate neighbors, so edges to any other activity are
			// never followed.
			ArrayList<String> neighborActivityList = new ArrayList<String>();
			for (String activityStr : rootActivityList) {
				neighborActivityList.add(activityStr);
			}

			// Keys are "from-to", so each directed edge is kept once per root, at the lowest zone
			// that reaches it. The same edge can still appear again under another root.
			ArrayList<String> edgeStrCheckList = new ArrayList<String>();
			int currentZone = 0;
			while (activityInCurrentLayerList.size() != 0) {
				currentZone++;
				ArrayList<String> activityInNextLayerList = new ArrayList<String>();
				for (String currentNode : activityInCurrentLayerList) {
					for (String currentNeighbor : neighborActivityList) {
						String forward = currentNode + "-" + currentNeighbor;
						String backward = currentNeighbor + "-" + currentNode;
						// Both directions are checked so the walk ignores edge direction, while
						// each copy keeps the edge's own from/to order.
						Edge edge = getEdgesContains(edgeList, currentNode, currentNeighbor);
						if (edge != null) {
							if (!activityInNextLayerList.contains(currentNeighbor)) {
								activityInNextLayerList.add(currentNeighbor);
							}
							if (!edgeStrCheckList.contains(forward)) {
								edgeStrCheckList.add(forward);
								edgeZoneList.add(new Edge(edge.getId(), rootNode, currentNode, currentNeighbor,
										edge.getWeight(), currentZone));
							}
						}
						edge = getEdgesContains(edgeList, currentNeighbor, currentNode);
						if (edge != null) {
							if (!activityInNextLayerList.contains(currentNeighbor)) {
								activityInNextLayerList.add(currentNeighbor);
							}
							if (!edgeStrCheckList.contains(backward)) {
								edgeStrCheckList.add(backward);
								edgeZoneList.add(new Edge(edge.getId(), rootNode, currentNeighbor, currentNode,
										edge.getWeight(), currentZone));
							}
						}
					}
				}
				// Dropping the finished layer from the candidates stops nodes being revisited and
				// shrinks the list, so the loop ends.
				for (String removedActivity : activityInCurrentLayerList) {
					neighborActivityList.remove(removedActivity);
				}
				activityInCurrentLayerList = activityInNextLayerList;
			}
		}
		return edgeZoneList;
	}

	/**
	 * This function gets edge from edge lists by its fromNode and toNode.
	 * 
	 * @param edges
	 *            a list of edge need to compare with.
	 * @param fromNode
	 *            the source node of edge.
	 * @param toNode
	 *            the destination node of edge.
	 * @return an edge by its source and destination from a list of edge.
	 */
	public static Edge getEdgesContains(ArrayList<Edge> edges, String fromNode, String toNode) {
		for (Edge edge : edges) {
			if (edge.compareNodes(fromNode, toNode)) {
				return edge;
			}
		}
		return null;
	}

	public static ArrayList<List<XLog>> getXESLogs(String eventLogsDirStr) throws Exception {
		File eventLogsDir = new File(eventLogsDirStr);

		ArrayList<File> xesFiles = Utils.getFileList(eventLogsDir, "xes");

		XesXmlParser xesXmlParser = new XesXmlParser();

		ArrayList<List<XLog>> xesLogs = new ArrayList<List<XLog>>();

		// One file that fails to parse aborts the whole load.
		for (File xesFile : xesFiles) {
			List<XLog> xLogs = xesXmlParser.parse(xesFile);
			xesLogs.add(xLogs);
		}
		return xesLogs;
	}

	public static ArrayList<File> getFileList(final File folder, String extension) {
		// Arrays.sort throws if the path is not a readable directory, because listFiles then gives
		// null.
		File[] files = folder.listFiles();
		Arrays.sort(files);
		ArrayList<File> matchedFiles = new ArrayList<File>();
		int index = 1;
		int totalFile = 0;
		// This first pass only counts matches so progress can print "(i/total)".
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				String fileName = files[i].getName();
				// The suffix test is case-sensitive and subdirectories are skipped.
				if (fileName.endsWith("." + extension)) {
					totalFile++;
				}
			}
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				String fileName = files[i].getName();
				if (fileName.endsWith("." + extension)) {
					System.out.println("(" + index + "/" + totalFile + ")" + fileName);
					matchedFiles.add(files[i]);
					index++;
				}
			}
		}
		return matchedFiles;
	}
}
