/*
 * Describes a directed edge between two nodes named by strings, with an integer weight and an
 * optional id, zone and zone root node. The constructors differ only in which of these they set,
 * leaving the others at 0 or null. It also keeps the process it belongs to and, for each endpoint,
 * a list of property maps. Edges are matched with compareNodes on the two node names only,
 * ignoring weight, zone and id, and equals and hashCode are not overridden, so collections compare
 * edges by identity.
 */
package tsp.eventlog.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Edge {

	/**
	 * Fields are package-private, which lets compareNodes(Edge) read another edge's node names
	 * directly.
	 */
	String fromNode;
	String toNode;
	int weight;
	/**
	 * Stays 0 for every constructor that takes no zone argument.
	 */
	int zone;
	String zoneRootNode;
	int id;

	public Edge(int id, String fromNode, String toNode, int weight) {
		super();
		this.id = id;
		this.fromNode = fromNode;
		this.toNode = toNode;
		this.weight = weight;
	}
	
	public Edge(String fromNode, String toNode, int weight) {
		super();
		this.fromNode = fromNode;
		this.toNode = toNode;
		this.weight = weight;
	}

	public Edge(String fromNode, String toNode, int weight, int zone) {
		super();
		this.fromNode = fromNode;
		this.toNode = toNode;
		this.weight = weight;
		this.zone = zone;
	}
	
	public Edge(int id, String zoneRootNode, String fromNode, String toNode, int weight, int zone) {
		super();
		this.id = id;
		this.zoneRootNode = zoneRootNode;
		this.fromNode = fromNode;
		this.toNode = toNode;
		this.weight = weight;
		this.zone = zone;
	}
	
	public Edge(String zoneRootNode, String fromNode, String toNode, int weight, int zone) {
		super();
		this.zoneRootNode = zoneRootNode;
		this.fromNode = fromNode;
		this.toNode = toNode;
		this.weight = weight;
		this.zone = zone;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getZone() {
		return zone;
	}

	public void setZone(int zone) {
		this.zone = zone;
	}

	/**
	 * Null until setProcess is called; no constructor sets it.
	 */
	String process;
	
	/**
	 * Both endpoint lists start empty for every edge; the setters replace the list object itself
	 * rather than copying entries.
	 */
	ArrayList<HashMap<String,String>> fromNodeProperties = new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String,String>> toNodeProperties = new ArrayList<HashMap<String,String>>();
	
	public Edge(String fromNode, String toNode) {
		super();
		this.fromNode = fromNode;
		this.toNode = toNode;
	}
	
	public String getZoneRootNode() {
		return zoneRootNode;
	}
	public void setZoneRootNode(String zoneRootNode) {
		this.zoneRootNode = zoneRootNode;
	}
	public String getFromNode() {
		return fromNode;
	}
	public void setFromNode(String fromNode) {
		this.fromNode = fromNode;
	}
	public String getToNode() {
		return toNode;
	}
	public void setToNode(String toNode) {
		this.toNode = toNode;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	public String getProcess() {
		return process;
	}
	public void setProcess(String process) {
		this.process = process;
	}

	public void print()
	{
		// Prints a line such as "A - B : 3" to standard output.
		System.out.println(fromNode + " - " + toNode + " : " + weight);
	}
	
	public String toString()
	{
		// Leaves out the weight, so two edges with the same ends but different weights print
		// alike.
		return fromNode + " - " + toNode;
	}
	
	public boolean compareNodes(String fromNode, String toNode)
	{
		// Direction matters: an edge A to B does not match (B, A). A null fromNode or toNode on
		// this edge throws NullPointerException.
		if(this.fromNode.equals(fromNode) && this.toNode.equals(toNode))
			return true;
		return false;
	}
	
	public boolean compareNodes(Edge e)
	{
		// Same directed name test against another edge; passing null throws NullPointerException.
		if(this.fromNode.equals(e.fromNode) && this.toNode.equals(e.toNode))
			return true;
		return false;
	}

	public ArrayList<HashMap<String, String>> getFromNodeProperties() {
		return fromNodeProperties;
	}

	public void setFromNodeProperties(ArrayList<HashMap<String, String>> fromNodeProperties) {
		this.fromNodeProperties = fromNodeProperties;
	}

	public ArrayList<HashMap<String, String>> getToNodeProperties() {
		return toNodeProperties;
	}

	public void setToNodeProperties(ArrayList<HashMap<String, String>> toNodeProperties) {
		this.toNodeProperties = toNodeProperties;
	}
	
	
}
