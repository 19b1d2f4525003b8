package tsp.eventlog.model;

/**
 * A data attribute name of the event log, as stored in the properties table.
 */
public class Property {

	private int id;
	private String name;

	public Property(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}
}
