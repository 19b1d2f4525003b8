/*
 * Represents an edge in a graph built around one associated activity, joining a source and a
 * target activity by id and optionally by name, with a zone and a weight and, in some
 * constructors, an id and process id. Each constructor fills a different subset of fields, leaving
 * unset integers at 0 and names null. The compareNodes overloads test a directed pair, a single
 * endpoint, or another edge's ends, and getNeighbourActivity returns the activity at the far end
 * from a given one. Each endpoint also has a list of property maps, one map per entry, starting
 * empty.
 */
package tsp.eventlog.model;

import java.util.ArrayList;
import java.util.HashMap;

public class NCGEdge {
	/**
	 * Stays 0 unless the first constructor or setId sets it.
	 */
	private int id;
	private int processId;
	private int associatedActivityId;
	private int sourceActivityId;
	private String sourceActivityName;
	private int targetActivityId;
	private String targetActivityName;
	private int zone;
	private int weight;
	
	ArrayList<HashMap<String,String>> sourceProperties = new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String,String>> targetProperties = new ArrayList<HashMap<String,String>>();
	
	public NCGEdge(int id, int processId, int associatedActivityId, int sourceActivity, int targetActivity,
			int zone, int weight) {
		super();
		this.id = id;
		this.processId = processId;
		this.associatedActivityId = associatedActivityId;
		this.sourceActivityId = sourceActivity;
		this.targetActivityId = targetActivity;
		this.zone = zone;
		this.weight = weight;
	}
	
	public NCGEdge(int processId, int associatedActivityId, int sourceActivity, int targetActivity,
			int zone, int weight) {
		super();
		this.processId = processId;
		this.associatedActivityId = associatedActivityId;
		this.sourceActivityId = sourceActivity;
		this.targetActivityId = targetActivity;
		this.zone = zone;
		this.weight = weight;
	}
	
	/**
	 * Leaves processId at 0 and both names null.
	 */
	public NCGEdge(int associatedActivityId, int sourceActivity, int targetActivity,
											int zone, int weight) {
		super();
		this.associatedActivityId = associatedActivityId;
		this.sourceActivityId = sourceActivity;
		this.targetActivityId = targetActivity;
		this.zone = zone;
		this.weight = weight;
	}
	
	/**
	 * Only this constructor and the next fill in the activity names; edges built otherwise give
	 * null names to getNeighbourActivity.
	 */
	public NCGEdge(int processId, int associatedActivityId, int sourceActivity,
			String sourceActivityName, int targetActivity,
			String targetActivityName, int zone, int weight) {
		super();
		this.processId = processId;
		this.associatedActivityId = associatedActivityId;
		this.sourceActivityId = sourceActivity;
		this.sourceActivityName = sourceActivityName;
		this.targetActivityId = targetActivity;
		this.targetActivityName = targetActivityName;
		this.zone = zone;
		this.weight = weight;
	}
	
	public NCGEdge(int associatedActivityId, int sourceActivity,
			String sourceActivityName, int targetActivity,
			String targetActivityName, int zone, int weight) {
		super();
		this.associatedActivityId = associatedActivityId;
		this.sourceActivityId = sourceActivity;
		this.sourceActivityName = sourceActivityName;
		this.targetActivityId = targetActivity;
		this.targetActivityName = targetActivityName;
		this.zone = zone;
		this.weight = weight;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSourceActivityName() {
		return sourceActivityName;
	}

	public void setSourceActivityName(String sourceActivityName) {
		this.sourceActivityName = sourceActivityName;
	}

	public String getTargetActivityName() {
		return targetActivityName;
	}

	public void setTargetActivityName(String targetActivityName) {
		this.targetActivityName = targetActivityName;
	}

	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public int getAssociatedActivityId() {
		return associatedActivityId;
	}

	public void setAssociatedActivityId(int associatedActivityId) {
		this.associatedActivityId = associatedActivityId;
	}

	public int getSourceActivityId() {
		return sourceActivityId;
	}

	public void setSourceActivityId(int sourceActivity) {
		this.sourceActivityId = sourceActivity;
	}

	public int getTargetActivityId() {
		return targetActivityId;
	}

	public void setTargetActivityId(int targetActivity) {
		this.targetActivityId = targetActivity;
	}

	public int getZone() {
		return zone;
	}

	public void setZone(int zone) {
		this.zone = zone;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean compareNodes(int fromNodeActivityId, int toNodeActivityId)
	{
		// Directed: an edge from 3 to 5 matches (3, 5) but not (5, 3).
		if(getSourceActivityId() == fromNodeActivityId &&
				getTargetActivityId() == toNodeActivityId)
			return true;
		return false;
	}
	
	public boolean compareNodes(int nodeId)
	{
		// True when either end has the id, so an edge from 3 to 5 matches both 3 and 5.
		if(getSourceActivityId() == nodeId ||
				getTargetActivityId() == nodeId)
			return true;
		return false;
	}
	
	public boolean compareNodes(NCGEdge logEdge)
	{
		// Compares only the source and target ids, ignoring zone, weight and associated activity;
		// passing null throws NullPointerException.
		if(getSourceActivityId() == logEdge.getSourceActivityId() &&
				getTargetActivityId() == logEdge.getTargetActivityId())
			return true;
		return false;
	}
	
	public String toString()
	{
		// Uses ids only, e.g. "4: 3 - 5" for associated activity 4 and an edge from 3 to 5.
		return this.getAssociatedActivityId() + ": " + this.getSourceActivityId() 
						+ " - " + this.getTargetActivityId();
	}

	/**
	 * The argument, not the field of the same name, decides the result. For an edge from 3 to 5,
	 * passing 3 returns a new Activity(5, target name), passing 5 returns Activity(3, source
	 * name), and passing 7 returns null. A loop from 3 to 3 returns the target side. The new
	 * object has empty process and property lists but equals the graph's activity with the same
	 * id, since Activity equality uses ids only.
	 */
	public Activity getNeighbourActivity(int associatedActivityId) {
		if(this.getSourceActivityId() == associatedActivityId)
			return new Activity(this.getTargetActivityId(),this.getTargetActivityName());
		else if(this.getTargetActivityId() == associatedActivityId)
			return new Activity(this.getSourceActivityId(),this.getSourceActivityName());
		return null;
		
	}

	public ArrayList<HashMap<String, String>> getSourceProperties() {
		return sourceProperties;
	}

	public void setSourceProperties(
			ArrayList<HashMap<String, String>> sourceProperties) {
		this.sourceProperties = sourceProperties;
	}

	public ArrayList<HashMap<String, String>> getTargetProperties() {
		return targetProperties;
	}

	public void setTargetProperties(
			ArrayList<HashMap<String, String>> targetProperties) {
		this.targetProperties = targetProperties;
	}
	
}
