/*
 * Represents one activity of the event log, identified by an integer id and carrying a name, start
 * and end flags, a similarity score, the processes it occurs in, and its properties both as raw
 * strings and as a name-to-value map. Equality and hashing use only the id, while the natural
 * ordering uses only the number of processes, largest first. Two activities with the same process
 * count therefore sort as ties even when their ids differ, and sorting never looks at names.
 */
package tsp.eventlog.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity implements Comparable<Activity> {

	private int id;
	private String name;
	private boolean isStartEvent;
	private boolean isEndEvent;
	private double maxSimilarity;
	/**
	 * Holds the same-package Process type; its size is the sole key for compareTo.
	 */
	private ArrayList<tsp.eventlog.model.Process> processList = new ArrayList<tsp.eventlog.model.Process>();
	// PropertiesList is a strings' list of the properties of the activity
	private ArrayList<String> propertiesList = new ArrayList<String>();
	// PropertiesHashMap maps property names to their values, eg. Location=NYC
	HashMap<String, String> propertiesHashMap = new HashMap<String, String>();
	
	public ArrayList<String> getPropertiesList() {
		return propertiesList;
	}
	
	public void setPropertiesList(ArrayList<String> propertiesList) {
		this.propertiesList = propertiesList;
	}
	
	/**
	 * Leaves id at 0, so all activities built with this constructor are equal to each other under
	 * equals and share one hash code.
	 */
	public Activity(String name) {
		super();
		this.name = name;
	}
	
	public Activity(int id, String name) {
		super();
		this.id = id;
		this.name = name;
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
	
	public boolean isStartEvent() {
		return isStartEvent;
	}
	
	public void setStartEvent(boolean isStartEvent) {
		this.isStartEvent = isStartEvent;
	}
	
	public boolean isEndEvent() {
		return isEndEvent;
	}
	
	public void setEndEvent(boolean isEndEvent) {
		this.isEndEvent = isEndEvent;
	}
	
	@Override
	public int compareTo(Activity comparedActivity) {
		// Subtracts this count from the other's: if this activity has 5 processes and the other
		// has 2, the result is 2 - 5 = -3, so this one sorts first. A null process list on either
		// side throws.
		int compareCount = comparedActivity.getProcessList().size();
		return compareCount - this.getProcessList().size();
		//descending order
	}
	
	@Override
	public boolean equals(Object object) {
		boolean isEqual = false;
		// The instanceof test already rejects null; a subclass instance with the same id also
		// counts as equal.
		if(object != null && object instanceof Activity)
		{
			isEqual = (this.getId() == ((Activity)object).getId());
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Hashes the id alone, matching equals, so activities can be used as keys in hash maps and
		// sets.
		return Integer.hashCode(id);
	}

	public double getMaxSimilarity() {
		return maxSimilarity;
	}

	public void setMaxSimilarity(double maxSimilarity) {
		this.maxSimilarity = maxSimilarity;
	}

	public ArrayList<tsp.eventlog.model.Process> getProcessList() {
		return processList;
	}

	public void setProcessList(ArrayList<tsp.eventlog.model.Process> processList) {
		this.processList = processList;
	}

	public HashMap<String, String> getPropertiesHashMap() {
		return propertiesHashMap;
	}

	public void setPropertiesHashMap(HashMap<String, String> propertiesHashMap) {
		this.propertiesHashMap = propertiesHashMap;
	}
	
	@Override
	public String toString() {
		// Gives text such as "7:Approve"; a null name prints as "null".
		return id + ":" + name;
	}
}
