/*
 * Records a weighted directed edge between two activities, given by their ids, inside one process,
 * optionally linked to a name-based Edge. The compareNodes methods look only at source and target
 * ids and ignore process, weight and the linked edge.
 */
package tsp.eventlog.model;

public class LogBasedGraphEdge {
	
	private int processId;
	private int sourceActivityId;
	private int targetActivityId;
	private int weight;
	private Edge edge;
	
	/**
	 * The parameters are named sourceActivity and targetActivity but hold ids; the linked edge
	 * stays null with this constructor.
	 */
	public LogBasedGraphEdge(int processId, int sourceActivity, int targetActivity, int weight) {
		super();
		this.processId = processId;
		this.sourceActivityId = sourceActivity;
		this.targetActivityId = targetActivity;
		this.weight = weight;
	}
	
	public LogBasedGraphEdge(int processId, int sourceActivity, int targetActivity, int weight, Edge edge) {
		super();
		this.processId = processId;
		this.sourceActivityId = sourceActivity;
		this.targetActivityId = targetActivity;
		this.weight = weight;
		this.edge = edge;
	}
	
	
	public int getProcessId() {
		return processId;
	}
	/**
	 * Sets the same field as setProcessId below, so either setter can be used.
	 */
	public void setProcess(int processId) {
		this.processId = processId;
	}
	public int getSourceActivityId() {
		return sourceActivityId;
	}
	public void setSourceActivityId(int sourceActivityId) {
		this.sourceActivityId = sourceActivityId;
	}
	public int getTargetActivityId() {
		return targetActivityId;
	}
	public void setTargetActivityId(int targetActivityId) {
		this.targetActivityId = targetActivityId;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	public boolean compareNodes(int fromNodeActivityId, int toNodeActivityId)
	{
		// Direction matters: an edge from 3 to 5 matches (3, 5) but not (5, 3).
		if(getSourceActivityId() == fromNodeActivityId && 
				getTargetActivityId() == toNodeActivityId)
			return true;
		return false;
	}
	
	public boolean compareNodes(LogBasedGraphEdge logEdge)
	{
		// Same directed id test against another edge; passing null throws NullPointerException.
		if(getSourceActivityId() == logEdge.getSourceActivityId() && 
				getTargetActivityId() == logEdge.getTargetActivityId())
			return true;
		return false;
	}

	public Edge getEdge() {
		return edge;
	}

	public void setEdge(Edge edge) {
		this.edge = edge;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}
	
}
