/*
 * Holds one process as a data record: its numeric id and name, its activities, a log-based graph
 * edge list, a neighborhood context graph edge list, and a map from activity id to property
 * strings. Equality rests on the id alone. The two list helpers turn the activity list into
 * parallel lists of ids. Constructors that omit a list leave that field null, so callers that need
 * it must set it afterwards.
 */
package tsp.eventlog.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Process implements Comparable<Process> {

	private int id;
	private String name;
	private ArrayList<Activity> activityList;
	private ArrayList<LogBasedGraphEdge> logBasedGraph;
	private ArrayList<NCGEdge> neighborhoodContextGraph;
	/**
	 * Created empty here, unlike the list fields, so addActivityPropertiesMap works right after
	 * any constructor.
	 */
	private Map<Integer, ArrayList<String>> activityPropertiesMap = new HashMap<>();
	/**
	 * Returns the live map, not a copy, so the caller's changes show up in this process.
	 */
	public Map<Integer, ArrayList<String>> getActivityPropertiesMap() {
		return activityPropertiesMap;
	}

	public void setActivityPropertiesMap(Map<Integer, ArrayList<String>> activityPropertiesMap) {
		this.activityPropertiesMap = activityPropertiesMap;
	}
	
	/**
	 * Replaces any properties already stored under the same activity id.
	 */
	public void addActivityPropertiesMap(Integer activityId, ArrayList<String> properties) {
		this.activityPropertiesMap.put(activityId, properties);
	}
	
	public Process(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public Process(int id, String name, ArrayList<Activity> activityList, ArrayList<LogBasedGraphEdge> logBasedGraph) {
		this.id = id;
		this.name = name;
		this.activityList = activityList;
		this.logBasedGraph = logBasedGraph;
	}
	
	public Process(int id, String name, ArrayList<Activity> activityList, ArrayList<LogBasedGraphEdge> logBasedGraph, ArrayList<NCGEdge> neighborhoodContextGraph) {
		this.id = id;
		this.name = name;
		this.activityList = activityList;
		this.logBasedGraph= logBasedGraph;
		this.neighborhoodContextGraph = neighborhoodContextGraph;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Activity> getActivityList() {
		return activityList;
	}

	public void setActivityList(ArrayList<Activity> activityList) {
		this.activityList = activityList;
	}

	public ArrayList<LogBasedGraphEdge> getLogBasedGraph() {
		return logBasedGraph;
	}

	public void setLogBasedGraph(ArrayList<LogBasedGraphEdge> logBasedGraph) {
		this.logBasedGraph = logBasedGraph;
	}

	public ArrayList<NCGEdge> getNeighborhoodContextGraph() {
		return neighborhoodContextGraph;
	}

	public void setNeighborhoodContextGraph(ArrayList<NCGEdge> neighborhoodContextGraph) {
		this.neighborhoodContextGraph = neighborhoodContextGraph;
	}

	/**
	 * Requires activityList to be set: after the two-argument constructor the loop throws
	 * NullPointerException. An activity with id 7 yields the string "7".
	 */
	public ArrayList<String> getActivityStrList() {
		ArrayList<String> activityStrList = new ArrayList<String>();
		for(Activity activity : activityList) {
			activityStrList.add(String.valueOf(activity.getId()));
		}
		return activityStrList;
	}
	
	public ArrayList<Integer> getActivityIdList() {
		ArrayList<Integer> activityIntegerList = new ArrayList<Integer>();
		for(Activity activity : activityList) {
			activityIntegerList.add(activity.getId());
		}
		return activityIntegerList;
	}
	
	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(Process o) {
		// All processes are treated as equal in ordering
		return 0;
	}

	/**
	 * Two processes are equal when their ids match, whatever their names or lists; a null or
	 * non-Process argument gives false.
	 */
	@Override
	public boolean equals(Object object) {
		boolean isEqual = false;
		
		if (object != null && object instanceof Process) {
			isEqual = this.getId() == ((Process) object).getId();
		}
		
		return isEqual;
	}	
	
}
