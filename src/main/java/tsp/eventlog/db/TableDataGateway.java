/*
 * Gives the rest of the program one JDBC connection to a MySQL-style database, with one method for
 * each read or write it makes on processes, activities and properties and their link tables,
 * log-based graph edges and their node properties, neighborhood context graph edges, and several
 * similarity tables. The constructor stores the credentials and opens the connection that every
 * method then shares. Each method prepares one of the fixed SQL strings in the static fields,
 * binds its arguments, and either writes rows or returns a live ResultSet. Writes that can repeat
 * use ON DUPLICATE KEY UPDATE, so rerunning them overwrites the stored weight or similarity
 * instead of failing on the key. Methods that take a technique string build the similarity table
 * name from it, so one method can serve several tables.
 */
package tsp.eventlog.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import tsp.eventlog.model.LogBasedGraphEdge;
import tsp.eventlog.model.NCGEdge;
import tsp.eventlog.model.Similarity;

/**
 * Keeps one connection for its whole life and has no other state, so no method may be called
 * before connect has succeeded, or after disconnect until connect is called again.
 */
public class TableDataGateway {
    /**
     * Null until the first successful connect, then replaced by each later successful call to
     * connect.
     */
    private Connection dbConnection;
	/**
	 * Kept, together with props, so connect can open a new connection after disconnect with the
	 * same address and credentials.
	 */
	private String url;
	private Properties props;
    
    //Tables(1): processes, properties, activities
    private static final String findAllProcessStatement = "SELECT * FROM processes ORDER BY id;";
    /**
     * Exact match on name. An empty ResultSet means no process with that name is stored.
     */
    private static final String findProcessFormNameStatement = "SELECT * FROM processes WHERE name = ?";
    /**
     * The id column is left to the database, and insertProcess reads it back through the generated
     * keys.
     */
    private static final String insertProcessStatement = "INSERT INTO processes(name) VALUES (?) ;";
    
    private static final String findAllPropertyStatement = "SELECT * FROM properties ORDER BY id;";
    private static final String findAllActivityStatement = "SELECT * FROM activities ORDER BY id;";
    private static final String findActivityFormNameStatement = "SELECT * FROM activities WHERE name = ?";
    private static final String findPropertyFormNameStatement = "SELECT * FROM properties WHERE name = ?";    

    //Tables(processes, process_activities): activities
    private static final String findActivityFromProcessStatement = "SELECT a.id AS activityId, a.name AS activityName FROM activities a, process_activities pa WHERE a.id = pa.activityId AND pa.processId = ?";
    
    //Tables(1): processes, properties, activities
    private static final String insertActivity = "INSERT INTO activities(name) VALUES (?) ;";
    private static final String insertProperty = "INSERT INTO properties(name) VALUES (?) ;";
    //Tables(2): processes, activities
    private static final String insertProcessActivityStatement = "INSERT INTO process_activities(processId, activityId) VALUES (?, ?) ";
    
    //Tables(1): properties
    //Tables(3): processes, activities
    private static final String insertProcessActivityPropertyStatement = "INSERT INTO process_activity_properties(processId, activityId, propertyId) VALUES (?, ?, ?) ";
    
    //Tables(2): processes, activities
    private static final String insertLogBasedGraphEdgeStatement = "INSERT INTO `log-based-graph-edges`(processId, sourceActivityId, targetActivityId, weight) VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE weight = ?;";
    /**
     * Used after the batch insert to read back the generated id of each edge, which the property
     * rows need.
     */
    private static final String findAllLogBasedGraphEdgeStatement = "SELECT * FROM `log-based-graph-edges` WHERE processId = ? AND sourceActivityId = ? AND targetActivityId = ?";

    //Tables(2): log-based-graph-edges, properties
    private static final String insertLogBasedGraphEdgePropertyStatement = "INSERT INTO `log-based-graph-edge_properties`(id, processId, activityId, activityIndex, property, value) VALUES (?, ?, ?, ?, ?, ?);";
    private static final String findLogBasedGraphEdgePropertiesStatement = "SELECT * FROM `log-based-graph-edge_properties` WHERE id = ? AND processId = ? AND activityId = ?;";

    
    //Tables(2): processes, activities
    private static final String findProcessActivitiesStatement = "SELECT processId, p.name AS processName, activityId, a.name AS activityName FROM process_activities pa, processes p, activities a WHERE pa.processId = ? AND pa.processId = p.id AND pa.activityId = a.id;";
    
    //Tables(3): processes, activities, properties
    private static final String findProcessActivityPropertiesStatement = "SELECT processId, p.name AS processName, activityId, a.name AS activityName, propertyId, pl.name AS propertyName FROM process_activity_properties pa, processes p, activities a, properties pl WHERE pa.processId = ? AND pa.activityId = ? AND pa.processId = p.id AND pa.activityId = a.id AND pa.propertyId = pl.id;";
    
    //Tables(4): processes, activities, activities, log-based-graph-edges
    private static final String findLogBasedGraphEdgeStatement = "SELECT g.id, processId, p.name AS processName, sourceActivityId, a1.name AS sourceActivityName, targetActivityId, a2.name AS targetActivityName, weight FROM `log-based-graph-edges` g INNER JOIN processes p ON p.id = g.processId INNER JOIN activities a1 ON a1.id = g.sourceActivityId INNER JOIN activities a2 ON a2.id = g.targetActivityId WHERE g.processId = ?;";
    
	//Tables(3): processes, activities
    private static final String findNeighborhoodContextGraphEdgeForProcessIdStatement = "SELECT * FROM `log-based-neighborhood-context-graph-edges` WHERE processId = ?;";
    private static final String findNeighborhoodContextGraphEdgeFormProcessIdAndZoneStatement = "SELECT * FROM `log-based-neighborhood-context-graph-edges` WHERE processId = ? AND zone = ?;";
    /**
     * The id column comes first. The single insert binds it as null, and the batch insert binds
     * the edge's own id.
     */
    private static final String insertNeighborhoodContextGraphEdgeStatement = "INSERT INTO `log-based-neighborhood-context-graph-edges`(id, processId, rootActivityId, sourceActivityId, targetActivityId, zone, weight) VALUES (?, ?, ?, ?, ?, ?, ?)ON DUPLICATE KEY UPDATE weight = ?;";
	
	/**
	 * Callers that pass a technique rewrite the backticked table name. The word similarities
	 * occurs in this string only as that name, so String.replace changes nothing else.
	 */
	private static final String insertBatchSimilarityStatement = "INSERT INTO `similarities`(processId1, activityId1, processId2, activityId2, zone, similarity) VALUES (?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE similarity = ?;";
	/**
	 * GROUP BY over the key columns returns one row for each pair of activities and zone, even if
	 * the table holds repeats.
	 */
	private static final String findAllSimilaritiesFormProcessId1Statement = "SELECT * FROM similarities WHERE processId1 = ? GROUP BY processId1, activityId1, processId2, activityId2, zone;";
	private static final String findMatchingSimilaritiesFormProcessIdsStatement = "SELECT * FROM `similarities` WHERE processId1 = ? AND processId2 = ? GROUP BY processId1, activityId1, processId2, activityId2, zone;";
    /**
     * The first branch matches pairs where the activity is on side 1 and the other process
     * differs. The second matches pairs where it is on side 2. DESC puts the best match first.
     */
    private static final String findSimilaritiesFormProcessIdAndActivityIdStatement = "SELECT * FROM `similarities` WHERE ((activityId1 = ? AND processId1 = ? AND processId2 != ?)  OR (activityId2 = ? AND processId1 != ? AND processId2 = ?)) ORDER BY similarity DESC;";
	
	//Table(2): processes and activities
	private static final String insertSimilarityZoneWeightStatement = "INSERT INTO `similarities-zoneweight`(processId1, activityId1, processId2, activityId2, kvalue, similarity) VALUES (?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE similarity = ?;";
	/**
	 * Reads from the similarities and matchings tables joined on matchingId, not from the
	 * technique-prefixed tables.
	 */
	private static final String findLatestSimilaritiesFormProcessId1Statement = "SELECT MAX(ms.matchingId) AS latestMatchingId FROM similarities ms, matchings m WHERE ms.matchingId = m.id AND m.processId1 = ?";
	/**
	 * Binds kvalue first, then the activity id six times. The three OR branches cover the activity
	 * on side 1 only, on side 2 only, or on both sides.
	 */
	private static final String findMaxSimilarityZoneWeightForActivityAndKValueStatement = "SELECT kvalue, MAX(similarity) AS similarity, processId1, activityId1, processId2, activityId2 FROM `similarities-zoneweight` WHERE kvalue = ? AND ((activityId1 = ? AND activityId2 != ?) OR (activityId1 != ? AND activityId2 = ?) OR (activityId1 = ? AND activityId2 = ?));";
	/**
	 * Upsert on activity and kvalue. A repeated key overwrites only maxsimilarity, so the value is
	 * bound twice.
	 */
	private static final String insertActivityMaxSimilarityStatement = "INSERT INTO activity_maxsimilarity(activityId, kvalue, maxsimilarity) VALUES (?, ?, ?)ON DUPLICATE KEY UPDATE maxsimilarity = ?;";
	private static final String findActivitiesMaxSimilarityFormKValueStatement = "SELECT * FROM activity_maxsimilarity WHERE kvalue = ?;";
	/**
	 * Same two-branch pattern as the plain similarity lookup, with kvalue bound first, so the
	 * seven placeholders run kvalue, activity, process, process, activity, process, process.
	 */
	private static final String findSimilarityZoneWeightFormProcessIdAndActivityIdStatement = "SELECT * FROM `similarities-zoneweight` WHERE kvalue = ? AND ((activityId1 = ? AND processId1 = ? AND processId2 != ?)  OR (activityId2 = ? AND processId1 != ? AND processId2 = ?)) GROUP BY processId1, activityId1, processId2, activityId2, kvalue ORDER BY similarity DESC;";
	/**
	 * Unlike the method below, this query has no kvalue filter, so rows for every k come back.
	 */
	private static final String findSimilarityZoneWeightFromActivityIdStatement = "SELECT * FROM `similarities-zoneweight` WHERE activityId1 = ? OR activityId2 = ? GROUP BY processId1, activityId1, processId2, activityId2, kvalue ORDER BY similarity DESC;";
	private static final String findSimilarityZoneWeightFromActivityIdAndKValueStatement = "SELECT * FROM `similarities-zoneweight` WHERE (activityId1 = ? OR activityId2 = ?) AND kvalue = ? GROUP BY processId1, activityId1, processId2, activityId2, kvalue ORDER BY similarity DESC;";

	/**
	 * The twelve TRUNCATE commands are sent as one string in a single execute call, so the
	 * connection must accept several statements per call.
	 */
	private static final String TruncateAllStatement = "TRUNCATE `activities`; "
														+ "TRUNCATE `log-based-graph-edges`; "
														+ "TRUNCATE `log-based-neighborhood-context-graph-edges`; "
														+ "TRUNCATE `processes`; "
														+ "TRUNCATE `process_activities`; "
														+ "TRUNCATE `labels-matching-similarities`; "
														+ "TRUNCATE `labels-matching-similarities-zoneweight`;"
														+ "TRUNCATE `properties-matching-similarities`; "
														+ "TRUNCATE `properties-matching-similarities-zoneweight`;"
														+ "TRUNCATE `properties`;"
														+ "TRUNCATE `process_activity_properties`;"
														+ "TRUNCATE `log-based-graph-edge_properties`;";

	/**
	 * Opens the connection at once, so a new gateway is ready to use as soon as it is built.
	 */
	public TableDataGateway(String url, String user, String password) {
		this.url = url;
		props = new Properties();
		props.setProperty("user", user);
		props.setProperty("password", password);
		// Passed to the driver with the credentials in the same Properties object, asking for an
		// SSL connection.
		props.setProperty("ssl", "true");

		// A failed connect does not throw here, so the constructor always returns. Failure shows
		// only in the log and in later calls.
		this.connect();
	}

	public void connect() {
	    try {
			// DriverManager picks the driver that accepts this url.
			dbConnection = DriverManager.getConnection(url, props);
	    } catch (SQLException ex) {
	        // The error is logged and swallowed, so dbConnection keeps its previous value, which
	        // is null on the first call. Later queries then fail when they use it.
	        Logger.getLogger(TableDataGateway.class.getName()).log(Level.SEVERE, null, ex);
	    }
	}

	/**
	 * Every method uses dbConnection afterwards, so call connect before using the gateway again.
	 */
	public void disconnect() throws SQLException {
		dbConnection.close();
	}
	
	//Table(n): processes
    public ResultSet findAllProcess() throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findAllProcessStatement);
        ResultSet result = stmt.executeQuery();

        return result;
    }
	
    //Table(n): processes
    public ResultSet findProcessFormName(String name) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findProcessFormNameStatement);
        stmt.setString(1, name);
        ResultSet result = stmt.executeQuery();

        return result;
    }

    //Table(1): processes
    public int insertProcess(String name) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(insertProcessStatement, Statement.RETURN_GENERATED_KEYS);
	    stmt.setString(1, name);
	    stmt.executeUpdate();
	
	    // Stays 0 when the driver returns no generated key, so 0 means no id was read back.
	    int id = 0;
	    ResultSet rs = stmt.getGeneratedKeys();
	    if (rs.next()) {
	        id = rs.getInt(1);
	    }
	    
	    //Closing allocated resources
		rs.close();
		stmt.close();
	    
	    return id;
    }
    //Table(n): properties
    public ResultSet findAllProperty() throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findAllPropertyStatement);
        ResultSet result = stmt.executeQuery();
        return result;
    }
    //Table(n): activities
    public ResultSet findAllActivity() throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findAllActivityStatement);
        ResultSet result = stmt.executeQuery();
        return result;
    }
    //Table(n): activities
    public ResultSet findActivityFormName(String name) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findActivityFormNameStatement);
        stmt.setString(1, name);
        ResultSet result = stmt.executeQuery();

        return result;
    }
    //Table(n): properties
    public ResultSet findPropertyFormName(String name) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findPropertyFormNameStatement);
        stmt.setString(1, name);
        ResultSet result = stmt.executeQuery();

        return result;
    }
    //Table(2)(n.n): processes and activities
    public ResultSet findActivityListFromProcess(int processId) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findActivityFromProcessStatement);
        stmt.setInt(1, processId);
        ResultSet result = stmt.executeQuery();

        return result;
    }
	
    //Table(1): activities
    public int insertActivity(String name) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(insertActivity, Statement.RETURN_GENERATED_KEYS);
	    stmt.setString(1, name);
	    stmt.executeUpdate();

	    int id = 0;
	    ResultSet rs = stmt.getGeneratedKeys();
	    if (rs.next()) {
	        id = rs.getInt(1);
	    }
	    
	    //Closing allocated resources
		rs.close();
		stmt.close();
	    
	    return id;
    }
	
    //Table(2): properties
    public int insertProperty(String name) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(insertProperty, Statement.RETURN_GENERATED_KEYS);
	    stmt.setString(1, name);
	    stmt.executeUpdate();
	
	    int id = 0;
	    ResultSet rs = stmt.getGeneratedKeys();
	    if (rs.next()) {
	        id = rs.getInt(1);
	    }

	    
	    //Closing allocated resources
		rs.close();
		stmt.close();
	    
	    return id;
    }
    
    /**
     * Adds one link row. The result is always 0, since no key is read back.
     */
    public int insertProcessActivity(int processId, int activityId) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(insertProcessActivityStatement);
	    stmt.setInt(1, processId);
	    stmt.setInt(2, activityId);
	    stmt.executeUpdate();
	    
	    //Closing allocated resources
	    stmt.close();
	    
        return 0;
    }
    
    /**
     * Adds one link row for a property of an activity within a process. The result is always 0.
     */
    public int insertProcessActivityProperty(int processId, int activityId, int propertyId) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(insertProcessActivityPropertyStatement);
	    stmt.setInt(1, processId);
	    stmt.setInt(2, activityId);
	    stmt.setInt(3, propertyId);
	    stmt.executeUpdate();
	    
	    //Closing allocated resources
	    stmt.close();
	    
        return 0;
    }

    //Table(2): processes and activities
	public void insertLogBasedGraphEdge(int processId, int sourceActivityId, int targetActivityId, int weight) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(insertLogBasedGraphEdgeStatement);
	    stmt.setInt(1, processId);
	    stmt.setInt(2, sourceActivityId);
	    stmt.setInt(3, targetActivityId);
	    stmt.setInt(4, weight);
	    stmt.setInt(5, weight);
	    stmt.executeUpdate();

		//Closing allocated resources
		stmt.close();
	}

	//Table(2): processes and activities
    public void insertBatchLogBasedGraphEdge(ArrayList<LogBasedGraphEdge> graphEdgeList) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(insertLogBasedGraphEdgeStatement);
        

        //Inserting all log based graph edges in the edges table
        for (int i = 0; i < graphEdgeList.size(); i++) {
        	LogBasedGraphEdge graphEdge = graphEdgeList.get(i);
    	    stmt.setInt(1, graphEdge.getProcessId());
    	    stmt.setInt(2, graphEdge.getSourceActivityId());
    	    stmt.setInt(3, graphEdge.getTargetActivityId());
    	    stmt.setInt(4, graphEdge.getWeight());
    	    stmt.setInt(5, graphEdge.getWeight());
        	stmt.addBatch();
        	
        	//Inserting edges by a batch of 1000
        	if ((i + 1) % 1000 == 0) {
            	stmt.executeBatch();
        	}
        }
        //Inserting actual batch in DB
    	stmt.executeBatch();
		//Closing allocated resources
        stmt.close();

        //Extracting inserted log based graph edges to insert properties
        stmt = dbConnection.prepareStatement(findAllLogBasedGraphEdgeStatement);
        for (int i = 0; i < graphEdgeList.size(); i++) {
        	LogBasedGraphEdge graphEdge = graphEdgeList.get(i);
    	    stmt.setInt(1, graphEdge.getProcessId());
    	    stmt.setInt(2, graphEdge.getSourceActivityId());
    	    stmt.setInt(3, graphEdge.getTargetActivityId());
    	    ResultSet rs = stmt.executeQuery();
    	    
    	    // A fresh insert statement for each edge. It is closed after that edge's rows have
    	    // been read.
    	    PreparedStatement stmt2 = dbConnection.prepareStatement(insertLogBasedGraphEdgePropertyStatement);
        	// Each matching row gets its own copy of the properties, so an edge key stored more
        	// than once would have its properties written once for each row.
        	while (rs.next()) {
        		int id = rs.getInt("id");
        		int processId = rs.getInt("processId");
        		int sourceActivityId = rs.getInt("sourceActivityId");
        		int targetActivityId = rs.getInt("targetActivityId"); 

        		//Add from node properties
        		for (int j = 0; j < graphEdge.getEdge().getFromNodeProperties().size(); j++) {
            		HashMap<String, String> props = graphEdge.getEdge().getFromNodeProperties().get(j);
            		// HashMap keys come back in no fixed order, so rows for one map are inserted
            		// in an unspecified order. Each key still produces exactly one row.
            		Iterator<String> keySetIterator = props.keySet().iterator();
            		while(keySetIterator.hasNext()) {
                		String property = keySetIterator.next();
            			String value = props.get(property);

                		stmt2.setInt(1, id);
                		stmt2.setInt(2, processId);
                		stmt2.setInt(3, sourceActivityId);
                		stmt2.setInt(4, j+1);
                		stmt2.setString(5, property);
            			stmt2.setString(6, value);

                		// Executed one row at a time rather than batched, so each property costs
                		// one round trip.
                		stmt2.executeUpdate();
            		}
        		}
        		//Add to node properties
        		for (int j = 0; j < graphEdge.getEdge().getToNodeProperties().size(); j++) {
            		HashMap<String, String> props = graphEdge.getEdge().getToNodeProperties().get(j);
            		Iterator<String> keySetIterator = props.keySet().iterator();
            		while(keySetIterator.hasNext()) {
                		String property = keySetIterator.next();
            			String value = props.get(property);

                		stmt2.setInt(1, id);
                		stmt2.setInt(2, processId);
                		stmt2.setInt(3, targetActivityId);
                		stmt2.setInt(4, j+1);
                		stmt2.setString(5, property);
            			stmt2.setString(6, value);

                		stmt2.executeUpdate();
            		}
        		}
        	}
        	//Closing allocated resources
    		stmt2.close();
    		// The per-edge ResultSet is closed before the next edge's query runs on the same
    		// statement.
    		rs.close();
        }
		//Closing allocated resources
        stmt.close();
	}
	
	//Table(2): processes and activities
	public ResultSet findLogBasedGraphEdgeProperties(int id, int processId, int activityId) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findLogBasedGraphEdgePropertiesStatement);
	    stmt.setInt(1, id);
	    stmt.setInt(2, processId);
	    stmt.setInt(3, activityId);
        ResultSet result = stmt.executeQuery();

        return result;
    }
	
	//Table(2): processes and activities
    public ResultSet findProcessActivities(int processId) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findProcessActivitiesStatement);
        stmt.setInt(1, processId);
        ResultSet result = stmt.executeQuery();

        return result;
    }

    //Table(3): processes, activities and properties
    public ResultSet findProcessActivityProperties(int processId, int activityId) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findProcessActivityPropertiesStatement);
        stmt.setInt(1, processId);
        stmt.setInt(2, activityId);
        ResultSet result = stmt.executeQuery();

        return result;
    }

	//Table(4): processes, activities and log-based-graph-edges
    public ResultSet findLogBasedGraphEdge(int processId) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findLogBasedGraphEdgeStatement);
        stmt.setInt(1, processId);
        ResultSet result = stmt.executeQuery();

        return result;
    }	
    
    //Table(3): processes and activities
	public ResultSet findNeighborhoodContextGraphEdgeFormProcessId(int processId) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findNeighborhoodContextGraphEdgeForProcessIdStatement);
        stmt.setInt(1, processId);
        ResultSet result = stmt.executeQuery();

        return result;
    }
	
	//Table(3): processes and activities
	public ResultSet findNeighborhoodContextGraphEdgeFormProcessIdAndZone(int processId, int zone) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findNeighborhoodContextGraphEdgeFormProcessIdAndZoneStatement);
        stmt.setInt(1, processId);
	    stmt.setInt(2, zone);
        ResultSet result = stmt.executeQuery();

        return result;
	}
	
	//Table(2): processes and activities
    public void insertNeighborhoodContextGraphEdge(int processId, int rootActivityId, int sourceActivityId, int targetActivityId, int zone, int weight) throws SQLException {
        // Upsert: a repeated key keeps the row and overwrites only the weight, which is why the
        // weight is bound twice. No edge id is given, so the id column stays null.
        PreparedStatement stmt = dbConnection.prepareStatement(insertNeighborhoodContextGraphEdgeStatement);
	    stmt.setNull(1, Types.INTEGER);
	    stmt.setInt(2, processId);
	    stmt.setInt(3, rootActivityId);
	    stmt.setInt(4, sourceActivityId);
	    stmt.setInt(5, targetActivityId);
	    stmt.setInt(6, zone);
	    stmt.setInt(7, weight);
	    stmt.setInt(8, weight);
	    stmt.executeUpdate();

        //Closing allocated resources
        stmt.close();
	}
	
	//Table(4): processes and activities
    public void insertBatchNeighborhoodContextGraphEdge(ArrayList<NCGEdge> graphEdgeZoneList) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(insertNeighborhoodContextGraphEdgeStatement);
        
        //Inserting all log based neighborhood context graph edges in the edges table
        for (int i = 0; i < graphEdgeZoneList.size(); i++) {
        	NCGEdge graphEdgeZone = graphEdgeZoneList.get(i);

    	    stmt.setInt(1, graphEdgeZone.getId());
    	    stmt.setInt(2, graphEdgeZone.getProcessId());
    	    stmt.setInt(3, graphEdgeZone.getAssociatedActivityId());
    	    stmt.setInt(4, graphEdgeZone.getSourceActivityId());
    	    stmt.setInt(5, graphEdgeZone.getTargetActivityId());
    	    stmt.setInt(6, graphEdgeZone.getZone());
    	    stmt.setInt(7, graphEdgeZone.getWeight());
    	    stmt.setInt(8, graphEdgeZone.getWeight());
        	stmt.addBatch();
        	
        	//Inserting edges by a batch of 1000
        	if ((i + 1) % 1000 == 0) {
            	stmt.executeBatch();
        	}
        }
        //Inserting actual batch in DB
    	stmt.executeBatch();
		//Closing allocated resources
        stmt.close();

	}
    
    //Table(6): similarities(zone + weight)
    public void insertBatchSimilarity(ArrayList<Similarity> similarityList, String technique) throws SQLException {
        // For example, technique labels-matching targets `labels-matching-similarities`, one of
        // the tables TruncateAll empties.
        String stmtStr = insertBatchSimilarityStatement.replace("similarities", quoteIdentifierPart(technique)+"-similarities");
    	PreparedStatement stmt = dbConnection.prepareStatement(stmtStr);
        
        //Inserting all similarities in the similarities table
        for (int i = 0; i < similarityList.size(); i++) {
        	Similarity similarity = similarityList.get(i);
    	    // Process and activity ids are read through the objects held by each Similarity.
    	    stmt.setInt(1, similarity.getProcess1().getId());
    	    stmt.setInt(2, similarity.getActivity1().getId());
    	    stmt.setInt(3, similarity.getProcess2().getId());
    	    stmt.setInt(4, similarity.getActivity2().getId());
    	    stmt.setInt(5, similarity.getZone());
    	    stmt.setDouble(6, similarity.getSimilarity());
    	    stmt.setDouble(7, similarity.getSimilarity());

        	stmt.addBatch();
        	
        	//Inserting similarities by a batch of 1000
        	if ((i + 1) % 1000 == 0) {
            	stmt.executeBatch();
        	}
        }
        //Inserting actual batch in DB
    	stmt.executeBatch();
		//Closing allocated resources
        stmt.close();
	}

    //Table(6): similarities(zone + weight)
    public void insertMatchingSimilarity(int processId1, int activityId1, int processId2, int activityId2, int zone, double similarity) throws SQLException {
    	PreparedStatement stmt = dbConnection.prepareStatement(insertBatchSimilarityStatement);
	    stmt.setInt(1, processId1);
	    stmt.setInt(2, activityId1);
	    stmt.setInt(3, processId2);
	    stmt.setInt(4, activityId2);
	    stmt.setInt(5, zone);
	    stmt.setDouble(6, similarity);
	    stmt.setDouble(7, similarity);

	    stmt.executeUpdate();
        //Closing allocated resources
        stmt.close();
	}
    
    //Table(6)(n.n): similarities(zone + weight)
    public ResultSet findSimilaritiesFormProcessId1(int processId1) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findAllSimilaritiesFormProcessId1Statement);
        stmt.setInt(1, processId1);
        ResultSet result = stmt.executeQuery();

        return result;
    }
	
    //Table(6): similarities(zone + weight)
	public ResultSet findSimilaritiesFormProcessIds(int processId1, int processId2, String technique) throws SQLException {
        String stmtStr = findMatchingSimilaritiesFormProcessIdsStatement.replace("similarities", quoteIdentifierPart(technique)+"-similarities");
    	PreparedStatement stmt = dbConnection.prepareStatement(stmtStr);
        stmt.setInt(1, processId1);
        stmt.setInt(2, processId2);
        ResultSet result = stmt.executeQuery();

        return result;
    }

	//Table(6): similarities(zone + weight)
    public ResultSet findSimilaritiesFormProcessIdAndActivityId(int processId, int activityId, String technique) throws SQLException {
        String stmtStr = findSimilaritiesFormProcessIdAndActivityIdStatement.replace("similarities", quoteIdentifierPart(technique)+"-similarities");
    	PreparedStatement stmt = dbConnection.prepareStatement(stmtStr);
        stmt.setInt(1, activityId);
        stmt.setInt(2, processId);
        stmt.setInt(3, processId);
        stmt.setInt(4, activityId);
        stmt.setInt(5, processId);
        stmt.setInt(6, processId);
        ResultSet result = stmt.executeQuery();

        return result;
    }
    
    //Table(2): process and activity
    public void insertSimilarityZoneWeight(int matchingId, int zone, double similarity) throws SQLException {
    	PreparedStatement stmt = dbConnection.prepareStatement(insertSimilarityZoneWeightStatement);
	    stmt.setInt(1, matchingId);
	    stmt.setInt(2, zone);
	    stmt.setDouble(3, similarity);
	    stmt.setDouble(4, similarity);
	    stmt.executeUpdate();
        //Closing allocated resources
        stmt.close();
	}
    
    //Table(6): similarities-zoneweight(zone + weight)
    public void insertBatchMatchingSimilarityZoneWeight(ArrayList<Similarity> similarityList, String technique) throws SQLException {
        // The text of the zoneweight template contains the word similarities only in its table
        // name, so this replace changes only the name.
        String stmtStr = insertSimilarityZoneWeightStatement.replace("similarities-zoneweight", quoteIdentifierPart(technique)+"-similarities-zoneweight");
    	PreparedStatement stmt = dbConnection.prepareStatement(stmtStr);
        
        //Inserting all similarities in the similarities-zoneweight table
        for (int i = 0; i < similarityList.size(); i++) {
        	Similarity similarity = similarityList.get(i);
    	    stmt.setInt(1, similarity.getProcess1().getId());
    	    stmt.setInt(2, similarity.getActivity1().getId());
    	    stmt.setInt(3, similarity.getProcess2().getId());
    	    stmt.setInt(4, similarity.getActivity2().getId());
    	    stmt.setInt(5, similarity.getZone());
    	    stmt.setDouble(6, similarity.getSimilarity());
    	    stmt.setDouble(7, similarity.getSimilarity());

        	stmt.addBatch();
        	
        	//Inserting similarities by a batch of 1000
        	if ((i + 1) % 1000 == 0) {
            	stmt.executeBatch();
        	}
        }
        //Inserting actual batch in DB
    	stmt.executeBatch();
		//Closing allocated resources
        stmt.close();
	}
    
    //Table(2): matchings
	public ResultSet findLatestSimilaritiesFormProcessId1(int processId1) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findLatestSimilaritiesFormProcessId1Statement);
        stmt.setInt(1, processId1);
        ResultSet result = stmt.executeQuery();

        return result;
    }
	
	//Table(8): similarities-zoneweight
	public ResultSet findMaxSimilarityZoneWeightForActivityAndKValue(int activityId, int kValue) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findMaxSimilarityZoneWeightForActivityAndKValueStatement);
        stmt.setInt(1, kValue);
        stmt.setInt(2, activityId);
        stmt.setInt(3, activityId);
        stmt.setInt(4, activityId);
        stmt.setInt(5, activityId);
        stmt.setInt(6, activityId);
        stmt.setInt(7, activityId);
        ResultSet result = stmt.executeQuery();

        return result;
    }
	
	//Table(3): activity and max-similarities
	public void insertActivityMaxSimilarity(int activityId, int kValue, double maxSimilarity) throws SQLException {
    	PreparedStatement stmt = dbConnection.prepareStatement(insertActivityMaxSimilarityStatement);
	    stmt.setInt(1, activityId);
	    stmt.setInt(2, kValue);
	    stmt.setDouble(3, maxSimilarity);
	    stmt.setDouble(4, maxSimilarity);
	    stmt.executeUpdate();
        //Closing allocated resources
        stmt.close();
	}
	
	//Table(3): activity_maxsimilarity(zone + weight)
	public ResultSet findActivitiesMaxSimilarityFormKValue(int kValue) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findActivitiesMaxSimilarityFormKValueStatement);
        stmt.setInt(1, kValue);
        ResultSet result = stmt.executeQuery();

        return result;
    }
	
	//Table(8): similarities-zoneweight
	public ResultSet findSimilarityZoneWeightFormProcessIdAndActivityId(int processId, int activityId, int kValue, String technique) throws SQLException {
        String stmtStr = findSimilarityZoneWeightFormProcessIdAndActivityIdStatement.replace("similarities-zoneweight", quoteIdentifierPart(technique)+"-similarities-zoneweight");
    	PreparedStatement stmt = dbConnection.prepareStatement(stmtStr);
        stmt.setInt(1, kValue);
        stmt.setInt(2, activityId);
        stmt.setInt(3, processId);
        stmt.setInt(4, processId);
        stmt.setInt(5, activityId);
        stmt.setInt(6, processId);
        stmt.setInt(7, processId);
        ResultSet result = stmt.executeQuery();

        return result;
    }
	
	//Table(8): similarities-zoneweight
	public ResultSet findSimilarityZoneWeightFromActivityId(int activityId, String technique) throws SQLException {
        String stmtStr = findSimilarityZoneWeightFromActivityIdStatement.replace("similarities-zoneweight", quoteIdentifierPart(technique)+"-similarities-zoneweight");
    	PreparedStatement stmt = dbConnection.prepareStatement(stmtStr);
        stmt.setInt(1, activityId);
        stmt.setInt(2, activityId);
        ResultSet result = stmt.executeQuery();

        return result;
    }
	
	//Table(8): similarities-zoneweight
	public ResultSet findSimilarityZoneWeightFromActivityIdAndKValue(int activityId, int kValue) throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(findSimilarityZoneWeightFromActivityIdAndKValueStatement);
        stmt.setInt(1, activityId);
        stmt.setInt(2, activityId);
        stmt.setInt(3, kValue);
        ResultSet result = stmt.executeQuery();

        return result;
    }
	
	//Escapes a value used inside a backtick-quoted table name
	private static String quoteIdentifierPart(String value) {
		return String.valueOf(value).replace("`", "``");
	}
	
	/**
	 * Returns the count that executeUpdate reports for the combined statement.
	 */
	public int TruncateAll() throws SQLException {
        PreparedStatement stmt = dbConnection.prepareStatement(TruncateAllStatement);
        int count = stmt.executeUpdate();
        //Closing allocated resources
        stmt.close();
        return count;
    }

}
