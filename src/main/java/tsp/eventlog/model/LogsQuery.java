/*
 * Parses a text query of the form "<activity> : <constraints> : <radius>" into the activity the
 * search centres on, a radius, activity names to include or exclude, and data conditions on
 * property values. The string constructor splits on the first and last colon, then scans the
 * middle part with regular expressions once for each kind of constraint. The second constructor
 * takes the parts directly and leaves the include and exclude lists null.
 */
package tsp.eventlog.model;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogsQuery {
	
	// What is the radius of the search
	private int radius;
	// Around which activity is the search going to be performed
	private String assoActivity;
	// Which are the activities that has to be included in the resulting sublogs 
	private ArrayList<String> includedActivities;
	// Which are the activities that has to be excluded from the resulting sublogs
	private ArrayList<String> excludedActivities;
	// Which are the conditions based on data payload that needs to be satisfied by each log
	private ArrayList<LogsQueryDataCondition> dataConds;
	
	public String getAssoActivity() {
		return assoActivity;
	}
	
	public LogsQuery(String queryStr) {
		super();
		// Character class for the quote marks accepted around names: the straight single quote,
		// the left and right curly single quotes, and also the pipe character.
		String quotes = "[\\\u2018|\\\u2019\\']";
		
		// Line breaks are removed without adding spaces, so a query can span lines but words split
		// across lines are joined.
		queryStr = queryStr.replaceAll("\\r\\n|\\r|\\n", "");
		// At least two colons are needed: with none, substring(0, -1) throws, and with one, the
		// middle substring has its start past its end and throws. For "Pay : +'Ship' -'Cancel'
		// +['Pay':'amount'>='100'] : 2" the activity is "Pay" and the radius is 2, because colons
		// inside the constraints sit between the first and last ones.
		int indexFirstDelim = queryStr.indexOf(":");
		int indexLastDelim = queryStr.lastIndexOf(":");
		this.dataConds = new ArrayList<LogsQueryDataCondition>();
		this.includedActivities = new ArrayList<String>();
		this.excludedActivities = new ArrayList<String>();
		this.assoActivity = queryStr.substring(0, indexFirstDelim).trim();
		// Throws NumberFormatException when the text after the last colon is not an integer.
		this.radius = Integer.parseInt(queryStr.substring(indexLastDelim+1).trim());
		String constrains = queryStr.substring(indexFirstDelim+1, indexLastDelim).trim();
		
		// Lazy match of a plus sign, optional spaces and a quoted name; "+['Pay'..." does not
		// match because a bracket follows the plus.
		Pattern includedActPattern = Pattern.compile("\\+\\s*"+quotes+"(.*?)"+quotes);
		Matcher includedActMatcher = includedActPattern.matcher(constrains);
		
		while (includedActMatcher.find())
		{
			// Strips the leading plus and every quote character, so "+ 'Ship'" becomes "Ship".
			String actStr = constrains.substring(includedActMatcher.start(), includedActMatcher.end());
			actStr = actStr.replaceFirst("\\+\\s*", "");
			actStr = actStr.replaceAll(quotes, "");
			this.includedActivities.add(actStr);
		}
		
		// Same scan for names prefixed with a minus sign, e.g. "-'Cancel'" adds "Cancel".
		Pattern excludedActPattern = Pattern.compile("\\-\\s*"+quotes+"(.*?)"+quotes);
		Matcher excludedActMatcher = excludedActPattern.matcher(constrains);
		
		while (excludedActMatcher.find())
		{
			String actStr = constrains.substring(excludedActMatcher.start(), excludedActMatcher.end());
			actStr = actStr.replaceFirst("\\-\\s*", "");
			actStr = actStr.replaceAll(quotes, "");
			this.excludedActivities.add(actStr);
		}
		
		// Each data condition runs from "+[" up to the first closing bracket.
		Pattern dataCondPattern = Pattern.compile("\\+\\s*\\[(.*?)\\]");
		Matcher dataCondMatcher = dataCondPattern.matcher(constrains);
		
		while (dataCondMatcher.find())
		{
			String dataCondStr = constrains.substring(dataCondMatcher.start(), dataCondMatcher.end());
			
			// Extracting activity from the datacondition 
			Pattern actDataCondPattern = Pattern.compile("\\+\\s*\\["+quotes+"(.*?)"+quotes+"\\:");
			Matcher actDataCondMatcher = actDataCondPattern.matcher(dataCondStr);
			String actDataCond = "";
			while (actDataCondMatcher.find())
			{
				actDataCond = dataCondStr.substring(actDataCondMatcher.start(), actDataCondMatcher.end());
				actDataCond = actDataCond.replaceAll("[\\+\\[|\\:]", "");
				actDataCond = actDataCond.replaceAll(quotes, "");
			}
			
			// Extracting variable from the datacondition 
			Pattern varDataCondPattern = Pattern.compile("\\:\\s*"+quotes+"(.*?)"+quotes);
			Matcher varDataCondMatcher = varDataCondPattern.matcher(dataCondStr);
			String varDataCond = "";
			while (varDataCondMatcher.find())
			{
				varDataCond = dataCondStr.substring(varDataCondMatcher.start(), varDataCondMatcher.end());
				varDataCond = varDataCond.replaceAll("\\:\\s*"+quotes, "");
				varDataCond = varDataCond.replaceAll(quotes, "");
			}
			
			// Extracting operator from the datacondition 
			String opers = "(=|[<>]=?|!=)";
			Pattern operDataCondPattern = Pattern.compile(opers);
			Matcher operDataCondMatcher = operDataCondPattern.matcher(dataCondStr);
			String operDataCond = "";
			while (operDataCondMatcher.find())
			{
				operDataCond = dataCondStr.substring(operDataCondMatcher.start(), operDataCondMatcher.end());
			}
			
			// Extracting value from the datacondition 
			Pattern valueDataCondPattern = Pattern.compile(opers+quotes+"(.*?)"+quotes);
			Matcher valueDataCondMatcher = valueDataCondPattern.matcher(dataCondStr);
			String valueDataCond = "";
			while (valueDataCondMatcher.find())
			{
				valueDataCond = dataCondStr.substring(valueDataCondMatcher.start(), valueDataCondMatcher.end());
				valueDataCond = valueDataCond.replaceAll("["+opers+"|"+quotes+"]", "");
			}
			
			// Parts not found are passed as empty strings rather than null.
			LogsQueryDataCondition newDataCond = new LogsQueryDataCondition(actDataCond, varDataCond, operDataCond, valueDataCond);
			this.dataConds.add(newDataCond);
		}
		
		
		// Prints "Done" to standard output after every parse.
		System.out.println("Done");
	}

	public void setAssoActivity(String assoActivity) {
		this.assoActivity = assoActivity;
	}

	public ArrayList<String> getIncludedActivities() {
		return includedActivities;
	}

	public void setIncludedActivities(ArrayList<String> includedActivities) {
		this.includedActivities = includedActivities;
	}

	public ArrayList<String> getExcludedActivities() {
		return excludedActivities;
	}

	public void setExcludedActivities(ArrayList<String> excludedActivities) {
		this.excludedActivities = excludedActivities;
	}

	public ArrayList<LogsQueryDataCondition> getDataConds() {
		return dataConds;
	}

	public void setDataConds(ArrayList<LogsQueryDataCondition> dataConds) {
		this.dataConds = dataConds;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	/**
	 * Leaves includedActivities and excludedActivities null, so their getters return null for
	 * queries built this way.
	 */
	public LogsQuery(String assoActivity,
			ArrayList<LogsQueryDataCondition> dataConds, int radius) {
		super();
		this.assoActivity = assoActivity;
		this.dataConds = dataConds;
		this.radius = radius;
	}
	
}
