package tsp.eventlog.model;

/**
 * One data condition of a LogsQuery, e.g. +['Pay':'amount'>='100'] gives activity Pay, variable
 * amount, operator >= and value 100.
 */
public class LogsQueryDataCondition {

	private String activity;
	private String variable;
	private String operator;
	private String value;

	public LogsQueryDataCondition(String activity, String variable, String operator, String value) {
		super();
		this.activity = activity;
		this.variable = variable;
		this.operator = operator;
		this.value = value;
	}

	public String getActivity() {
		return activity;
	}

	public String getVariable() {
		return variable;
	}

	public String getValue() {
		return value;
	}
}
