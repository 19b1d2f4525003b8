/*
 * Stores and reads process-mining data through one TableDataGateway: processes, activities,
 * property names, directly-follows edges with counts, zoned neighbourhood edges and similarity
 * rows. createProcessFromLog turns an XES log into activities, properties and weighted edges, then
 * storeLogBasedGraph saves the edges and derives the zoned edges from them. The calculateAndStore
 * methods pair activities of different processes and score them zone by zone, by how well their
 * neighbours match by label or by property names. They store each per-zone score, then read the
 * scores back and store zone-weighted scores for k from 1 to 5. Three name-to-id maps mirror
 * database tables, and the lookups that read them see only what the matching init method last
 * loaded.
 */
package tsp.eventlog.service;

import edu.cmu.lti.ws4j.WS4J;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.IndexWordSet;
import net.didion.jwnl.dictionary.Dictionary;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;

import tsp.eventlog.db.TableDataGateway;
import tsp.eventlog.model.ActivitiesPair;
import tsp.eventlog.model.Activity;
import tsp.eventlog.model.Edge;
import tsp.eventlog.model.LBGEProperty;
import tsp.eventlog.model.LogBasedGraphEdge;
import tsp.eventlog.model.LogsQuery;
import tsp.eventlog.model.LogsQueryDataCondition;
import tsp.eventlog.model.Matching;
import tsp.eventlog.model.NCGEdge;
import tsp.eventlog.model.Pair;
import tsp.eventlog.model.PairComparator;
import tsp.eventlog.model.Process;
import tsp.eventlog.model.Property;
import tsp.eventlog.model.Similarity;

/**
 * Holds database access plus three name-to-id caches; the caches are filled only by the init
 * methods and are never cleared, so names deleted from the database stay in them until the object
 * is discarded.
 */
public class ProcessServices {

	/**
	 * Every query and insert in the class goes through this single gateway, built once from the
	 * connection settings given to the constructor.
	 */
	private TableDataGateway tableDataGateway;
	/**
	 * Keys are names and values are database ids; put replaces an existing key, so if two rows
	 * share a name, the id read last wins.
	 */
	private HashMap<String, Integer> processBuffer = new HashMap<String, Integer>();
	private HashMap<String, Integer> activityBuffer = new HashMap<String, Integer>();
	private HashMap<String, Integer> propertyBuffer = new HashMap<String, Integer>();

	/**
	 * Only creates the gateway; none of the buffers are loaded here, so the buffer lookups return
	 * 0 or null until the init methods run.
	 */
	public ProcessServices(String url, String user, String password) {
		tableDataGateway = new TableDataGateway(url, user, password);
	}

	/**
	 * Reads every process row into a flat list with no activities or edges attached;
	 * getAllGraphProcessList builds the richer version.
	 */
	public ArrayList<Process> getAllProcessList() throws SQLException {
		ArrayList<Process> processList = new ArrayList<Process>();
		Process process;
		ResultSet rs = tableDataGateway.findAllProcess();
		while (rs.next()) {
			process = new Process(rs.getInt("id"), rs.getString("name"));
			processList.add(process);
		}
		// Each reader closes the statement behind the result set and then the set itself before
		// returning, so callers never hold open cursors.
		rs.getStatement().close();
		rs.close();
		return processList;
	}

	public ArrayList<Process> getProcessList(String name) throws SQLException {
		ArrayList<Process> processList = new ArrayList<Process>();
		Process process;
		ResultSet rs = tableDataGateway.findProcessFormName(name);
		while (rs.next()) {
			process = new Process(rs.getInt("id"), rs.getString("name"));
			processList.add(process);
		}
		rs.getStatement().close();
		rs.close();
		return processList;
	}

	/**
	 * Returns the id of an existing process of this name, or whatever insertProcess returns, which
	 * callers use as the new id.
	 */
	public int createProcess(String name) throws SQLException {
		ArrayList<Process> processList = getProcessList(name);

		if (processList.size() == 0) {
			return tableDataGateway.insertProcess(name);
		} else {
			// When several rows share the name, the id of the last row in query order is used.
			return processList.get(processList.size() - 1).getId();
		}
	}

	/**
	 * Adds every activity row to the cache without clearing it first; calling it again after
	 * inserts picks up the new ids.
	 */
	public void initActivityBuffer() throws SQLException {
		ResultSet rs = tableDataGateway.findAllActivity();
		while (rs.next()) {
			// Column names id and name must match the activity table as the gateway returns it.
			activityBuffer.put(rs.getString("name"), rs.getInt("id"));
		}
		rs.getStatement().close();
		rs.close();
	}

	public void initPropertyBuffer() throws SQLException {
		ResultSet rs = tableDataGateway.findAllProperty();
		while (rs.next()) {
			propertyBuffer.put(rs.getString("name"), rs.getInt("id"));
		}
		rs.getStatement().close();
		rs.close();
	}

	public void initProcessBuffer() throws SQLException {
		ResultSet rs = tableDataGateway.findAllProcess();
		while (rs.next()) {
			processBuffer.put(rs.getString("name"), rs.getInt("id"));
		}
		rs.getStatement().close();
		rs.close();
	}

	/**
	 * Zero means not found here, so callers compare against 0 to decide whether to insert; an
	 * activity whose real id is 0 could not be told apart.
	 */
	public int getActivityIdFromActivityBuffer(String name) {
		if (activityBuffer.get(name) == null) {
			return 0;
		} else {
			return activityBuffer.get(name);
		}
	}

	public int getPropertyIdFromPropertyBuffer(String name) {
		if (propertyBuffer.get(name) == null) {
			return 0;
		} else {
			return propertyBuffer.get(name);
		}
	}

	/**
	 * Reverse lookup by linear scan over the cache; the boxed value is unboxed for the == test, so
	 * values are compared, not references.
	 */
	public String getActivityNameFromActivityBuffer(int id) {
		for (Map.Entry<String, Integer> entry : activityBuffer.entrySet()) {
			// If several names share an id, the first in HashMap iteration order is returned; null
			// comes back when the id is absent or the buffer is not loaded.
			if (entry.getValue() == id) {
				return entry.getKey();
			}
		}
		return null;
	}

	public int getProcessIdFromProcessBuffer(String name) {
		if (processBuffer.get(name) == null) {
			return 0;
		} else {
			return processBuffer.get(name);
		}
	}

	public String getProcessNameFromProcessBuffer(int id) {
		for (Map.Entry<String, Integer> entry : processBuffer.entrySet()) {
			if (entry.getValue() == id) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Unlike the buffer lookups, this always queries the database, so it reflects inserts made
	 * since the last initActivityBuffer.
	 */
	public ArrayList<Activity> getAllActivityList() throws SQLException {
		ArrayList<Activity> activityList = new ArrayList<Activity>();
		Activity activity;
		ResultSet rs = tableDataGateway.findAllActivity();
		while (rs.next()) {
			activity = new Activity(rs.getInt("id"), rs.getString("name"));
			activityList.add(activity);
		}
		rs.getStatement().close();
		rs.close();
		return activityList;
	}

	/**
	 * Rows from this query carry activityId and activityName columns rather than id and name.
	 */
	public ArrayList<Activity> getActivityListFromProcess(int processId) throws SQLException {
		ArrayList<Activity> activityList = new ArrayList<Activity>();
		Activity activity;
		ResultSet rs = tableDataGateway.findActivityListFromProcess(processId);
		while (rs.next()) {
			activity = new Activity(rs.getInt("activityId"), rs.getString("activityName"));
			activityList.add(activity);
		}
		rs.getStatement().close();
		rs.close();
		return activityList;
	}

	/**
	 * Same query as getActivityListFromProcess but keeps only the names; the neighbourhood-query
	 * path uses it as the candidate labels to match against.
	 */
	public ArrayList<String> getActivityStrListFromProcess(int processId) throws SQLException {
		ArrayList<String> activityList = new ArrayList<String>();
		ResultSet rs = tableDataGateway.findActivityListFromProcess(processId);
		while (rs.next()) {
			activityList.add(rs.getString("activityName"));
		}
		rs.getStatement().close();
		rs.close();
		return activityList;
	}

	/**
	 * Returns the property names linked to one activity within one process; the variable is named
	 * activityList but holds property names.
	 */
	public ArrayList<String> getPropertyStrListFromProcessActivityProperties(int processId, int activityId)
			throws SQLException {
		ArrayList<String> activityList = new ArrayList<String>();
		ResultSet rs = tableDataGateway.findProcessActivityProperties(processId, activityId);
		while (rs.next()) {
			activityList.add(rs.getString("propertyName"));
		}
		rs.getStatement().close();
		rs.close();
		return activityList;
	}

	/**
	 * Takes only the first matching row; null when no activity has this name.
	 */
	public Activity getActivity(String name) throws SQLException {
		Activity activity;
		ResultSet rs = tableDataGateway.findActivityFormName(name);
		if (rs.next()) {
			activity = new Activity(rs.getInt("id"), rs.getString("name"));
			rs.getStatement().close();
			rs.close();
			return activity;
		}
		rs.getStatement().close();
		rs.close();
		return null;
	}

	public Property getProperty(String name) throws SQLException {
		Property property;
		ResultSet rs = tableDataGateway.findPropertyFormName(name);
		if (rs.next()) {
			property = new Property(rs.getInt("id"), rs.getString("name"));
			rs.getStatement().close();
			rs.close();
			return property;
		}
		rs.getStatement().close();
		rs.close();
		return null;
	}

	/**
	 * Get-or-create against the database, not the cache, so it avoids a second row for the same
	 * name even when the buffer is stale.
	 */
	public int createActivity(String name) throws SQLException {
		Activity activity = getActivity(name);
		if (activity == null) {
			return tableDataGateway.insertActivity(name);
		} else {
			return activity.getId();
		}
	}

	/**
	 * Same get-or-create pattern as createActivity, for property names.
	 */
	public int createProperty(String name) throws SQLException {
		Property property = getProperty(name);

		if (property == null) {
			return tableDataGateway.insertProperty(name);
		} else {
			return property.getId();
		}
	}

	/**
	 * Inserts the link as given; createProcessFromLog calls it once per distinct activity name of
	 * a newly created process.
	 */
	public void createProcessActivity(int processId, int activityId) throws SQLException {
		tableDataGateway.insertProcessActivity(processId, activityId);
	}

	public void createProcessActivityProperty(int processId, int activityId, int propertyId) throws SQLException {
		tableDataGateway.insertProcessActivityProperty(processId, activityId, propertyId);
	}

	/**
	 * Reads stored edges of one process with their occurrence counts as weights; an empty result
	 * is how createProcessFromLog decides that the graph still has to be built.
	 */
	public ArrayList<LogBasedGraphEdge> getLogBasedGraphEdge(int processId) throws SQLException {
		ArrayList<LogBasedGraphEdge> graphEdgeList = new ArrayList<LogBasedGraphEdge>();
		LogBasedGraphEdge edge;
		ResultSet rs = tableDataGateway.findLogBasedGraphEdge(processId);
		while (rs.next()) {
			edge = new LogBasedGraphEdge(rs.getInt("processId"), rs.getInt("sourceActivityId"),
					rs.getInt("targetActivityId"), rs.getInt("weight"));
			graphEdgeList.add(edge);
		}
		rs.getStatement().close();
		rs.close();
		return graphEdgeList;
	}

	/**
	 * Filters the stored zoned edges of one process against a query. It maps the query's
	 * associated, included, excluded and data-condition activity names onto the process's activity
	 * names by label similarity, keeps the edges that pass, and lowers an edge's weight by one for
	 * each matching data condition. The activity buffer must already be loaded, because edge names
	 * are resolved through it.
	 */
	public ArrayList<NCGEdge> getNeighborhoodContextGraphEdgeList(int processId, LogsQuery query, MaxentTagger tagger,
			double beta_label, String technique) throws SQLException {
		ArrayList<String> actProcessList1 = new ArrayList<>();
		actProcessList1.add(query.getAssoActivity());
		// Candidate labels are this process's activity names; each mapping below pairs query text
		// with one of them.
		ArrayList<String> actProcessList2 = this.getActivityStrListFromProcess(processId);
		ArrayList<Pair<String, String>> simAssoActMapping = this.createStringSimilarMapping(actProcessList1,
				actProcessList2, tagger, beta_label, technique);
		// If no process activity scores at least beta_label against the associated activity, the
		// mapping is empty and get(0) throws IndexOutOfBoundsException.
		String simAssoActName = simAssoActMapping.get(0).getElement1();
		ArrayList<Pair<String, String>> simIncludedActMapping = this.createStringSimilarMapping(
				query.getIncludedActivities(), actProcessList2, tagger, beta_label, technique);
		// Only the process-side names are kept, since the edge tests below compare against process
		// activity names.
		ArrayList<String> simIncludedActs = new ArrayList<>();
		for (Pair<String, String> actPair : simIncludedActMapping) {
			simIncludedActs.add(actPair.getElement1());
		}
		ArrayList<Pair<String, String>> simExcludedActMapping = this.createStringSimilarMapping(
				query.getExcludedActivities(), actProcessList2, tagger, beta_label, technique);
		ArrayList<String> simExcludedActs = new ArrayList<>();
		for (Pair<String, String> actPair : simExcludedActMapping) {
			simExcludedActs.add(actPair.getElement1());
		}
		// Activity names from the data conditions are collected without duplicates before mapping,
		// so each name is matched once even if several conditions use it.
		ArrayList<String> dataCondActs = new ArrayList<>();
		for (LogsQueryDataCondition dataCond : query.getDataConds()) {
			String actName = dataCond.getActivity();
			if (!dataCondActs.contains(actName)) {
				dataCondActs.add(actName);
			}
		}
		ArrayList<Pair<String, String>> simCondActMapping = this.createStringSimilarMapping(dataCondActs, actProcessList2,
				tagger, beta_label, technique);
		// The true flag loads the per-occurrence property maps for both ends of every edge; the
		// weight pass below needs them.
		ArrayList<NCGEdge> NCGEdges = getNeighborhoodContextGraphEdgeList(processId, true);
		// First pass: an edge is removed if any one of the four tests fails, so all four must pass
		// for it to stay.
		for (Iterator<NCGEdge> iterator = NCGEdges.iterator(); iterator.hasNext();) {
			boolean isRemove = false;
			NCGEdge edge = iterator.next();
			int assoActId = edge.getAssociatedActivityId();
			String assoActName = this.getActivityNameFromActivityBuffer(assoActId);
			String sourceActName = edge.getSourceActivityName();
			String targetActName = edge.getTargetActivityName();
			// If the associated id is not in the activity buffer the name is null and this call
			// throws NullPointerException.
			if (!assoActName.equals(simAssoActName))
				isRemove = true;
			// At least one end must be a mapped included activity; an empty included list
			// therefore removes every edge.
			if (!simIncludedActs.contains(sourceActName) && !simIncludedActs.contains(targetActName))
				isRemove = true;
			if (simExcludedActs.contains(sourceActName) || simExcludedActs.contains(targetActName))
				isRemove = true;
			// Edges farther than the query radius are dropped; an edge with zone equal to the
			// radius stays.
			if (edge.getZone() > query.getRadius())
				isRemove = true;
			if (isRemove)
				iterator.remove();
		}
		// Second pass over the edges that survived: only the source side is checked against data
		// conditions, once per stored occurrence of the source activity.
		for (Iterator<NCGEdge> iterator = NCGEdges.iterator(); iterator.hasNext();) {
			NCGEdge edge = iterator.next();
			int assoActId = edge.getAssociatedActivityId();
			String assoActName = this.getActivityNameFromActivityBuffer(assoActId);
			String sourceActName = edge.getSourceActivityName();
			String targetActName = edge.getTargetActivityName();
			// An edge is processed once for each data-condition mapping whose process-side name
			// equals its source name; with a one-to-one mapping, that is at most once.
			for (Pair<String, String> simCondActPair : simCondActMapping) {
				if (simCondActPair.getElement1().equals(sourceActName)) {
					ArrayList<HashMap<String, String>> propsList = edge.getSourceProperties();
					for (HashMap<String, String> props : propsList) {
						ArrayList<String> propVars = new ArrayList<>();
						for (String var : props.keySet()) {
							propVars.add(var);
						}
						// Every data condition is tried against each occurrence, whatever activity
						// it names; its variable is matched to the most similar property key of
						// that occurrence.
						for (LogsQueryDataCondition dataCond : query.getDataConds()) {
							ArrayList<String> dataCondVars = new ArrayList<>();
							dataCondVars.add(dataCond.getVariable());
							ArrayList<Pair<String, String>> simVarMapping = this.createStringSimilarMapping(dataCondVars,
									propVars, tagger, beta_label, technique);
							// An empty mapping means no property key came close enough to the
							// variable, and the condition is skipped for this occurrence.
							if (simVarMapping.size() > 0) {
								// Values are compared as exact strings, and each match costs one
								// unit of weight; for example, weight 5 with two matching
								// occurrences ends at 3.
								if (props.get(simVarMapping.get(0).getElement1()).equals(dataCond.getValue())) {
									edge.setWeight(edge.getWeight() - 1);
								}
							}
						}
					}
				}
			}
		}

		return NCGEdges;
	}

	/**
	 * Same filtering and reweighting as the NCG variant, returned as plain source-target edges
	 * with the adjusted weights and this process id.
	 */
	public ArrayList<LogBasedGraphEdge> getLogBasedGraphEdge(int processId, LogsQuery query, MaxentTagger tagger,
			double beta_label, String technique) throws SQLException {
		ArrayList<NCGEdge> NCGEdges = getNeighborhoodContextGraphEdgeList(processId, query, tagger, beta_label,
				technique);
		ArrayList<LogBasedGraphEdge> graphEdgeList = new ArrayList<LogBasedGraphEdge>();
		LogBasedGraphEdge edge;
		for (Iterator<NCGEdge> iterator = NCGEdges.iterator(); iterator.hasNext();) {
			NCGEdge ncgEdge = iterator.next();
			// The associated activity and zone are dropped here, so edges from different zones
			// become separate entries even if they join the same two activities.
			edge = new LogBasedGraphEdge(processId, ncgEdge.getSourceActivityId(), ncgEdge.getTargetActivityId(),
					ncgEdge.getWeight());
			graphEdgeList.add(edge);
		}

		return graphEdgeList;
	}

	public void createLogBasedGraphEdge(int processId, int sourceActivityId, int targetActivityId, int weight)
			throws SQLException {
		tableDataGateway.insertLogBasedGraphEdge(processId, sourceActivityId, targetActivityId, weight);
	}

	public void createBatchLogBasedGraphEdge(ArrayList<LogBasedGraphEdge> graphEdgeList) throws SQLException {
		tableDataGateway.insertBatchLogBasedGraphEdge(graphEdgeList);
	}

	public void createBatchSimilarity(ArrayList<Similarity> similarityList, String technique) throws SQLException {
		tableDataGateway.insertBatchSimilarity(similarityList, technique);
	}

	/**
	 * Rebuilds the zoned edges for one process from its stored edges and saves them; the activity
	 * buffer must be loaded, since names are turned back into ids through it.
	 */
	public void generateNeighborhoodContextGraphEdgeList(int processId) throws SQLException {
		System.out.println("Generate edge zones for process " + processId);
		ArrayList<String> activityList = getActivityStrListFromProcess(processId);
		ArrayList<Edge> edgeList = new ArrayList<Edge>();
		ArrayList<Edge> edgeZoneList = new ArrayList<Edge>();
		Edge edge;
		ResultSet rs = tableDataGateway.findLogBasedGraphEdge(processId);
		// The edge row id travels with each Edge and is later used as the id of the zoned edge
		// built from it.
		while (rs.next()) {
			edge = new Edge(rs.getInt("id"), rs.getString("sourceActivityName"), rs.getString("targetActivityName"),
					rs.getInt("weight"));
			edgeList.add(edge);
		}
		rs.getStatement().close();
		rs.close();

		// Utils.getNeighborhoodContextGraphEdgeList expands the plain edges into zoned edges
		// rooted at each activity, given the process's activity names.
		edgeZoneList = Utils.getNeighborhoodContextGraphEdgeList(edgeList, activityList);

		ArrayList<NCGEdge> neighborhoodContextGraphEdgeList = new ArrayList<NCGEdge>();
		for (Edge edgeZone : edgeZoneList) {
			// Names missing from the activity buffer become id 0 here, and that 0 is stored as it
			// is.
			int rootActivityId = getActivityIdFromActivityBuffer(edgeZone.getZoneRootNode());
			int sourceActivityId = getActivityIdFromActivityBuffer(edgeZone.getFromNode());
			int targetActivityId = getActivityIdFromActivityBuffer(edgeZone.getToNode());
			// Each zoned edge keeps its root activity, its two ends, its zone number and the
			// weight of the edge it came from.
			neighborhoodContextGraphEdgeList.add(new NCGEdge(edgeZone.getId(), processId, rootActivityId, sourceActivityId,
					targetActivityId, edgeZone.getZone(), edgeZone.getWeight()));
		}

		System.out.println("Store edge zones for process " + processId);
		// Stored in one batch call after all zoned edges are built.
		tableDataGateway.insertBatchNeighborhoodContextGraphEdge(neighborhoodContextGraphEdgeList);
	}

	/*
	 * view edges and their weights which are zone distant from a given actitiy
	 * for a given process
	 */
	public ArrayList<NCGEdge> getNeighborhoodContextGraphEdgeList(int processId, int zone) throws SQLException {
		// The zone on each returned edge comes from the argument, not the row, and no names or
		// properties are set.
		ArrayList<NCGEdge> edgeZoneList = new ArrayList<NCGEdge>();
		NCGEdge graphEdgeZone;
		ResultSet rs = tableDataGateway.findNeighborhoodContextGraphEdgeFormProcessIdAndZone(processId, zone);
		while (rs.next()) {
			int rootActivityId = rs.getInt("rootActivityId");
			int sourceActivityId = rs.getInt("sourceActivityId");
			int targetActivityId = rs.getInt("targetActivityId");
			int weight = rs.getInt("weight");

			// This constructor leaves the activity names unset, unlike the processId-only overload
			// below.
			graphEdgeZone = new NCGEdge(rootActivityId, sourceActivityId, targetActivityId, zone, weight);
			edgeZoneList.add(graphEdgeZone);
		}
		rs.getStatement().close();
		rs.close();
		return edgeZoneList;
	}

	/*
	 * view edges and their weights which are zone distant from the central
	 * node(Associated Activity) for a given process
	 */
	public ArrayList<NCGEdge> getNeighborhoodContextGraphEdgeList(int processId, boolean includeProperties)
			throws SQLException {
		// Returns every zoned edge of the process with activity names filled in from the activity
		// buffer; properties are loaded only on request.
		ArrayList<NCGEdge> edgeZoneList = new ArrayList<NCGEdge>();
		NCGEdge graphEdgeZone;
		ResultSet rs = tableDataGateway.findNeighborhoodContextGraphEdgeFormProcessId(processId);
		while (rs.next()) {
			// The row id keys the property lookup below, so it must be the id the properties were
			// stored under.
			int id = rs.getInt("id");
			int rootActivityId = rs.getInt("rootActivityId");
			int sourceActivityId = rs.getInt("sourceActivityId");
			// Names come from the cache, not the database, so they are null if initActivityBuffer
			// has not run.
			String sourceActivityName = getActivityNameFromActivityBuffer(sourceActivityId);
			int targetActivityId = rs.getInt("targetActivityId");
			String targetActivityName = getActivityNameFromActivityBuffer(targetActivityId);
			int zone = rs.getInt("zone");
			int weight = rs.getInt("weight");

			graphEdgeZone = new NCGEdge(rootActivityId, sourceActivityId, sourceActivityName, targetActivityId,
					targetActivityName, zone, weight);

			// With properties on, each edge triggers two more queries, one for each end, so
			// loading a large graph this way costs about three queries per edge.
			if (includeProperties) {
				// One map per stored occurrence, in activityIndex order, for each side of the edge
				graphEdgeZone.setSourceProperties(new ArrayList<>(
						new TreeMap<>(getLogBasedGraphEdgeProperties(id, processId, sourceActivityId).getProperties()).values()));
				// The TreeMap orders the occurrence maps by ascending activityIndex before they
				// are copied into a list; for example, keys 2 and 0 give [map at 0, map at 2].
				graphEdgeZone.setTargetProperties(new ArrayList<>(
						new TreeMap<>(getLogBasedGraphEdgeProperties(id, processId, targetActivityId).getProperties()).values()));
			}
			edgeZoneList.add(graphEdgeZone);
		}
		rs.getStatement().close();
		rs.close();
		return edgeZoneList;
	}

	/**
	 * Builds full process objects: activities, stored edges with weights, start and end flags, and
	 * zoned edges without properties. This takes three queries per process.
	 */
	public ArrayList<Process> getAllGraphProcessList() throws SQLException {
		ArrayList<Process> processList = new ArrayList<Process>();
		ArrayList<Activity> activityList;
		Activity activity;
		ArrayList<LogBasedGraphEdge> graphEdgeList;
		LogBasedGraphEdge graphEdge;
		ArrayList<NCGEdge> edgeZoneList;
		Process graphProcess;
		ArrayList<Process> allProcessList = getAllProcessList();
		for (Process process : allProcessList) {
			System.out.println("Retrieving log based graph for process " + process.getId());
			activityList = new ArrayList<Activity>();
			ResultSet rs = tableDataGateway.findProcessActivities(process.getId());
			while (rs.next()) {
				activity = new Activity(rs.getInt("activityId"), rs.getString("activityName"));
				activityList.add(activity);
			}
			rs.getStatement().close();
			rs.close();

			graphEdgeList = new ArrayList<LogBasedGraphEdge>();
			rs = tableDataGateway.findLogBasedGraphEdge(process.getId());
			while (rs.next()) {
				graphEdge = new LogBasedGraphEdge(process.getId(), rs.getInt("sourceActivityId"),
						rs.getInt("targetActivityId"), rs.getInt("weight"));
				graphEdgeList.add(graphEdge);
			}
			rs.getStatement().close();
			rs.close();

			// Counts how often each activity is an edge source and how often a target across all
			// edges of the process.
			for (Activity activity2 : activityList) {
				int sourceCount = 0;
				int targetCount = 0;
				for (LogBasedGraphEdge graphEdge2 : graphEdgeList) {
					if (activity2.getId() == graphEdge2.getSourceActivityId()) {
						sourceCount++;
					}
					if (activity2.getId() == graphEdge2.getTargetActivityId()) {
						targetCount++;
					}
				}
				// Never a target means a start event; never a source means an end event. An
				// activity with no edges at all gets both flags.
				if (targetCount == 0) {
					activity2.setStartEvent(true);
				}
				if (sourceCount == 0) {
					activity2.setEndEvent(true);
				}
			}

			// Zoned edges are loaded without property maps; the matching code needs only ids,
			// names, zones and weights.
			edgeZoneList = getNeighborhoodContextGraphEdgeList(process.getId(), false);
			graphProcess = new Process(process.getId(), process.getName(), activityList, graphEdgeList, edgeZoneList);
			processList.add(graphProcess);
		}
		return processList;
	}

	/**
	 * Reloads zoned edges for processes already in memory, for example after
	 * generateNeighborhoodContextGraphEdgeList has rewritten them.
	 */
	public void updateNeighborhoodContextGraphEdgeListOnProcessGraphList(ArrayList<Process> processList)
			throws SQLException {
		for (Process process : processList) {
			ArrayList<NCGEdge> neighborhoodContextGraphEdgeList = getNeighborhoodContextGraphEdgeList(process.getId(),
					false);
			process.setNeighborhoodContextGraph(neighborhoodContextGraphEdgeList);
		}
	}

	/**
	 * Passes the gateway's return value straight back.
	 */
	public int TruncateAll() throws SQLException {
		return tableDataGateway.TruncateAll();
	}

	/**
	 * Groups similarity rows for processId1 into runs that share processId2, activityId1 and
	 * activityId2. A new group starts whenever any of the three changes from the row before, so
	 * rows with the same key must arrive next to each other to land in one group. The trackers
	 * start at 0, so the first row opens a group whenever any of its ids is nonzero.
	 */
	public ArrayList<ArrayList<Similarity>> getActivitySimilarityList(int processId1) throws SQLException {
		ArrayList<ArrayList<Similarity>> matchingSimilarityList = new ArrayList<ArrayList<Similarity>>();
		int previousProcessId2 = 0;
		int previousActivityId1 = 0;
		int previousActivityId2 = 0;
		ResultSet rs = tableDataGateway.findSimilaritiesFormProcessId1(processId1);
		int index = -1;
		while (rs.next()) {
			int processId2 = rs.getInt("processId2");
			int activityId1 = rs.getInt("activityId1");
			int activityId2 = rs.getInt("activityId2");
			// The row order from the gateway decides the grouping; a key that reappears after
			// another key starts a second group.
			if (previousProcessId2 != processId2 || previousActivityId1 != activityId1
					|| previousActivityId2 != activityId2) {
				matchingSimilarityList.add(new ArrayList<Similarity>());
				index++;
			}
			int zone = rs.getInt("zone");
			double similarityValue = rs.getDouble("similarity");
			Process process1 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
			Process process2 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
			Activity activity1 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
			Activity activity2 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
			matchingSimilarityList.get(index)
					.add(new Similarity(process1, activity1, process2, activity2, zone, similarityValue));
			previousProcessId2 = processId2;
			previousActivityId1 = activityId1;
			previousActivityId2 = activityId2;
		}
		rs.getStatement().close();
		rs.close();
		return matchingSimilarityList;
	}

	/**
	 * Same grouping as the overload above, but for one fixed process pair and technique, so in
	 * effect the groups split only on the activity pair.
	 */
	public ArrayList<ArrayList<Similarity>> getActivitySimilarityList(int processId1, int processId2,
			String technique) throws SQLException {
		ArrayList<ArrayList<Similarity>> matchingSimilarityList = new ArrayList<ArrayList<Similarity>>();
		int previousProcessId2 = 0;
		int previousActivityId1 = 0;
		int previousActivityId2 = 0;
		ResultSet rs = tableDataGateway.findSimilaritiesFormProcessIds(processId1, processId2, technique);
		int index = -1;
		while (rs.next()) {
			int activityId1 = rs.getInt("activityId1");
			int activityId2 = rs.getInt("activityId2");
			// processId2 is the fixed argument here, so that part of the test never differs after
			// the first row.
			if (previousProcessId2 != processId2 || previousActivityId1 != activityId1
					|| previousActivityId2 != activityId2) {
				matchingSimilarityList.add(new ArrayList<Similarity>());
				index++;
			}
			int zone = rs.getInt("zone");
			double similarityValue = rs.getDouble("similarity");
			Process process1 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
			Process process2 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
			Activity activity1 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
			Activity activity2 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
			matchingSimilarityList.get(index)
					.add(new Similarity(process1, activity1, process2, activity2, zone, similarityValue));
			previousProcessId2 = processId2;
			previousActivityId1 = activityId1;
			previousActivityId2 = activityId2;
		}
		rs.getStatement().close();
		rs.close();
		return matchingSimilarityList;
	}

	public void createBatchSimilarityZoneWeight(ArrayList<Similarity> similarityList, String technique)
			throws SQLException {
		tableDataGateway.insertBatchMatchingSimilarityZoneWeight(similarityList, technique);
	}

	/**
	 * Turns the per-zone similarities of one activity pair into one zone-weighted score for each k
	 * from 1 to kValue. For each k, zones above k are ignored, and zone z gets the factor
	 * (k+1-z)/k, so nearer zones count more. The sum is then scaled by 2/(k+1), which makes the
	 * factors add up to 1 when zones 1..k each appear once; equal similarity s in every zone gives
	 * s.
	 */
	public ArrayList<Similarity> getSimilarityZoneWeightList(ArrayList<Similarity> similarityList, int kValue) {
		double sumOfSimilarity;
		int zone;
		double currentSimilarity;
		Similarity similarity;
		ArrayList<Similarity> zoneWeightNeighborhoodContextList = new ArrayList<>();

		for (int j = 1; j < kValue + 1; j++) {
			sumOfSimilarity = 0;
			for (int i = 0; i < similarityList.size(); i++) {
				zone = similarityList.get(i).getZone();

				// Example: zone 1 = 0.8 and zone 2 = 0.6. For k=1, the sum is 0.8. For k=2, it is
				// 0.8·(2/2) + 0.6·(1/2) = 1.1.
				if (zone <= j) {
					sumOfSimilarity += (((j + 1) - zone) / (double) j) * similarityList.get(i).getSimilarity();
				}
			}
			// Continuing the example: k=1 gives 0.8·2/2 = 0.8, and k=2 gives 1.1·2/3 ≈ 0.733.
			currentSimilarity = (2 / (double) (j + 1)) * sumOfSimilarity;
			// Only positive scores are returned. An empty input sums to 0 and never reaches
			// get(0), so it yields an empty list rather than an exception.
			if (currentSimilarity > 0) {
				Process process1 = similarityList.get(0).getProcess1();
				Activity activity1 = similarityList.get(0).getActivity1();
				Process process2 = similarityList.get(0).getProcess2();
				Activity activity2 = similarityList.get(0).getActivity2();
				similarity = new Similarity(process1, activity1, process2, activity2, j, currentSimilarity);
				zoneWeightNeighborhoodContextList.add(similarity);
			}
		}

		return zoneWeightNeighborhoodContextList;
	}

	/**
	 * Reads only the first row the gateway returns for this activity and k, and labels it with the
	 * row's kvalue; null when there are no rows.
	 */
	public Similarity getMaxSimilarity(int activityId, int kValue) throws SQLException {
		ResultSet rs = tableDataGateway.findMaxSimilarityZoneWeightForActivityAndKValue(activityId, kValue);
		Similarity similarity;
		if (rs.next()) {
			int processId1 = rs.getInt("processId1");
			int processId2 = rs.getInt("processId2");
			int activityId1 = rs.getInt("activityId1");
			int activityId2 = rs.getInt("activityId2");
			double similarityValue = rs.getDouble("similarity");
			int kvalue = rs.getInt("kvalue");

			Process process1 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
			Process process2 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
			Activity activity1 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
			Activity activity2 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
			similarity = new Similarity(process1, activity1, process2, activity2, kvalue, similarityValue);
			rs.getStatement().close();
			rs.close();
			return similarity;
		}
		rs.getStatement().close();
		rs.close();
		return null;
	}

	public void createActivityMaxSimilarity(int activityId, int kValue, double maxSimilarity) throws SQLException {
		tableDataGateway.insertActivityMaxSimilarity(activityId, kValue, maxSimilarity);
	}

	/**
	 * Returns activities with their stored maximum similarity for one k; names come from the
	 * activity buffer and are null if it is not loaded.
	 */
	public ArrayList<Activity> getActivitiesMaxSimilarity(int kValue) throws SQLException {
		ArrayList<Activity> activitiesMaxSimilarityList = new ArrayList<Activity>();
		Activity activity;
		ResultSet rs = tableDataGateway.findActivitiesMaxSimilarityFormKValue(kValue);
		while (rs.next()) {
			int activityId = rs.getInt("activityId");
			double maxSimilarity = rs.getDouble("maxsimilarity");
			activity = new Activity(activityId, getActivityNameFromActivityBuffer(activityId));
			activity.setMaxSimilarity(maxSimilarity);
			activitiesMaxSimilarityList.add(activity);
		}
		rs.getStatement().close();
		rs.close();
		return activitiesMaxSimilarityList;
	}

	/**
	 * Collects stored zone-weighted similarities for every k from beginZone to endZone inclusive.
	 * It then keeps one entry per matched process and activity (the process2/activity2 side): the
	 * highest similarity, and on a tie the smallest k.
	 */
	public ArrayList<Similarity> getRecommendedSimilarityZoneWeight(int processId, int activityId, int beginZone,
			int endZone, String technique) throws SQLException {
		// Collects the candidates for every k in the range first, then prunes the combined list.
		ArrayList<Similarity> recommendedSimilarityZoneWeights = new ArrayList<Similarity>();
		ArrayList<Similarity> similarity;
		// The loop includes endZone; beginZone greater than endZone gives an empty result.
		for (int kValue = beginZone; kValue < endZone + 1; kValue++) {
			similarity = getRecommendedSimilarityZoneWeight(processId, activityId, kValue, technique);
			recommendedSimilarityZoneWeights.addAll(similarity);
		}

		int currentProcessId;
		int currentActivityId;
		double currentSimilarity;
		int currentKValue;
		int comparedProcessId;
		int comparedActivityId;
		double comparedSimilarity;
		int comparedKValue;

		// Walks backwards so that removing index i never shifts an entry that is still to be
		// visited.
		for (int i = recommendedSimilarityZoneWeights.size() - 1; i >= 0; i--) {
			currentProcessId = recommendedSimilarityZoneWeights.get(i).getProcess2().getId();
			currentActivityId = recommendedSimilarityZoneWeights.get(i).getActivity2().getId();
			currentSimilarity = recommendedSimilarityZoneWeights.get(i).getSimilarity();
			currentKValue = recommendedSimilarityZoneWeights.get(i).getZone();

			// Compares against every entry, including itself; an entry never beats itself, since
			// equal similarity with equal k does not trigger removal.
			for (int j = 0; j < recommendedSimilarityZoneWeights.size(); j++) {
				comparedProcessId = recommendedSimilarityZoneWeights.get(j).getProcess2().getId();
				comparedActivityId = recommendedSimilarityZoneWeights.get(j).getActivity2().getId();
				comparedSimilarity = recommendedSimilarityZoneWeights.get(j).getSimilarity();
				comparedKValue = recommendedSimilarityZoneWeights.get(j).getZone();

				// Entries compete only when they name the same process and activity on the
				// process2 side. Example: k1=0.7, k2=0.9, k3=0.9 leaves only k2, because k1 loses
				// on score and k3 loses the tie on k.
				if (currentProcessId == comparedProcessId && currentActivityId == comparedActivityId) {
					if (currentSimilarity < comparedSimilarity) {
						recommendedSimilarityZoneWeights.remove(i);
						break;
					} else if (currentSimilarity == comparedSimilarity) {
						if (currentKValue > comparedKValue) {
							recommendedSimilarityZoneWeights.remove(i);
							break;
						}
					}
				}
			}
		}

		// Sorted in Similarity's natural order.
		Collections.sort(recommendedSimilarityZoneWeights);
		return recommendedSimilarityZoneWeights;
	}

	/**
	 * Reads the stored zone-weighted similarities of one activity at one k and technique. A row
	 * may hold the queried process on either side; when it is not processId1, the sides are
	 * swapped so the queried side ends up in process1 and activity1.
	 */
	public ArrayList<Similarity> getRecommendedSimilarityZoneWeight(int processId, int activityId, int kValue,
			String technique) throws SQLException {
		ArrayList<Similarity> recommendedSimilarityZoneWeights = new ArrayList<Similarity>();
		ResultSet rs = tableDataGateway.findSimilarityZoneWeightFormProcessIdAndActivityId(processId, activityId,
				kValue, technique);
		while (rs.next()) {
			int processId1 = rs.getInt("processId1");
			int processId2 = rs.getInt("processId2");
			int activityId1 = rs.getInt("activityId1");
			int activityId2 = rs.getInt("activityId2");
			double similarityValue = rs.getDouble("similarity");
			int kvalue = rs.getInt("kvalue");

			Process process1;
			Process process2;
			Activity activity1;
			Activity activity2;
			// The swap keys only on processId1, so a row where both sides equal processId is kept
			// as stored.
			if (processId1 == processId) {
				process1 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
				process2 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
				activity1 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
				activity2 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
			} else {
				process1 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
				process2 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
				activity1 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
				activity2 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
			}
			recommendedSimilarityZoneWeights
					.add(new Similarity(process1, activity1, process2, activity2, kvalue, similarityValue));
		}
		rs.getStatement().close();
		rs.close();
		return recommendedSimilarityZoneWeights;
	}

	/**
	 * Same orientation rule as the k-specific reader, applied to the per-zone similarity rows,
	 * with the row's zone kept on each result.
	 */
	public ArrayList<Similarity> getRecommendedSimilarity(int processId, int activityId, String technique)
			throws SQLException {
		ArrayList<Similarity> recommendedSimilarityZoneWeights = new ArrayList<Similarity>();
		ResultSet rs = tableDataGateway.findSimilaritiesFormProcessIdAndActivityId(processId, activityId, technique);
		while (rs.next()) {
			int processId1 = rs.getInt("processId1");
			int processId2 = rs.getInt("processId2");
			int activityId1 = rs.getInt("activityId1");
			int activityId2 = rs.getInt("activityId2");
			double similarityValue = rs.getDouble("similarity");
			int zone = rs.getInt("zone");

			Process process1;
			Process process2;
			Activity activity1;
			Activity activity2;
			if (processId1 == processId) {
				process1 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
				process2 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
				activity1 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
				activity2 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
			} else {
				process1 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
				process2 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
				activity1 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
				activity2 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
			}
			recommendedSimilarityZoneWeights
					.add(new Similarity(process1, activity1, process2, activity2, zone, similarityValue));
		}
		rs.getStatement().close();
		rs.close();
		return recommendedSimilarityZoneWeights;
	}

	/**
	 * Returns the stored zone-weighted rows of one activity for one technique as stored, with no
	 * side swapping.
	 */
	public ArrayList<Similarity> getActivitySimilarityZoneWeight(int activityId, String technique)
			throws SQLException {
		ArrayList<Similarity> recommendedSimilarityZoneWeights = new ArrayList<Similarity>();
		ResultSet rs = tableDataGateway.findSimilarityZoneWeightFromActivityId(activityId, technique);
		while (rs.next()) {
			int processId1 = rs.getInt("processId1");
			int processId2 = rs.getInt("processId2");
			int activityId1 = rs.getInt("activityId1");
			int activityId2 = rs.getInt("activityId2");
			double similarityValue = rs.getDouble("similarity");
			int kvalue = rs.getInt("kvalue");

			Process process1 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
			Process process2 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
			Activity activity1 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
			Activity activity2 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
			recommendedSimilarityZoneWeights
					.add(new Similarity(process1, activity1, process2, activity2, kvalue, similarityValue));
		}
		rs.getStatement().close();
		rs.close();
		return recommendedSimilarityZoneWeights;
	}

	/**
	 * Same as the technique overload, but filtered by k instead of by technique; rows keep their
	 * stored orientation.
	 */
	public ArrayList<Similarity> getActivitySimilarityZoneWeight(int activityId, int kValue) throws SQLException {
		ArrayList<Similarity> recommendedSimilarityZoneWeights = new ArrayList<Similarity>();
		ResultSet rs = tableDataGateway.findSimilarityZoneWeightFromActivityIdAndKValue(activityId, kValue);
		while (rs.next()) {
			int processId1 = rs.getInt("processId1");
			int processId2 = rs.getInt("processId2");
			int activityId1 = rs.getInt("activityId1");
			int activityId2 = rs.getInt("activityId2");
			double similarityValue = rs.getDouble("similarity");
			int kvalue = rs.getInt("kvalue");

			Process process1 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
			Process process2 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
			Activity activity1 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
			Activity activity2 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
			recommendedSimilarityZoneWeights
					.add(new Similarity(process1, activity1, process2, activity2, kvalue, similarityValue));
		}
		rs.getStatement().close();
		rs.close();
		return recommendedSimilarityZoneWeights;
	}

	/**
	 * In-memory counterpart of the database reader: keeps entries at zone kValue that involve the
	 * given activity of the given process, paired with a different process, and returns them with
	 * the given process on side 1.
	 */
	public ArrayList<Similarity> getRecommendedSimilarityZoneWeight(ArrayList<Similarity> similarityZoneWeightList,
			int processId, int activityId, int kValue) throws SQLException {
		ArrayList<Similarity> recommendedSimilarityZoneWeights = new ArrayList<Similarity>();
		int processId1;
		int processId2;
		int activityId1;
		int activityId2;
		Process process1;
		Process process2;
		Activity activity1;
		Activity activity2;
		for (Similarity similarityZoneWeight : similarityZoneWeightList) {
			processId1 = similarityZoneWeight.getProcess1().getId();
			processId2 = similarityZoneWeight.getProcess2().getId();
			activityId1 = similarityZoneWeight.getActivity1().getId();
			activityId2 = similarityZoneWeight.getActivity2().getId();
			// Entries at other zones are skipped before any side test.
			if (similarityZoneWeight.getZone() == kValue) {
				// The activity id is checked on the same side as the process id. Entries pairing a
				// process with itself fail both branches and are dropped.
				if ((activityId1 == activityId && processId1 == processId && processId2 != processId)
						|| (activityId2 == activityId && processId1 != processId && processId2 == processId)) {
					double similarityValue = similarityZoneWeight.getSimilarity();
					if (processId1 == processId) {
						process1 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
						process2 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
						activity1 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
						activity2 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
					} else {
						process1 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
						process2 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
						activity1 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
						activity2 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
					}
					recommendedSimilarityZoneWeights
							.add(new Similarity(process1, activity1, process2, activity2, kValue, similarityValue));
				}
			}
		}
		return recommendedSimilarityZoneWeights;
	}

	/**
	 * Same filtering and orientation as the kValue overload, but every zone is kept and each
	 * result keeps its own zone.
	 */
	public ArrayList<Similarity> getRecommendedSimilarityZoneWeight(ArrayList<Similarity> similarityZoneWeightList,
			int processId, int activityId) throws SQLException {
		ArrayList<Similarity> recommendedSimilarityZoneWeights = new ArrayList<Similarity>();
		int processId1;
		int processId2;
		int activityId1;
		int activityId2;
		int kvalue;
		Process process1;
		Process process2;
		Activity activity1;
		Activity activity2;
		for (Similarity similarityZoneWeight : similarityZoneWeightList) {
			processId1 = similarityZoneWeight.getProcess1().getId();
			processId2 = similarityZoneWeight.getProcess2().getId();
			activityId1 = similarityZoneWeight.getActivity1().getId();
			activityId2 = similarityZoneWeight.getActivity2().getId();
			if ((activityId1 == activityId && processId1 == processId && processId2 != processId)
					|| (activityId2 == activityId && processId1 != processId && processId2 == processId)) {
				kvalue = similarityZoneWeight.getZone();
				double similarityValue = similarityZoneWeight.getSimilarity();
				if (processId1 == processId) {
					process1 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
					process2 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
					activity1 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
					activity2 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
				} else {
					process1 = new Process(processId2, getProcessNameFromProcessBuffer(processId2));
					process2 = new Process(processId1, getProcessNameFromProcessBuffer(processId1));
					activity1 = new Activity(activityId2, getActivityNameFromActivityBuffer(activityId2));
					activity2 = new Activity(activityId1, getActivityNameFromActivityBuffer(activityId1));
				}
				recommendedSimilarityZoneWeights
						.add(new Similarity(process1, activity1, process2, activity2, kvalue, similarityValue));
			}
		}
		return recommendedSimilarityZoneWeights;
	}

	/**
	 * Imports one XES log as a process, keyed by the log's concept:name. A name already in the
	 * database is reused, and the log's events are not read in that case. Otherwise every trace is
	 * scanned for activity names, their attributes and consecutive event pairs. These are stored,
	 * and the weighted edge graph is built if the process has no edges yet.
	 */
	public int createProcessFromLog(XLog log) throws SQLException, FileNotFoundException, IOException {
		// The log must carry a concept:name attribute, or get returns null and toString throws.
		String processName = log.getAttributes().get("concept:name").toString();
		// Filled only when the process already exists, and not read again after that.
		HashMap<String, Integer> activities = new HashMap<>();
		// Maps a "source-target" name key to one ActivitiesPair per observed occurrence; the list
		// length later becomes the edge weight.
		HashMap<String, ArrayList<ActivitiesPair>> wts = new HashMap<>();
		// Per activity name, the distinct attribute keys seen on any of its events, in first-seen
		// order.
		HashMap<String, ArrayList<String>> properties = new HashMap<>();
		ArrayList<String> activityDistinctNameList = new ArrayList<>();
		ArrayList<String> propertyDistinctNameList = new ArrayList<>();
		int processId;

		// Reloaded so a process stored earlier, possibly by another run, is found by name.
		initProcessBuffer();
		processId = getProcessIdFromProcessBuffer(processName);
		// Existing process: the log's events are skipped, so wts and the distinct-name list stay
		// empty, and the graph step below only runs if no edges are stored.
		if (processId != 0) {
            ArrayList<Activity> activityList = getActivityListFromProcess(processId);
            for (Activity activity : activityList) {
                activities.put(activity.getName(), activity.getId());
            }
            initActivityBuffer();
        } else {
			// createProcess checks the database again by name before inserting.
			processId = createProcess(processName);
			initProcessBuffer();

			for (XTrace xTrace : log) {
				ArrayList<Activity> activityNameList = new ArrayList<>();
				/* prepare data */
				for (XEvent event : xTrace) {
					// Each event's concept:name is its activity name, so the same activity in
					// different traces shares one name.
					String activityName = event.getAttributes().get("concept:name").toString();
					// One Activity per event occurrence, so each keeps its own attribute values
					// for the edge property lists.
					Activity newActivity = new Activity(activityName);

					/* distinct activity */
					if (!activityDistinctNameList.contains(activityName)) {
						activityDistinctNameList.add(activityName);
					}
					/* properties */
					for (String attr : event.getAttributes().keySet()) {
						System.out.println(attr + ": " + event.getAttributes().get(attr));
						// Every attribute, including concept:name and timestamps, is stored as its
						// string form.
						newActivity.getPropertiesHashMap().put(attr, event.getAttributes().get(attr).toString());

						// Attribute keys are gathered per activity name across all traces, so an
						// activity's key list is the union over its events.
						if (properties.containsKey(activityName)) {
							if (!properties.get(activityName).contains(attr)) {
								properties.get(activityName).add(attr);
							}
						} else {
							ArrayList<String> newProperties = new ArrayList<>();
							newProperties.add(attr);
							properties.put(activityName, newProperties);
						}

						/* distinct property */
						if (!propertyDistinctNameList.contains(attr)) {
							propertyDistinctNameList.add(attr);
						}
					}
					activityNameList.add(newActivity);
				}

				// Consecutive events form pairs: a trace A,B,A yields keys "A-B" and "B-A", a
				// one-event trace yields none, and an empty trace yields none.
				for (int i = 0; i < activityNameList.size() - 1; i++) {
					String wtKey = activityNameList.get(i).getName() + "-" + activityNameList.get(i + 1).getName();
					ActivitiesPair activitiesPair = new ActivitiesPair(activityNameList.get(i),
							activityNameList.get(i + 1));

					// Repeats add occurrences to the same key; for example, "A-B" seen in three
					// traces ends with three pairs, so weight 3.
					if (!wts.containsKey(wtKey)) {
						wts.put(wtKey, new ArrayList<ActivitiesPair>());
						wts.get(wtKey).add(activitiesPair);
					} else {
						wts.get(wtKey).add(activitiesPair);
					}
				}
			}

			/* Store activity */
			initActivityBuffer();
			// The buffer is reloaded first so activities that already exist from other processes
			// reuse their ids; only unknown names are inserted.
			for (String activityName : activityDistinctNameList) {
				int activityId = getActivityIdFromActivityBuffer(activityName);
				if (activityId == 0) { /* new activity */
					activityId = createActivity(activityName);
				}
				// Each distinct name is linked to this process once, whether the activity is new
				// or reused.
				createProcessActivity(processId, activityId);
			}

			/* Store properties */
			initPropertyBuffer();
			// Property names are only ensured to exist here; the returned id is not kept, and the
			// links come after the buffers are reloaded.
			for (String propertyName : propertyDistinctNameList) {
				int propertyId = getPropertyIdFromPropertyBuffer(propertyName);
				if (propertyId == 0) {
					propertyId = createProperty(propertyName);
				}
			}

			// Both buffers must be reloaded so ids inserted just above are visible; otherwise new
			// names would look up as 0.
			initActivityBuffer();
			initPropertyBuffer();
			for (String activityName : properties.keySet()) {
				for (String propertyName : properties.get(activityName)) {
					int activityId = getActivityIdFromActivityBuffer(activityName);
					int propertyId = getPropertyIdFromPropertyBuffer(propertyName);
					// A name still missing from the buffer is printed, and the link is then
					// inserted with property id 0.
					if (propertyId == 0) {
						System.out.println(propertyName);
					}
					createProcessActivityProperty(processId, activityId, propertyId);
				}
			}
		}

		/* Store activities ordering weights */
		ArrayList<LogBasedGraphEdge> graphEdgeList = getLogBasedGraphEdge(processId);
		// Builds the graph only when the process has no stored edges, so importing the same log
		// again does not duplicate them.
		if (graphEdgeList.size() == 0) {
			/* Store edges weights */
			storeLogBasedGraph(processId, Utils.getStrList(activityDistinctNameList), wts);
		}

		return processId;
	}

	/**
	 * Runs the label-based matching once for each stored process, in the order getAllProcessList
	 * returns them.
	 */
	public void calculateAndStoreSimilarity(MaxentTagger tagger, double beta_label, String technique)
			throws SQLException, FileNotFoundException, IOException {
		ArrayList<Process> processes = getAllProcessList();
		for (Process process : processes) {
			calculateAndStoreSimilarity(tagger, process.getId(), beta_label, technique);
		}
	}

	/**
	 * Creates one directed edge per observed "source-target" key among the given activity names,
	 * weighted by its occurrence count, stores the edges, then derives the zoned edges. Example:
	 * names [A,B] with A-B seen three times and B-A once gives A→B weight 3 and B→A weight 1. The
	 * activity buffer must already hold these names.
	 */
	public void storeLogBasedGraph(int processId, ArrayList<String> arrayList,
			HashMap<String, ArrayList<ActivitiesPair>> wts) throws SQLException {
		Edge newEdge;
		HashMap<String, String> props1;
		HashMap<String, String> props2;
		String forward;
		String backward;
		ArrayList<Edge> edgeList = new ArrayList<>();
		/* create edges */
		ArrayList<String> edgeStrCheckList = new ArrayList<>();
		// Every ordered pair of names is tried, including a name with itself, which covers
		// self-loops such as "A-A".
		for (String currentNode : arrayList) {
			for (String currentNeighbor : arrayList) {
				forward = currentNode + "-" + currentNeighbor;
				backward = currentNeighbor + "-" + currentNode;
				// Once either direction of a pair has been stored, the reversed visit is skipped;
				// in the example, visiting (B,A) finds "B-A" already recorded.
				if (!edgeStrCheckList.contains(forward) && !edgeStrCheckList.contains(backward)) {
					if (wts.containsKey(forward)) {
						edgeStrCheckList.add(forward);
						// The weight is the number of recorded occurrences of this ordered pair.
						newEdge = new Edge(currentNode, currentNeighbor, wts.get(forward).size());
						// Each occurrence adds one property map to each end, so both lists have as
						// many entries as the weight.
						for (ActivitiesPair activitiesPair : wts.get(forward)) {
							props1 = activitiesPair.getActivity1().getPropertiesHashMap();
							newEdge.getFromNodeProperties().add(props1);
							props2 = activitiesPair.getActivity2().getPropertiesHashMap();
							newEdge.getToNodeProperties().add(props2);
						}
						edgeList.add(newEdge);
					}
					// A self pair has backward equal to forward, and its edge is already built.
					if (wts.containsKey(backward) && !backward.equals(forward)) {
						edgeStrCheckList.add(backward);
						newEdge = new Edge(currentNeighbor, currentNode, wts.get(backward).size());
						for (ActivitiesPair activitiesPair : wts.get(backward)) {
							props1 = activitiesPair.getActivity1().getPropertiesHashMap();
							newEdge.getFromNodeProperties().add(props1);
							props2 = activitiesPair.getActivity2().getPropertiesHashMap();
							newEdge.getToNodeProperties().add(props2);
						}
						edgeList.add(newEdge);
					}
				}
			}
		}

		ArrayList<LogBasedGraphEdge> graphEdgeList = new ArrayList<>();
		LogBasedGraphEdge graphEdge;
		// Ids come from the activity buffer, so a name missing from it is stored as 0.
		for (Edge edge : edgeList) {
			int sourceActivityId = getActivityIdFromActivityBuffer(edge.getFromNode());
			int targetActivityId = getActivityIdFromActivityBuffer(edge.getToNode());
			// The Edge, with its per-occurrence property maps, is passed along with the graph edge
			// to the batch insert.
			graphEdge = new LogBasedGraphEdge(processId, sourceActivityId, targetActivityId, edge.getWeight(), edge);
			graphEdgeList.add(graphEdge);
		}

		// All edges of the process are written in one batch call.
		createBatchLogBasedGraphEdge(graphEdgeList);

		// Zoned-edge generation reads the edges back from the database, so it has to run after the
		// batch insert.
		generateNeighborhoodContextGraphEdgeList(processId);
	}

	/**
	 * Linear search by id, returning the first match or null; the same search as getProcess, but
	 * static.
	 */
	public static Process getProcessGraph(ArrayList<Process> processList, int processId) {
		for (Process process : processList) {
			if (process.getId() == processId) {
				return process;
			}
		}
		return null;
	}

	/**
	 * Collects the distinct activities next to one associated activity, and removes from the
	 * caller's list every edge that belongs to another associated activity. At zone 1, only the
	 * edge's other end counts, as getNeighbourActivity reports it. At farther zones, both ends of
	 * each edge count.
	 */
	public ArrayList<Activity> getNeighborActivities(ArrayList<NCGEdge> edges, int associatedActID, int zone) {
		ArrayList<Activity> neighborActs = new ArrayList<>();
		for (Iterator<NCGEdge> iterator = edges.iterator(); iterator.hasNext();) {
			NCGEdge edge = iterator.next();
			// Removal changes the list passed in, so the matching loops later see only edges
			// anchored on this activity.
			if (edge.getAssociatedActivityId() != associatedActID) {
				iterator.remove();
				continue;
			}
			// The zone argument only picks how neighbours are read; the edges themselves are not
			// filtered by zone here.
			if (zone == 1) {
				Activity neighbourAct = edge.getNeighbourActivity(associatedActID);
				if (neighbourAct != null) {
					if (!neighborActs.contains(neighbourAct))
						neighborActs.add(neighbourAct);
				}
			} else {
				// New Activity objects are built for each edge, so the contains tests rely on
				// Activity equality for deduplication.
				Activity sourceActivity = new Activity(edge.getSourceActivityId(), edge.getSourceActivityName());
				Activity targetActivity = new Activity(edge.getTargetActivityId(), edge.getTargetActivityName());
				if (!neighborActs.contains(sourceActivity)) {
					neighborActs.add(sourceActivity);
				}
				if (!neighborActs.contains(targetActivity)) {
					neighborActs.add(targetActivity);
				}
			}
		}
		return neighborActs;
	}

	/**
	 * Tokenizes a label with the Stanford tagger and keeps the words tagged as nouns or verbs
	 * (Penn tags starting with NN or VB), in their original form and order, with no stemming
	 * applied.
	 */
	public ArrayList<String> getStemmingWords(MaxentTagger tagger, String words) {
		ArrayList<String> stemmingWords = new ArrayList<String>();

		// replace the "-" character with white space
		words = words.replace("-", " ");
		// Slashes and square brackets are also turned into spaces so the tokenizer splits on them.
		words = words.replace("/", " ");
		words = words.replace("[", " ");
		words = words.replace("]", " ");
		// getBytes and InputStreamReader both use the platform default charset, so the text
		// round-trips unchanged.
		InputStream is = new ByteArrayInputStream(words.getBytes());
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		// The text may be split into several sentences; words from all of them end up in one list.
		List<List<HasWord>> sentences = MaxentTagger.tokenizeText(br);

		for (List<HasWord> sentence : sentences) {
			ArrayList<TaggedWord> tSentence = tagger.tagSentence(sentence);
			for (TaggedWord taggedWord : tSentence) {
				// Repeated words are kept, so a word appearing twice counts twice in the scores
				// that use this list.
				if (taggedWord.tag().startsWith("NN") || taggedWord.tag().startsWith("VB")) {
					stemmingWords.add(taggedWord.word());
				}
			}
		}

		return stemmingWords;
	}

	/* compute key words similarity using Levenshtein Distance */
	public double computeLevenshteinDistance(MaxentTagger tagger, String label1, String label2) {
		// Encodes each label as a digit string: every distinct kept word gets its 1-based position
		// in the union of both word lists. Example: [check, order] and [order, ship] give the
		// union [check, order, ship], so str1 = "12" and str2 = "23".
		ArrayList<String> stemmingWords1 = getStemmingWords(tagger, label1);
		ArrayList<String> stemmingWords2 = getStemmingWords(tagger, label2);
		ArrayList<String> allWords = new ArrayList<>();
		for (String word : stemmingWords1) {
			if (!allWords.contains(word))
				allWords.add(word);
		}
		for (String word : stemmingWords2) {
			if (!allWords.contains(word))
				allWords.add(word);
		}
		// Positions of 10 or more add two characters, so one word can count as more than one edit.
		String str1 = "";
		String str2 = "";
		for (String word : stemmingWords1) {
			for (int i = 0; i < allWords.size(); i++) {
				if (allWords.get(i).equals(word))
					str1 += i + 1;
			}
		}
		for (String word : stemmingWords2) {
			for (int i = 0; i < allWords.size(); i++) {
				if (allWords.get(i).equals(word))
					str2 += i + 1;
			}
		}
		// The distance comes from LevenshteinDistance over the two encoded strings.
		double levenshteinDistance = LevenshteinDistance.computeLevenshteinDistance(str1, str2);
		// Normalizes by the longer string. If neither label keeps a word, maxSize is 0 and the
		// result is not a finite number.
		double maxSize = Math.max(str1.length(), str2.length());
		return 1 - levenshteinDistance / maxSize;
	}

	/**
	 * Scores two labels from the similarity of their noun and verb words. Each word pair is scored
	 * by computeSimilar, capped at 1, collected in both argument orders and sorted high to low.
	 * The top min(n1, n2) scores of each list are summed and averaged over 2·min. Example: words
	 * [a,b] against [c] keep only the best score of each list.
	 */
	public double computeSimilar(MaxentTagger tagger, String label1, String label2, String technique) {

		ArrayList<String> stemmingWords1 = getStemmingWords(tagger, label1);
		ArrayList<String> stemmingWords2 = getStemmingWords(tagger, label2);
		// If either label keeps no words, this is 0, and the final division is 0.0/0, which gives
		// NaN; NaN fails every >= threshold test, so such pairs are never mapped.
		int numPrunning = Math.min(stemmingWords1.size(), stemmingWords2.size());
		ArrayList<Double> simList1 = new ArrayList<>();
		ArrayList<Double> simList2 = new ArrayList<>();
		double score;

		for (String word1 : stemmingWords1) {
			for (String word2 : stemmingWords2) {
				score = this.computeSimilar(word1, word2, technique);
				if (score > 1)
					score = 1;
				simList1.add(score);
			}
		}
		// The second list scores the same pairs with the arguments swapped, which matters only if
		// the measure is not symmetric.
		for (String word2 : stemmingWords1) {
			for (String word1 : stemmingWords2) {
				score = this.computeSimilar(word1, word2, technique);
				if (score > 1)
					score = 1;
				simList2.add(score);
			}
		}

		// Sorting high to low means the pruned sum below takes the best scores across all pairs,
		// not the best per word.
		Collections.sort(simList1, Collections.reverseOrder());
		Collections.sort(simList2, Collections.reverseOrder());

		double sumSimWords1words2 = 0;
		double sumSimWords2words1 = 0;
		for (int i = 0; i < numPrunning; i++) {
			sumSimWords1words2 += simList1.get(i);
			sumSimWords2words1 += simList2.get(i);
		}

		// Example: simList1 = [0.9, 0.4] and simList2 = [0.8, 0.3] with min 1 give (0.9 + 0.8) / 2
		// = 0.85.
		score = (sumSimWords1words2 + sumSimWords2words1) / (2 * numPrunning);

		return score;
	}

	/**
	 * Dispatches on the technique prefix, "lin" for WS4J Lin similarity and "wup" for Wu-Palmer;
	 * any other technique scores 0. Callers cap scores above 1.
	 */
	double computeSimilar(String label1, String label2, String technique) {
		if (technique.startsWith("lin"))
			return WS4J.runLIN(label1, label2);
		else if (technique.startsWith("wup"))
			return WS4J.runWUP(label1, label2);
		return 0;
	}

	// you can create a generic method for the pair comparison
	public ArrayList<Pair<String, String>> createStringSimilarMapping(ArrayList<String> strList1,
			ArrayList<String> strList2, MaxentTagger tagger, double betaLabel, String technique) {
		// Pairs texts from two lists one to one. Every cross pair is scored, pairs below betaLabel
		// are dropped, the rest are sorted with PairComparator, and then walked in that order,
		// keeping a pair only if neither text is already used.
		ArrayList<Pair<String, String>> similarLabelsPairs = new ArrayList<Pair<String, String>>();
		double score;
		for (String act1 : strList1) {
			for (String act2 : strList2) {
				score = 0;
				// With "none" or an empty technique, only identical text scores 1. If betaLabel is
				// 0, the non-matching pairs, scored 0, also pass the threshold.
				if (technique.equals("none") || technique.equals("")) {
					if (act1.equals(act2)) {
						score = 1;
					} else {
						score = 0;
					}
				} else {
					// "labels-matching" is an alias that runs the Lin measure.
					if (technique.equals("labels-matching")) {
						score = computeSimilar(tagger, act1, act2, "lin");
					} else
						score = computeSimilar(tagger, act1, act2, technique);
				}
				// The threshold is inclusive, so a score equal to betaLabel is kept.
				if (score >= betaLabel) {
					similarLabelsPairs.add(Pair.createPair(act1, act2, score));
				}
			}
		}
		// Which pair wins a contested text depends only on the order PairComparator gives.
		Collections.sort(similarLabelsPairs, new PairComparator());
		ArrayList<String> mappedLabels = new ArrayList<String>();
		// Both sides share one used list, so text used on one side also blocks the same text on
		// the other side.
		for (Iterator<Pair<String, String>> iterator = similarLabelsPairs.iterator(); iterator.hasNext();) {
			Pair<String, String> labelsPair = iterator.next();
			// Example: after (A,X) is kept, (A,Y) and (B,X) are removed; (B,Y) can still be kept.
			if (!(mappedLabels.contains(labelsPair.getElement0()) || mappedLabels.contains(labelsPair.getElement1()))) {
				if (!mappedLabels.contains(labelsPair.getElement0())) {
					mappedLabels.add(labelsPair.getElement0());
				}
				if (!mappedLabels.contains(labelsPair.getElement1())) {
					mappedLabels.add(labelsPair.getElement1());
				}
			} else
				iterator.remove();
		}
		return similarLabelsPairs;
	}

	// you can create a generic method for the pair comparison
	public ArrayList<Pair<Activity, Activity>> createLabelsSimilarMapping(ArrayList<Activity> neighborActs1,
			ArrayList<Activity> neighborActs2, MaxentTagger tagger, double betaLabel, String technique) {
		// Same scoring and one-to-one selection as the string version, applied to activity names,
		// with the used list relying on Activity equality.
		ArrayList<Pair<Activity, Activity>> similarLabelsPairs = new ArrayList<Pair<Activity, Activity>>();
		double score;
		for (Activity act1 : neighborActs1) {
			for (Activity act2 : neighborActs2) {
				score = 0;
				if (technique.equals("none") || technique.equals("")) {
					if (act1.getName().equals(act2.getName())) {
						score = 1;
					} else {
						score = 0;
					}
				} else {
					if (technique.equals("labels-matching")) {
						score = computeSimilar(tagger, act1.getName(), act2.getName(), "lin");
					} else
						score = computeSimilar(tagger, act1.getName(), act2.getName(), technique);
				}
				if (score >= betaLabel) {
					similarLabelsPairs.add(Pair.createPair(act1, act2, score));
				}
			}
		}
		Collections.sort(similarLabelsPairs, new PairComparator());
		// The used list holds Activity objects, so two activities on different sides that compare
		// equal block each other.
		ArrayList<Activity> mappedLabels = new ArrayList<Activity>();
		for (Iterator<Pair<Activity, Activity>> iterator = similarLabelsPairs.iterator(); iterator.hasNext();) {
			Pair<Activity, Activity> labelsPair = iterator.next();
			if (!(mappedLabels.contains(labelsPair.getElement0()) || mappedLabels.contains(labelsPair.getElement1()))) {
				if (!mappedLabels.contains(labelsPair.getElement0())) {
					mappedLabels.add(labelsPair.getElement0());
				}
				if (!mappedLabels.contains(labelsPair.getElement1())) {
					mappedLabels.add(labelsPair.getElement1());
				}
			} else
				iterator.remove();
		}
		return similarLabelsPairs;
	}

	public ArrayList<Pair<Activity, Activity>> createPropertiesSimilarMapping(ArrayList<Activity> neighborActs1,
			ArrayList<Activity> neighborActs2, double betaLabel, double betaProperty, String technique)
			throws JWNLException {
		// Scores activity pairs by how many of their property names can be matched, then keeps a
		// one-to-one pairing. Only pairs where both activities have properties are scored, and
		// every scored pair is kept whatever its score.
		ArrayList<Pair<Activity, Activity>> similarActivitiesPairs = new ArrayList<Pair<Activity, Activity>>();
		double score;
		int allPropertiesNo;
		ArrayList<Pair<String, String>> propertiesPairs;
		int yieldedPairNo;
		ArrayList<String> properties1;
		ArrayList<String> properties2;

		for (Activity activity1 : neighborActs1) {
			for (Activity activity2 : neighborActs2) {
				score = 0;
				properties1 = activity1.getPropertiesList();
				properties2 = activity2.getPropertiesList();
				// An activity with an empty property list is never paired, even if the names on
				// both sides are identical.
				if (properties1.size() > 0 && properties2.size() > 0) {
					// Property names are always compared with "lin" here, whatever technique was
					// passed, using betaLabel as the matching threshold.
					propertiesPairs = createLabelsSimilarMapping(properties1, properties2, betaLabel, "lin");
					allPropertiesNo = properties1.size() + properties2.size();
					yieldedPairNo = 0;
					for (Pair<String, String> propertiesPair : propertiesPairs) {
						// The betaProperty test is strict, so a score equal to it does not count
						// as a match.
						if (propertiesPair.getScore() > betaProperty) {
							yieldedPairNo++;
						}
					}
					// The score is sqrt(y/(n1+n2−y) · y/min(n1,n2)). Example: n1 = 3, n2 = 2, y =
					// 2 gives sqrt(2/3 · 2/2) ≈ 0.816; y = 0 gives 0. Since y ≤ min(n1, n2), the
					// first denominator stays positive.
					score = Math.sqrt(((double) yieldedPairNo / (double) (allPropertiesNo - yieldedPairNo))
							* ((double) yieldedPairNo / (double) Math.min(properties1.size(), properties2.size())));
					// Zero-score pairs are kept too, so they can still claim activities in the
					// one-to-one selection below.
					similarActivitiesPairs.add(Pair.createPair(activity1, activity2, score));
				}
			}
		}
		// The greedy pass below follows PairComparator order, like the label mappings.
		Collections.sort(similarActivitiesPairs, new PairComparator());
		ArrayList<Activity> mappedActivities = new ArrayList<Activity>();
		for (Iterator<Pair<Activity, Activity>> iterator = similarActivitiesPairs.iterator(); iterator.hasNext();) {
			Pair<Activity, Activity> propertiesPair = iterator.next();
			if (!(mappedActivities.contains(propertiesPair.getElement0())
					|| mappedActivities.contains(propertiesPair.getElement1()))) {
				if (!mappedActivities.contains(propertiesPair.getElement0())) {
					mappedActivities.add(propertiesPair.getElement0());
				}
				if (!mappedActivities.contains(propertiesPair.getElement1())) {
					mappedActivities.add(propertiesPair.getElement1());
				}
			} else
				iterator.remove();
		}
		return similarActivitiesPairs;
	}

	/**
	 * Label-based matching of one process against others. It builds a pair for every non-START
	 * activity combination of the two processes, bounded by a maximum zone. For each zone, it
	 * scores how well the neighbourhoods agree, using label-mapped neighbours and edge weights,
	 * and stores nonzero scores. Then it reads the scores back and stores zone-weighted values for
	 * k from 1 to 5.
	 */
	public void calculateAndStoreSimilarity(MaxentTagger tagger, int processId, double beta_label, String technique)
			throws SQLException, FileNotFoundException, IOException {
		// Full graphs for every process are loaded on each call, so calling this for all processes
		// reloads everything once per process.
		ArrayList<Process> processList = getAllGraphProcessList();

		// The process must be in the list; a missing id gives null and fails at getActivityIdList.
		Process process = getProcessGraph(processList, processId);

		// This process's zoned edges are used only to bound the zones of each pair; the scoring
		// uses the copy held by the Process object.
		ArrayList<NCGEdge> graphEdgeZoneList = getNeighborhoodContextGraphEdgeList(processId, false);
		int j;
		int currentActivityId;
		int matchingActivityId;
		String currentActivityName;
		String matchingActivityName;

		ArrayList<Matching> matchingList;
		ArrayList<Integer> activitiesCurrentProcess = process.getActivityIdList();

		// Pairs this process with the processes held at list positions from processId up to the
		// end.
		for (j = processId; j < processList.size(); j++) {
			int matchingProcessId = processList.get(j).getId();
			String matchingProcessName = processList.get(j).getName();
			Process matchingProcess = new Process(matchingProcessId, matchingProcessName);

			System.out.println("matching: " + processId + ":" + matchingProcessId + " / " + processList.size());

			matchingList = new ArrayList<Matching>();
			// When the list entry is this process itself, no pairs are built; the flush and
			// zone-weighting steps below still run.
			if (matchingProcessId != processId) {
				ArrayList<NCGEdge> matchingEdgeZoneList = getNeighborhoodContextGraphEdgeList(
						processList.get(j).getId(), false);

				ArrayList<Integer> matchingActivityList = processList.get(j).getActivityIdList();
				for (Integer activityIdValue : activitiesCurrentProcess) {
					currentActivityId = activityIdValue;
					for (Integer activityIdValue2 : matchingActivityList) {
						matchingActivityId = activityIdValue2;
						currentActivityName = getActivityNameFromActivityBuffer(currentActivityId);
						matchingActivityName = getActivityNameFromActivityBuffer(matchingActivityId);
						// Activities named "START" on either side are never paired.
						if (!currentActivityName.equals("START") && !matchingActivityName.equals("START")) {
							// getMaxZone bounds the zones compared for this activity pair, using
							// both processes' zoned edges.
							int maxZone = MatchingCalcServices.getMaxZone(graphEdgeZoneList, currentActivityId,
									matchingEdgeZoneList, matchingActivityId);
							Activity currentActivity = new Activity(currentActivityId, currentActivityName);
							Activity matchingActivity = new Activity(matchingActivityId, matchingActivityName);
							matchingList.add(
									new Matching(process, currentActivity, matchingProcess, matchingActivity, maxZone));
						}
					}
				}

			}
			// Buffer of per-zone scores, written in batches of 100 and flushed after the loop.
			ArrayList<Similarity> similarityList = new ArrayList<Similarity>();
			Similarity similarity;
			ArrayList<NCGEdge> graphEdgeZoneList2;
			// The zoned edges come from the Process object loaded with the graph list, not from
			// the list fetched above.
			ArrayList<NCGEdge> graphEdgeZoneList1 = process.getNeighborhoodContextGraph();
			ArrayList<NCGEdge> edges1;
			ArrayList<NCGEdge> edges2;
			ArrayList<Double> commonNeighboursWeights;
			boolean isSourcesMatched;
			boolean isTargetsMatched;
			double sourceScore;
			double targetScore;
			double score;
			double weight;
			ArrayList<Integer> weightVectors1;
			ArrayList<Integer> weightVectors2;
			ArrayList<Activity> neighborActs1;
			ArrayList<Activity> neighborActs2;
			ArrayList<Pair<Activity, Activity>> similarHubsPairs;
			int zone;
			for (Matching matching : matchingList) {
				// The other process's zoned edges are looked up by id in the loaded graph list.
				graphEdgeZoneList2 = MatchingCalcServices.getGraphEdgeZone(processList, matching.getProcess2().getId());

				// Zones run from 1 up to and including the pair's maximum zone.
				for (zone = 1; zone < matching.getMaxZone() + 1; zone++) {
					int associatedActID1;
					int associatedActID2;
					double similarityValue = 0;
					associatedActID1 = matching.getActivity1().getId();
					associatedActID2 = matching.getActivity2().getId();

					// The edges are narrowed to those of the associated activity at this zone
					// before any scoring.
					edges1 = MatchingCalcServices.getGraphEdgeZoneListByAssociatedActivityZone(graphEdgeZoneList1,
							associatedActID1, zone);

					edges2 = MatchingCalcServices.getGraphEdgeZoneListByAssociatedActivityZone(graphEdgeZoneList2,
							associatedActID2, zone);
					String associatedActName1 = getActivityNameFromActivityBuffer(associatedActID1);
					String associatedActName2 = getActivityNameFromActivityBuffer(associatedActID2);
					commonNeighboursWeights = new ArrayList<Double>();

					weightVectors1 = new ArrayList<>();
					weightVectors2 = new ArrayList<>();

					// The weight vectors hold the weights of edges anchored on each activity, and
					// are passed to cosine as the two sides.
					for (NCGEdge edge1 : edges1) {
						if (edge1.getAssociatedActivityId() == associatedActID1)
							weightVectors1.add(edge1.getWeight());
					}
					for (NCGEdge edge2 : edges2) {
						if (edge2.getAssociatedActivityId() == associatedActID2)
							weightVectors2.add(edge2.getWeight());
					}

					if (associatedActName1.equals("check capacity") && associatedActName2.equals("calculate capacity")) {
						System.out.println("asfsfa");
					}
					// getNeighborActivities also prunes edges1 and edges2 in place to the anchored
					// edges, so the loops below see only those.
					neighborActs1 = getNeighborActivities(edges1, associatedActID1, zone);
					neighborActs2 = getNeighborActivities(edges2, associatedActID2, zone);

					int sourceActivityId1;
					int targetActivityId1;
					int sourceActivityId2;
					int targetActivityId2;
					int similarActivityId1;
					int similarActivityId2;
					Pair<Activity, Activity> labelsPair;
					// The neighbours are mapped one to one by label, and each kept pair carries
					// the score used to weight matching edges.
					similarHubsPairs = createLabelsSimilarMapping(neighborActs1, neighborActs2, tagger, beta_label,
							technique);
					// At zone 1, edges are compared by direction around the anchors: both leaving,
					// or both entering.
					if (zone == 1) {
						for (NCGEdge edge1 : edges1) {
							for (NCGEdge edge2 : edges2) {
								sourceActivityId1 = edge1.getSourceActivityId();
								targetActivityId1 = edge1.getTargetActivityId();
								sourceActivityId2 = edge2.getSourceActivityId();
								targetActivityId2 = edge2.getTargetActivityId();

								// Both edges leave their anchors, so the two targets must form a
								// mapped neighbour pair.
								if (associatedActID1 == sourceActivityId1 && associatedActID2 == sourceActivityId2) {
									for (Iterator<Pair<Activity, Activity>> iterator = similarHubsPairs
											.iterator(); iterator.hasNext();) {
										labelsPair = iterator.next();
										similarActivityId1 = labelsPair.getElement0().getId();
										similarActivityId2 = labelsPair.getElement1().getId();
										if (targetActivityId1 == similarActivityId1
												&& targetActivityId2 == similarActivityId2) {
											score = labelsPair.getScore();

											// Example: score 0.8 with edge weights 3 and 2 adds
											// 4.8.
											weight = score * edge1.getWeight() * edge2.getWeight();
											commonNeighboursWeights.add(weight);
											// The mapping is one to one, so only one pair can
											// match; break ends the search early.
											break;
										}
									}

								}
								// Both edges enter their anchors, so the two sources must be
								// mapped instead. An edge pair with opposite directions adds
								// nothing.
								if (associatedActID1 == targetActivityId1 && associatedActID2 == targetActivityId2) {
									for (Iterator<Pair<Activity, Activity>> iterator = similarHubsPairs
											.iterator(); iterator.hasNext();) {
										labelsPair = iterator.next();
										similarActivityId1 = labelsPair.getElement0().getId();
										similarActivityId2 = labelsPair.getElement1().getId();
										if (sourceActivityId1 == similarActivityId1
												&& sourceActivityId2 == similarActivityId2) {
											score = labelsPair.getScore();

											weight = score * edge1.getWeight() * edge2.getWeight();
											commonNeighboursWeights.add(weight);
											break;
										}
									}

								}
							}
						}
						// cosine combines the matched weights with the two anchored weight vectors
						// into this zone's score.
						similarityValue = MatchingCalcServices.cosine(commonNeighboursWeights, weightVectors1,
								weightVectors2);
					} else {
						// At farther zones, an edge pair counts only when both its sources and
						// both its targets are mapped neighbour pairs, whatever the direction
						// relative to the anchors.
						for (NCGEdge edge1 : edges1) {
							for (NCGEdge edge2 : edges2) {

								isSourcesMatched = false;
								isTargetsMatched = false;
								sourceScore = 0;
								targetScore = 0;
								sourceActivityId1 = edge1.getSourceActivityId();
								targetActivityId1 = edge1.getTargetActivityId();
								sourceActivityId2 = edge2.getSourceActivityId();
								targetActivityId2 = edge2.getTargetActivityId();

								// The whole mapping is scanned, since the source pair and the
								// target pair are different mapping entries.
								for (Iterator<Pair<Activity, Activity>> iterator = similarHubsPairs
										.iterator(); iterator.hasNext();) {
									labelsPair = iterator.next();
									similarActivityId1 = labelsPair.getElement0().getId();
									similarActivityId2 = labelsPair.getElement1().getId();

									if (sourceActivityId1 == similarActivityId1
											&& sourceActivityId2 == similarActivityId2) {
										isSourcesMatched = true;
										sourceScore = labelsPair.getScore();
										// continue skips the target test for this entry, so an
										// entry that matches as a source is never also taken as a
										// target.
										continue;
									}
									if (targetActivityId1 == similarActivityId1
											&& targetActivityId2 == similarActivityId2) {
										isTargetsMatched = true;
										targetScore = labelsPair.getScore();
										continue;
									}
								}

								// Example: source score 0.9, target score 0.5 and weights 2 and 4
								// add 0.9·0.5·2·4 = 3.6.
								if (isSourcesMatched && isTargetsMatched) {
									weight = sourceScore * targetScore * edge1.getWeight() * edge2.getWeight();
									commonNeighboursWeights.add(weight);
								}
							}
						}
						similarityValue = MatchingCalcServices.cosine(commonNeighboursWeights, weightVectors1,
								weightVectors2);
					}
					// Zero scores are not stored, so the zone weighting later treats those zones
					// as missing.
					if (similarityValue != 0) {
						similarity = new Similarity(matching, zone, similarityValue);
						similarityList.add(similarity);
					}
					// Writing every 100 rows limits how much is held in memory; the rest is
					// written after the loop.
					if (similarityList.size() >= 100) {
						createBatchSimilarity(similarityList, technique);
						similarityList.clear();
					}
				}
			}
			// This final write must come before the read-back below, or the last rows would be
			// missing from the zone weighting.
			if (similarityList.size() > 0)
				createBatchSimilarity(similarityList, technique);

			int index = 1;
			// Reads back the stored rows for this process pair and technique, grouped per activity
			// pair.
			ArrayList<ArrayList<Similarity>> matchingSimilarityList = getActivitySimilarityList(processId,
					matchingProcessId, technique);
			ArrayList<Similarity> similarityZoneWeightList;
			for (ArrayList<Similarity> similarityList1 : matchingSimilarityList) {
				// k runs from 1 to 5, and each group's weighted scores are stored under the same
				// technique.
				similarityZoneWeightList = getSimilarityZoneWeightList(similarityList1, 5);
				createBatchSimilarityZoneWeight(similarityZoneWeightList, technique);
				index++;
			}
		}
	}

	/**
	 * Runs the property-based matching once for each stored process.
	 */
	public void calculateAndStorePropertiesSimilarity(double beta_label, double beta_property, String technique)
			throws SQLException, FileNotFoundException, IOException, JWNLException {
		ArrayList<Process> processes = getAllProcessList();
		for (Process process : processes) {
			calculateAndStorePropertiesSimilarity(process.getId(), beta_label, beta_property, technique);
		}
	}

	/**
	 * Compares each process with the ones after it in the given list: for three processes, the
	 * first is matched with the second and third, and the second with the third. Each entry is
	 * replaced by its full graph from the database before matching.
	 */
	public void calculateAndStorePropertiesSimilarity(ArrayList<Process> processes, MaxentTagger tagger,
			double beta_label, double beta_property, String technique)
			throws SQLException, FileNotFoundException, IOException, JWNLException {
		int index = 1;
		ArrayList<Process> allProcessList = getAllGraphProcessList();
		for (Process process : processes) {
			// Replacing the loop variable changes only this iteration; the list itself still holds
			// the processes as passed in.
			process = getProcessGraph(allProcessList, process.getId());
			// index is the 1-based position of this process, so the matching starts at the next
			// list entry.
			calculateAndStorePropertiesSimilarity(index, process, processes, tagger, beta_label, beta_property,
					technique);
			index++;
		}
	}

	/**
	 * Property-based matching of one process against others. It mirrors the label version, but
	 * neighbours are paired by how many property names they share. Rows are stored under the plain
	 * technique name.
	 */
	public void calculateAndStorePropertiesSimilarity(int processId, double beta_label, double beta_property,
			String technique) throws SQLException, JWNLException {
		ArrayList<Process> processList = getAllGraphProcessList();

		// Attaches to every loaded process the property names of each of its activities, which
		// getActivityPropertiesMap reads below.
		for (Process process : processList) {
			for (Activity activity : process.getActivityList()) {
				ArrayList<String> propertiesList = getPropertyStrListFromProcessActivityProperties(process.getId(),
						activity.getId());
				// The XES name and timestamp keys are removed so only data attributes are
				// compared; remove(Object) drops the first occurrence only.
				propertiesList.remove("concept:name");
				propertiesList.remove("time:timestamp");
				process.addActivityPropertiesMap(activity.getId(), propertiesList);
			}
		}

		// Looked up after the property maps are attached, so this process carries them as well.
		Process process = getProcessGraph(processList, processId);

		ArrayList<NCGEdge> graphEdgeZoneList = getNeighborhoodContextGraphEdgeList(processId, false);
		int j;
		int currentActivityId;
		int matchingActivityId;
		String currentActivityName;
		String matchingActivityName;

		ArrayList<Matching> matchingList;
		ArrayList<Integer> activitiesCurrentProcess = process.getActivityIdList();

		// Same list-position range as the label version.
		for (j = processId; j < processList.size(); j++) {
			int matchingProcessId = processList.get(j).getId();
			String matchingProcessName = processList.get(j).getName();
			Process matchingProcess = new Process(matchingProcessId, matchingProcessName);

			System.out.println("matching: " + processId + ":" + matchingProcessId + " / " + processList.size());

			matchingList = new ArrayList<Matching>();
			if (matchingProcessId != processId) {
				ArrayList<NCGEdge> matchingEdgeZoneList = getNeighborhoodContextGraphEdgeList(
						processList.get(j).getId(), false);

				ArrayList<Integer> matchingActivityList = processList.get(j).getActivityIdList();
				for (Integer activityIdValue : activitiesCurrentProcess) {
					currentActivityId = activityIdValue;
					for (Integer activityIdValue2 : matchingActivityList) {
						matchingActivityId = activityIdValue2;
						currentActivityName = getActivityNameFromActivityBuffer(currentActivityId);
						matchingActivityName = getActivityNameFromActivityBuffer(matchingActivityId);
						if (!currentActivityName.equals("START") && !matchingActivityName.equals("START")) {
							int maxZone = MatchingCalcServices.getMaxZone(graphEdgeZoneList, currentActivityId,
									matchingEdgeZoneList, matchingActivityId);
							Activity currentActivity = new Activity(currentActivityId, currentActivityName);
							Activity matchingActivity = new Activity(matchingActivityId, matchingActivityName);
							matchingList.add(
									new Matching(process, currentActivity, matchingProcess, matchingActivity, maxZone));
						}
					}
				}

			}
			ArrayList<Similarity> similarityList = new ArrayList<Similarity>();
			Similarity similarity;
			ArrayList<NCGEdge> graphEdgeZoneList2;
			ArrayList<NCGEdge> graphEdgeZoneList1 = process.getNeighborhoodContextGraph();
			ArrayList<NCGEdge> edges1;
			ArrayList<NCGEdge> edges2;
			ArrayList<Double> commonNeighboursWeights;
			boolean isSourcesMatched;
			boolean isTargetsMatched;
			double sourceScore;
			double targetScore;
			double score;
			double weight;
			ArrayList<Integer> weightVectors1;
			ArrayList<Integer> weightVectors2;
			ArrayList<Activity> neighborActs1;
			ArrayList<Activity> neighborActs2;
			ArrayList<Pair<Activity, Activity>> similarHubsPairs;
			int zone;
			ArrayList<String> propertiesList;
			// The per-zone scoring matches calculateAndStoreSimilarity, except for how the
			// neighbours are paired.
			for (Matching matching : matchingList) {
				graphEdgeZoneList2 = MatchingCalcServices.getGraphEdgeZone(processList, matching.getProcess2().getId());

				for (zone = 1; zone < matching.getMaxZone() + 1; zone++) {
					int associatedActID1;
					int associatedActID2;
					double similarityValue = 0;
					associatedActID1 = matching.getActivity1().getId();
					associatedActID2 = matching.getActivity2().getId();

					edges1 = MatchingCalcServices.getGraphEdgeZoneListByAssociatedActivityZone(graphEdgeZoneList1,
							associatedActID1, zone);

					edges2 = MatchingCalcServices.getGraphEdgeZoneListByAssociatedActivityZone(graphEdgeZoneList2,
							associatedActID2, zone);
					String associatedActName1 = getActivityNameFromActivityBuffer(associatedActID1);
					String associatedActName2 = getActivityNameFromActivityBuffer(associatedActID2);
					commonNeighboursWeights = new ArrayList<Double>();

					weightVectors1 = new ArrayList<>();
					weightVectors2 = new ArrayList<>();

					for (NCGEdge edge1 : edges1) {
						if (edge1.getAssociatedActivityId() == associatedActID1)
							weightVectors1.add(edge1.getWeight());
					}
					for (NCGEdge edge2 : edges2) {
						if (edge2.getAssociatedActivityId() == associatedActID2)
							weightVectors2.add(edge2.getWeight());
					}

					neighborActs1 = getNeighborActivities(edges1, associatedActID1, zone);
					neighborActs2 = getNeighborActivities(edges2, associatedActID2, zone);

					// Neighbours with no property list in their process are dropped, so they can
					// never contribute to a score.
					for (Iterator<Activity> iterator = neighborActs1.iterator(); iterator.hasNext();) {
						Activity activity = iterator.next();
						propertiesList = getActivityPropertiesMap(processList, processId, activity.getId());
						if (propertiesList != null) {
							activity.setPropertiesList(propertiesList);
						} else
							iterator.remove();
					}
					for (Iterator<Activity> iterator = neighborActs2.iterator(); iterator.hasNext();) {
						Activity activity = iterator.next();
						// The second side reads its property lists from the process being compared
						// against.
						propertiesList = getActivityPropertiesMap(processList, matchingProcessId, activity.getId());
						if (propertiesList != null) {
							activity.setPropertiesList(propertiesList);
						} else
							iterator.remove();
					}

					int sourceActivityId1;
					int targetActivityId1;
					int sourceActivityId2;
					int targetActivityId2;
					int similarActivityId1;
					int similarActivityId2;
					Pair<Activity, Activity> labelsPair;
					// Neighbours are paired by property-name overlap. beta_label is the threshold
					// for matching two property names, and beta_property decides which matches
					// count.
					similarHubsPairs = createPropertiesSimilarMapping(neighborActs1, neighborActs2, beta_label,
							beta_property, technique);
					// The direction rules, the weight products and the cosine step are the same as
					// in the label version.
					if (zone == 1) {
						for (NCGEdge edge1 : edges1) {
							for (NCGEdge edge2 : edges2) {
								sourceActivityId1 = edge1.getSourceActivityId();
								targetActivityId1 = edge1.getTargetActivityId();
								sourceActivityId2 = edge2.getSourceActivityId();
								targetActivityId2 = edge2.getTargetActivityId();

								if (associatedActID1 == sourceActivityId1 && associatedActID2 == sourceActivityId2) {
									for (Iterator<Pair<Activity, Activity>> iterator = similarHubsPairs
											.iterator(); iterator.hasNext();) {
										labelsPair = iterator.next();
										similarActivityId1 = labelsPair.getElement0().getId();
										similarActivityId2 = labelsPair.getElement1().getId();
										if (targetActivityId1 == similarActivityId1
												&& targetActivityId2 == similarActivityId2) {
											score = labelsPair.getScore();

											weight = score * edge1.getWeight() * edge2.getWeight();
											commonNeighboursWeights.add(weight);
											break;
										}
									}

								}
								if (associatedActID1 == targetActivityId1 && associatedActID2 == targetActivityId2) {
									for (Iterator<Pair<Activity, Activity>> iterator = similarHubsPairs
											.iterator(); iterator.hasNext();) {
										labelsPair = iterator.next();
										similarActivityId1 = labelsPair.getElement0().getId();
										similarActivityId2 = labelsPair.getElement1().getId();
										if (sourceActivityId1 == similarActivityId1
												&& sourceActivityId2 == similarActivityId2) {
											score = labelsPair.getScore();

											weight = score * edge1.getWeight() * edge2.getWeight();
											commonNeighboursWeights.add(weight);
											break;
										}
									}

								}
							}
						}
						similarityValue = MatchingCalcServices.cosine(commonNeighboursWeights, weightVectors1,
								weightVectors2);
					} else {
						// At farther zones, an edge pair again needs both its source pair and its
						// target pair in the mapping.
						for (NCGEdge edge1 : edges1) {
							for (NCGEdge edge2 : edges2) {

								isSourcesMatched = false;
								isTargetsMatched = false;
								sourceScore = 0;
								targetScore = 0;
								sourceActivityId1 = edge1.getSourceActivityId();
								targetActivityId1 = edge1.getTargetActivityId();
								sourceActivityId2 = edge2.getSourceActivityId();
								targetActivityId2 = edge2.getTargetActivityId();

								for (Iterator<Pair<Activity, Activity>> iterator = similarHubsPairs
										.iterator(); iterator.hasNext();) {
									labelsPair = iterator.next();
									similarActivityId1 = labelsPair.getElement0().getId();
									similarActivityId2 = labelsPair.getElement1().getId();

									if (sourceActivityId1 == similarActivityId1
											&& sourceActivityId2 == similarActivityId2) {
										isSourcesMatched = true;
										sourceScore = labelsPair.getScore();
										continue;
									}
									if (targetActivityId1 == similarActivityId1
											&& targetActivityId2 == similarActivityId2) {
										isTargetsMatched = true;
										targetScore = labelsPair.getScore();
										continue;
									}
								}

								if (isSourcesMatched && isTargetsMatched) {
									weight = sourceScore * targetScore * edge1.getWeight() * edge2.getWeight();
									commonNeighboursWeights.add(weight);
								}
							}
						}
						similarityValue = MatchingCalcServices.cosine(commonNeighboursWeights, weightVectors1,
								weightVectors2);
					}
					// Stored under the plain technique name, unlike the list-driven overload,
					// which adds an "attr-" prefix.
					if (similarityValue != 0) {
						similarity = new Similarity(matching, zone, similarityValue);
						similarityList.add(similarity);
					}
					if (similarityList.size() >= 100) {
						createBatchSimilarity(similarityList, technique);
						similarityList.clear();
					}
				}
			}
			if (similarityList.size() > 0)
				createBatchSimilarity(similarityList, technique);

			int index = 1;
			ArrayList<ArrayList<Similarity>> matchingSimilarityList = getActivitySimilarityList(processId,
					matchingProcessId, technique);
			ArrayList<Similarity> similarityZoneWeightList;
			for (ArrayList<Similarity> similarityList1 : matchingSimilarityList) {
				similarityZoneWeightList = getSimilarityZoneWeightList(similarityList1, 5);
				createBatchSimilarityZoneWeight(similarityZoneWeightList, technique);
				index++;
			}
		}
	}

	/**
	 * Property-based matching of one process against the list entries from position index onward.
	 * Rows go under "attr-" plus the technique, so they stay apart from label-based rows that use
	 * the same technique name.
	 */
	public void calculateAndStorePropertiesSimilarity(int index, Process process, ArrayList<Process> processList,
			MaxentTagger tagger, double beta_label, double beta_property, String technique)
			throws SQLException, FileNotFoundException, IOException, JWNLException {
		int j;
		int processId = process.getId();
		ArrayList<NCGEdge> graphEdgeZoneList = getNeighborhoodContextGraphEdgeList(processId, false);

		int currentActivityId;
		int matchingActivityId;
		String currentActivityName;
		String matchingActivityName;

		ArrayList<Matching> matchingList;
		ArrayList<Integer> activitiesCurrentProcess = process.getActivityIdList();

		// Starting at index, the caller's position plus one, means each pair of processes in the
		// list is compared once.
		for (j = index; j < processList.size(); j++) {
			int matchingProcessId = processList.get(j).getId();
			String matchingProcessName = processList.get(j).getName();
			Process matchingProcess = new Process(matchingProcessId, matchingProcessName);

			System.out.println("matching: " + j + " " + processId + ":" + matchingProcessId + " " + index + "/"
					+ processList.size());

			matchingList = new ArrayList<Matching>();
			if (matchingProcessId != processId) {
				ArrayList<NCGEdge> matchingEdgeZoneList = getNeighborhoodContextGraphEdgeList(
						processList.get(j).getId(), false);

				ArrayList<Integer> matchingActivityList = processList.get(j).getActivityIdList();
				for (Integer activityIdValue : activitiesCurrentProcess) {
					currentActivityId = activityIdValue;
					for (Integer activityIdValue2 : matchingActivityList) {
						matchingActivityId = activityIdValue2;
						currentActivityName = getActivityNameFromActivityBuffer(currentActivityId);
						matchingActivityName = getActivityNameFromActivityBuffer(matchingActivityId);
						if (!currentActivityName.equals("START") && !matchingActivityName.equals("START")) {
							int maxZone = MatchingCalcServices.getMaxZone(graphEdgeZoneList, currentActivityId,
									matchingEdgeZoneList, matchingActivityId);
							Activity currentActivity = new Activity(currentActivityId, currentActivityName);
							Activity matchingActivity = new Activity(matchingActivityId, matchingActivityName);
							matchingList.add(
									new Matching(process, currentActivity, matchingProcess, matchingActivity, maxZone));
						}
					}
				}

			}
			// The scoring steps below match the processId overload of this method, apart from the
			// technique name used when storing.
			ArrayList<Similarity> similarityList = new ArrayList<Similarity>();
			Similarity similarity;
			ArrayList<NCGEdge> graphEdgeZoneList2;
			ArrayList<NCGEdge> graphEdgeZoneList1 = process.getNeighborhoodContextGraph();
			ArrayList<NCGEdge> edges1;
			ArrayList<NCGEdge> edges2;
			ArrayList<Double> commonNeighboursWeights;
			boolean isSourcesMatched;
			boolean isTargetsMatched;
			double sourceScore;
			double targetScore;
			double score;
			double weight;
			ArrayList<Integer> weightVectors1;
			ArrayList<Integer> weightVectors2;
			ArrayList<Activity> neighborActs1;
			ArrayList<Activity> neighborActs2;
			ArrayList<Pair<Activity, Activity>> similarHubsPairs;
			int zone;
			ArrayList<String> propertiesList;
			for (Matching matching : matchingList) {
				graphEdgeZoneList2 = MatchingCalcServices.getGraphEdgeZone(processList, matching.getProcess2().getId());

				for (zone = 1; zone < matching.getMaxZone() + 1; zone++) {
					int associatedActID1;
					int associatedActID2;
					double similarityValue = 0;
					associatedActID1 = matching.getActivity1().getId();
					associatedActID2 = matching.getActivity2().getId();

					edges1 = MatchingCalcServices.getGraphEdgeZoneListByAssociatedActivityZone(graphEdgeZoneList1,
							associatedActID1, zone);

					edges2 = MatchingCalcServices.getGraphEdgeZoneListByAssociatedActivityZone(graphEdgeZoneList2,
							associatedActID2, zone);
					String associatedActName1 = getActivityNameFromActivityBuffer(associatedActID1);
					String associatedActName2 = getActivityNameFromActivityBuffer(associatedActID2);
					commonNeighboursWeights = new ArrayList<Double>();

					weightVectors1 = new ArrayList<>();
					weightVectors2 = new ArrayList<>();

					for (NCGEdge edge1 : edges1) {
						if (edge1.getAssociatedActivityId() == associatedActID1)
							weightVectors1.add(edge1.getWeight());
					}
					for (NCGEdge edge2 : edges2) {
						if (edge2.getAssociatedActivityId() == associatedActID2)
							weightVectors2.add(edge2.getWeight());
					}

					neighborActs1 = getNeighborActivities(edges1, associatedActID1, zone);
					neighborActs2 = getNeighborActivities(edges2, associatedActID2, zone);

					// Property lists are read from the list passed in, so a process without
					// attached property maps loses all its neighbours here.
					for (Iterator<Activity> iterator = neighborActs1.iterator(); iterator.hasNext();) {
						Activity activity = iterator.next();
						propertiesList = getActivityPropertiesMap(processList, processId, activity.getId());
						if (propertiesList != null) {
							activity.setPropertiesList(propertiesList);
						} else
							iterator.remove();
					}
					for (Iterator<Activity> iterator = neighborActs2.iterator(); iterator.hasNext();) {
						Activity activity = iterator.next();
						propertiesList = getActivityPropertiesMap(processList, matchingProcessId, activity.getId());
						if (propertiesList != null) {
							activity.setPropertiesList(propertiesList);
						} else
							iterator.remove();
					}

					int sourceActivityId1;
					int targetActivityId1;
					int sourceActivityId2;
					int targetActivityId2;
					int similarActivityId1;
					int similarActivityId2;
					Pair<Activity, Activity> labelsPair;
					// Neighbours are paired by shared property names, with the same thresholds as
					// the processId overload.
					similarHubsPairs = createPropertiesSimilarMapping(neighborActs1, neighborActs2, beta_label,
							beta_property, technique);
					if (zone == 1) {
						for (NCGEdge edge1 : edges1) {
							for (NCGEdge edge2 : edges2) {
								sourceActivityId1 = edge1.getSourceActivityId();
								targetActivityId1 = edge1.getTargetActivityId();
								sourceActivityId2 = edge2.getSourceActivityId();
								targetActivityId2 = edge2.getTargetActivityId();

								if (associatedActID1 == sourceActivityId1 && associatedActID2 == sourceActivityId2) {
									for (Iterator<Pair<Activity, Activity>> iterator = similarHubsPairs
											.iterator(); iterator.hasNext();) {
										labelsPair = iterator.next();
										similarActivityId1 = labelsPair.getElement0().getId();
										similarActivityId2 = labelsPair.getElement1().getId();
										if (targetActivityId1 == similarActivityId1
												&& targetActivityId2 == similarActivityId2) {
											score = labelsPair.getScore();

											weight = score * edge1.getWeight() * edge2.getWeight();
											commonNeighboursWeights.add(weight);
											break;
										}
									}

								}
								if (associatedActID1 == targetActivityId1 && associatedActID2 == targetActivityId2) {
									for (Iterator<Pair<Activity, Activity>> iterator = similarHubsPairs
											.iterator(); iterator.hasNext();) {
										labelsPair = iterator.next();
										similarActivityId1 = labelsPair.getElement0().getId();
										similarActivityId2 = labelsPair.getElement1().getId();
										if (sourceActivityId1 == similarActivityId1
												&& sourceActivityId2 == similarActivityId2) {
											score = labelsPair.getScore();

											weight = score * edge1.getWeight() * edge2.getWeight();
											commonNeighboursWeights.add(weight);
											break;
										}
									}

								}
							}
						}
						similarityValue = MatchingCalcServices.cosine(commonNeighboursWeights, weightVectors1,
								weightVectors2);
					} else {
						for (NCGEdge edge1 : edges1) {
							for (NCGEdge edge2 : edges2) {

								isSourcesMatched = false;
								isTargetsMatched = false;
								sourceScore = 0;
								targetScore = 0;
								sourceActivityId1 = edge1.getSourceActivityId();
								targetActivityId1 = edge1.getTargetActivityId();
								sourceActivityId2 = edge2.getSourceActivityId();
								targetActivityId2 = edge2.getTargetActivityId();

								for (Iterator<Pair<Activity, Activity>> iterator = similarHubsPairs
										.iterator(); iterator.hasNext();) {
									labelsPair = iterator.next();
									similarActivityId1 = labelsPair.getElement0().getId();
									similarActivityId2 = labelsPair.getElement1().getId();

									if (sourceActivityId1 == similarActivityId1
											&& sourceActivityId2 == similarActivityId2) {
										isSourcesMatched = true;
										sourceScore = labelsPair.getScore();
										continue;
									}
									if (targetActivityId1 == similarActivityId1
											&& targetActivityId2 == similarActivityId2) {
										isTargetsMatched = true;
										targetScore = labelsPair.getScore();
										continue;
									}
								}

								if (isSourcesMatched && isTargetsMatched) {
									weight = sourceScore * targetScore * edge1.getWeight() * edge2.getWeight();
									commonNeighboursWeights.add(weight);
								}
							}
						}
						similarityValue = MatchingCalcServices.cosine(commonNeighboursWeights, weightVectors1,
								weightVectors2);
					}
					// Only nonzero scores are buffered, as in the other matching methods.
					if (similarityValue != 0) {
						similarity = new Similarity(matching, zone, similarityValue);
						similarityList.add(similarity);
					}
					// Batches are tagged "attr-" plus the technique, and the read-back below must
					// use the same tag to find them.
					if (similarityList.size() >= 100) {
						createBatchSimilarity(similarityList, "attr-" + technique);
						similarityList.clear();
					}
				}
			}
			if (similarityList.size() > 0)
				createBatchSimilarity(similarityList, "attr-" + technique);

			int index1 = 1;
			// Reads back the property-based rows for this pair under the prefixed technique.
			ArrayList<ArrayList<Similarity>> matchingSimilarityList = getActivitySimilarityList(processId,
					matchingProcessId, "attr-" + technique);
			ArrayList<Similarity> similarityZoneWeightList;
			for (ArrayList<Similarity> similarityList1 : matchingSimilarityList) {
				similarityZoneWeightList = getSimilarityZoneWeightList(similarityList1, 5);
				createBatchSimilarityZoneWeight(similarityZoneWeightList, "attr-" + technique);
				index1++;
			}
		}
		index++;
	}

	/**
	 * Pairs property names one to one, scoring them with computePropertiesSimilar, and uses the
	 * same threshold, sort and greedy selection as the label mappings.
	 */
	public ArrayList<Pair<String, String>> createLabelsSimilarMapping(ArrayList<String> properties1,
			ArrayList<String> properties2, double betaLabel, String technique) throws JWNLException {
		ArrayList<Pair<String, String>> similarLabelsPairs = new ArrayList<Pair<String, String>>();
		double score;
		for (String property1 : properties1) {
			for (String property2 : properties2) {
				score = 0;
				if (technique.equals("none") || technique.equals("")) {
					if (property1.equals(property2)) {
						score = 1;
					} else {
						score = 0;
					}
				} else {
					// "properties-matching" is an alias that runs the Lin measure on the name
					// pieces.
					if (technique.equals("properties-matching")) {
						score = computePropertiesSimilar(property1, property2, "lin");
					} else
						score = computePropertiesSimilar(property1, property2, technique);
				}
				// Inclusive threshold, as in the label mappings.
				if (score >= betaLabel) {
					similarLabelsPairs.add(Pair.createPair(property1, property2, score));
				}
			}
		}
		// Property names share one used list across both sides, as with labels.
		Collections.sort(similarLabelsPairs, new PairComparator());
		ArrayList<String> mappedProperties = new ArrayList<String>();
		for (Iterator<Pair<String, String>> iterator = similarLabelsPairs.iterator(); iterator.hasNext();) {
			Pair<String, String> labelsPair = iterator.next();
			if (!(mappedProperties.contains(labelsPair.getElement0())
					|| mappedProperties.contains(labelsPair.getElement1()))) {
				if (!mappedProperties.contains(labelsPair.getElement0())) {
					mappedProperties.add(labelsPair.getElement0());
				}
				if (!mappedProperties.contains(labelsPair.getElement1())) {
					mappedProperties.add(labelsPair.getElement1());
				}
			} else
				iterator.remove();
		}
		return similarLabelsPairs;
	}

	/**
	 * Finds a combination of the given pieces that spells the word. Each non-empty subset of
	 * pieces is tried by bitmask in rising order, with its pieces joined in list order. Example:
	 * [order, id, date] with "orderdate": mask 1 gives "order", 3 gives "orderid", and 5 gives
	 * "orderdate", which returns [order, date]. An empty list comes back when no combination
	 * matches.
	 */
	public ArrayList<String> getMorphemes(ArrayList<String> morphemes, String words) {
		ArrayList<Integer> sortedInts = new ArrayList<Integer>();
		for (int i = 0; i < morphemes.size(); i++) {
			sortedInts.add(i);
		}
		ArrayList<Integer> aResult;
		ArrayList<String> strResult;
		String str;
		int n = sortedInts.size();
		// The loop runs 2^n − 1 times, so the cost doubles with each piece, and the int shift
		// limits n to 30.
		long combinations = 1 << n;
		// Smaller masks are tried first, so among several matching subsets the one with the lowest
		// mask wins.
		for (int setNumber = 1; setNumber < combinations; setNumber++) {
			aResult = new ArrayList<Integer>();

			for (int digit = 0; digit < n; digit++) {
				if ((setNumber & (1 << digit)) > 0) // check if bit is set to 1
				{
					aResult.add(sortedInts.get(digit));
				}
			}

			str = "";
			strResult = new ArrayList<String>();

			// Pieces are joined in their original order only, so reordered combinations are never
			// tried.
			for (int i : aResult) {
				str += morphemes.get(i);
				strResult.add(morphemes.get(i));
			}
			// The match must be exact and case-sensitive.
			if (words.equals(str))
				return strResult;
		}
		return new ArrayList<String>();
	}

	/**
	 * Splits a camelCase name into lowercase pieces at each uppercase letter. Example: "orderDate"
	 * gives [order, date] and "OrderDate" gives ["", order, date]. An empty string gives an empty
	 * list.
	 */
	public ArrayList<String> getPossibleMorphemesByUpperCase(String str) throws JWNLException {
		ArrayList<String> morphemes = new ArrayList<String>();
		String leftPart = "";
		int n = str.length();

		// Each uppercase letter closes the current piece, even an empty one, and starts a new
		// piece with itself.
		for (int i = 0; i < n; i++) {
			// Character.isUpperCase judges one char at a time, so digits and underscores stay
			// inside the current piece.
			if (Character.isUpperCase(str.charAt(i))) {
				morphemes.add(leftPart.toLowerCase());
				leftPart = String.valueOf(str.charAt(i));
			} else {
				leftPart += str.charAt(i);
				// The last piece is added only when the string ends in a non-uppercase letter, so
				// "sizeX" gives just [size].
				if (i == n - 1) {
					morphemes.add(leftPart.toLowerCase());
				}
			}
		}
		return morphemes;
	}

	/**
	 * Collects into the given list every prefix of three or more characters that WordNet knows,
	 * through JWNL. After each known prefix, it recurses into the remainder if that is three or
	 * more characters long. Candidates can overlap and repeat. JWNL must be initialized before
	 * Dictionary.getInstance is used.
	 */
	public ArrayList<String> getPossibleMorphemes(ArrayList<String> morphemes, String str) throws JWNLException {
		String leftPart = "";
		String rightPart;
		int n = str.length();
		IndexWordSet iw;
		for (int i = 0; i < n; i++) {
			leftPart += str.charAt(i);
			// Prefixes shorter than three characters are never looked up.
			if (leftPart.length() >= 3) {
				System.out.println(leftPart);
				// lookupAllIndexWords searches every part of speech, so a prefix known as any of
				// them counts.
				iw = Dictionary.getInstance().lookupAllIndexWords(leftPart);
				// Prefixes are added even when the rest of the string is not made of known words.
				if (iw.getIndexWordArray().length > 0) {
					morphemes.add(leftPart);
					rightPart = str.substring(i + 1);
					if (rightPart.length() >= 3) {
						// The recursion appends to the same list, so pieces of the remainder
						// follow their prefix in the result.
						getPossibleMorphemes(morphemes, rightPart);
					}
				}
			}
		}
		return morphemes;
	}

	/**
	 * Scores two property names the way computeSimilar scores labels, but uses camelCase pieces
	 * instead of tagged words. Example: "orderDate" against "order" keeps the single best score of
	 * each list. Pieces are capped at 1 per pair.
	 */
	public double computePropertiesSimilar(String property1, String property2, String technique) throws JWNLException {

		// No tagger is involved, so every piece is scored, including an empty one produced by a
		// leading uppercase letter.
		ArrayList<String> morphemes1 = getPossibleMorphemesByUpperCase(property1);
		ArrayList<String> morphemes2 = getPossibleMorphemesByUpperCase(property2);
		// Zero only for an empty name; that case ends in 0.0/0, so NaN, and it fails the threshold
		// in createLabelsSimilarMapping.
		int numPrunning = Math.min(morphemes1.size(), morphemes2.size());
		ArrayList<Double> simList1 = new ArrayList<>();
		ArrayList<Double> simList2 = new ArrayList<>();
		double score;

		for (String word1 : morphemes1) {
			for (String word2 : morphemes2) {
				score = this.computeSimilar(word1, word2, technique);
				if (score > 1)
					score = 1;
				simList1.add(score);
			}
		}
		for (String word2 : morphemes1) {
			for (String word1 : morphemes2) {
				score = this.computeSimilar(word1, word2, technique);
				if (score > 1)
					score = 1;
				simList2.add(score);
			}
		}

		Collections.sort(simList1, Collections.reverseOrder());
		Collections.sort(simList2, Collections.reverseOrder());

		double sumSimWords1words2 = 0;
		double sumSimWords2words1 = 0;
		for (int i = 0; i < numPrunning; i++) {
			sumSimWords1words2 += simList1.get(i);
			sumSimWords2words1 += simList2.get(i);
		}

		// Same pruned average as computeSimilar: the sums of the top min(n1, n2) scores from both
		// orders, divided by 2·min.
		score = (sumSimWords1words2 + sumSimWords2words1) / (2 * numPrunning);

		return score;
	}

	/**
	 * Linear search by id; null when absent.
	 */
	public Process getProcess(ArrayList<Process> processList, int processId) {
		for (Process process : processList) {
			if (process.getId() == processId) {
				return process;
			}
		}
		return null;
	}

	/**
	 * Returns the property names attached to one activity of the first process with this id, as
	 * set by addActivityPropertiesMap, or null when no such process is in the list.
	 */
	public ArrayList<String> getActivityPropertiesMap(ArrayList<Process> processList, int processId,
			Integer activityId) {
		for (Process process : processList) {
			if (process.getId() == processId) {
				// The result is whatever the process's map holds for this activity id; the
				// matching loops drop neighbours for which it is null.
				return process.getActivityPropertiesMap().get(activityId);
			}
		}
		return null;
	}

	/**
	 * Groups the stored property rows of one zoned edge and activity by occurrence index, giving
	 * one property-to-value map per occurrence.
	 */
	public LBGEProperty getLogBasedGraphEdgeProperties(int id, int processId, int activityId) throws SQLException {
		HashMap<Integer, HashMap<String, String>> properties = new HashMap<Integer, HashMap<String, String>>();
		ResultSet rs = tableDataGateway.findLogBasedGraphEdgeProperties(id, processId, activityId);
		while (rs.next()) {
			int activityIndex = rs.getInt("activityIndex");
			String property = rs.getString("property");
			String value = rs.getString("value");
			// A repeated property within the same occurrence index keeps the value of the last row
			// read.
			if (!properties.containsKey(activityIndex)) {
				properties.put(activityIndex, new HashMap<String, String>());
				properties.get(activityIndex).put(property, value);
			} else {
				properties.get(activityIndex).put(property, value);
			}
		}
		rs.getStatement().close();
		rs.close();
		// The maps are keyed by activityIndex in a HashMap; callers that need them in index order
		// sort them, as the zoned-edge loader does.
		return new LBGEProperty(id, processId, activityId, properties);
	}
}
