/*
 * Ties a process id and an activity id to a table of properties keyed by an integer, each entry
 * being a map from property name to value. The constructor keeps the caller's map object itself,
 * so later changes through either reference are seen by both.
 */
package tsp.eventlog.model;

import java.util.HashMap;

public class LBGEProperty {

	private int id;
	private int processId;
	private int activityId;
	/**
	 * The empty map from this initializer is always overwritten, because the only constructor
	 * assigns the argument, which may be null.
	 */
	HashMap<Integer,HashMap<String,String>> properties = new HashMap<Integer,HashMap<String,String>>();
	
	
	
	public LBGEProperty(int id, int processId, int activityId,
			HashMap<Integer, HashMap<String, String>> properties) {
		super();
		this.id = id;
		this.processId = processId;
		this.activityId = activityId;
		this.properties = properties;
	}



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public int getProcessId() {
		return processId;
	}



	public void setProcessId(int processId) {
		this.processId = processId;
	}



	public int getActivityId() {
		return activityId;
	}



	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}



	public HashMap<Integer, HashMap<String, String>> getProperties() {
		return properties;
	}



	public void setProperties(
			HashMap<Integer, HashMap<String, String>> properties) {
		this.properties = properties;
	}
	
}
