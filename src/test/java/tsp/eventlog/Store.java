package tsp.eventlog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.deckfour.xes.model.XLog;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import tsp.eventlog.service.ProcessServices;
import tsp.eventlog.service.Utils;

/**
 * Test fixtures: the README's database (system properties db.url, db.user and db.password point
 * elsewhere), one tagger for all tests, and stores filled from the test logs.
 */
public class Store {

	public static final String URL = System.getProperty("db.url",
			"jdbc:mariadb://127.0.0.1:3306/eventlog?allowMultiQueries=true");
	public static final String USER = System.getProperty("db.user", "eventlog");
	public static final String PASSWORD = System.getProperty("db.password", "eventlog");

	private static MaxentTagger tagger;

	public static MaxentTagger tagger() {
		if (tagger == null) {
			tagger = new MaxentTagger(
					"edu/stanford/nlp/models/pos-tagger/english-left3words/english-left3words-distsim.tagger");
		}
		return tagger;
	}

	public static Connection connect() throws Exception {
		return DriverManager.getConnection(URL, USER, PASSWORD);
	}

	/**
	 * Empties the store, with the tables that TruncateAll leaves, and imports every log of the
	 * folder, as the example does.
	 */
	public static ProcessServices importLogs(String folder) throws Exception {
		ProcessServices processServices = new ProcessServices(URL, USER, PASSWORD);
		processServices.TruncateAll();
		try (Connection connection = connect(); Statement statement = connection.createStatement()) {
			statement.execute("TRUNCATE `attr-properties-matching-similarities`; "
					+ "TRUNCATE `attr-properties-matching-similarities-zoneweight`; TRUNCATE `similarities`; "
					+ "TRUNCATE `similarities-zoneweight`; TRUNCATE activity_maxsimilarity;");
		}
		for (List<XLog> logs : Utils.getXESLogs(folder)) {
			for (XLog log : logs) {
				processServices.createProcessFromLog(log);
			}
		}
		processServices.initProcessBuffer();
		processServices.initActivityBuffer();
		return processServices;
	}
}
