// Stand-in data generator, not part of the library: WS4J reads WordNet from an SQLite database
// on the classpath that no package registry serves. The Maven build runs this file to build that
// database from Debian's WordNet 3.0 files (package wordnet-base) into target/.
//
// Usage: java -cp <sqlite-jdbc> WordNetDatabase.java <wordnet dir> <database file>

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class WordNetDatabase {

	// WordNet pointer symbols and the link codes that WS4J follows
	private static final Map<String, String> LINKS = new HashMap<String, String>();
	static {
		String[] pairs = { "@", "hype", "@i", "inst", "~", "hypo", "~i", "hasi", "#m", "hmem", "#s", "hsub", "#p",
				"hprt", "%m", "mmem", "%s", "msub", "%p", "mprt", "=", "attr", "&", "sim", "^", "also", "*", "enta",
				">", "caus", ";c", "dmnc", "-c", "dmtc", ";r", "dmnr", "-r", "dmtr", ";u", "dmnu", "-u", "dmtu", "!",
				"ants" };
		for (int i = 0; i < pairs.length; i += 2) {
			LINKS.put(pairs[i], pairs[i + 1]);
		}
	}

	public static void main(String[] args) throws Exception {
		File database = new File(args[1]);
		if (database.exists()) {
			return;
		}
		database.getParentFile().mkdirs();
		File partial = new File(args[1] + ".part");
		partial.delete();
		Connection connection = DriverManager.getConnection("jdbc:sqlite:" + partial.getPath());
		connection.setAutoCommit(false);
		Statement statement = connection.createStatement();
		statement.executeUpdate("CREATE TABLE word (wordid INTEGER, lang TEXT, lemma TEXT, pron TEXT, pos TEXT)");
		statement.executeUpdate("CREATE TABLE sense (synset TEXT, wordid INTEGER, lang TEXT, rank INTEGER, "
				+ "lexid INTEGER, freq INTEGER, src TEXT)");
		statement.executeUpdate("CREATE TABLE synset (synset TEXT, pos TEXT, name TEXT, src TEXT)");
		statement.executeUpdate("CREATE TABLE synlink (synset1 TEXT, synset2 TEXT, link TEXT, src TEXT)");
		statement.executeUpdate("CREATE TABLE synset_def (synset TEXT, lang TEXT, def TEXT, sid INTEGER)");
		PreparedStatement word = connection.prepareStatement("INSERT INTO word VALUES (?, 'eng', ?, NULL, ?)");
		PreparedStatement sense = connection
				.prepareStatement("INSERT INTO sense VALUES (?, ?, 'eng', NULL, ?, NULL, 'eng30')");
		PreparedStatement synset = connection.prepareStatement("INSERT INTO synset VALUES (?, ?, ?, 'eng30')");
		PreparedStatement synlink = connection.prepareStatement("INSERT INTO synlink VALUES (?, ?, ?, 'eng30')");
		PreparedStatement synsetDef = connection.prepareStatement("INSERT INTO synset_def VALUES (?, 'eng', ?, 0)");
		HashMap<String, Integer> wordIds = new HashMap<String, Integer>();

		for (String file : new String[] { "data.noun", "data.verb", "data.adj", "data.adv" }) {
			BufferedReader reader = new BufferedReader(new FileReader(new File(args[0], file)));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Lines of the licence header start with two spaces
				if (line.startsWith("  ")) {
					continue;
				}
				int glossStart = line.indexOf(" | ");
				String[] fields = (glossStart < 0 ? line : line.substring(0, glossStart)).trim().split(" ");
				String pos = partOfSpeech(fields[2]);
				String id = fields[0] + "-" + pos;
				int wordCount = Integer.parseInt(fields[3], 16);
				int field = 4;
				for (int i = 0; i < wordCount; i++, field += 2) {
					// Adjective markers such as "(a)" or "(ip)" are not part of the lemma
					String lemma = fields[field].replaceAll("\\(.*\\)$", "").toLowerCase();
					Integer wordId = wordIds.get(lemma + "-" + pos);
					if (wordId == null) {
						wordId = wordIds.size() + 1;
						wordIds.put(lemma + "-" + pos, wordId);
						word.setInt(1, wordId);
						word.setString(2, lemma);
						word.setString(3, pos);
						word.addBatch();
					}
					sense.setString(1, id);
					sense.setInt(2, wordId);
					sense.setInt(3, Integer.parseInt(fields[field + 1], 16));
					sense.addBatch();
					if (i == 0) {
						synset.setString(1, id);
						synset.setString(2, pos);
						synset.setString(3, lemma);
						synset.addBatch();
					}
				}
				int pointerCount = Integer.parseInt(fields[field]);
				field++;
				for (int i = 0; i < pointerCount; i++, field += 4) {
					String link = LINKS.get(fields[field]);
					if (link != null) {
						synlink.setString(1, id);
						synlink.setString(2, fields[field + 1] + "-" + partOfSpeech(fields[field + 2]));
						synlink.setString(3, link);
						synlink.addBatch();
					}
				}
				if (glossStart >= 0) {
					synsetDef.setString(1, id);
					synsetDef.setString(2, line.substring(glossStart + 3).trim());
					synsetDef.addBatch();
				}
			}
			reader.close();
			for (PreparedStatement batch : new PreparedStatement[] { word, sense, synset, synlink, synsetDef }) {
				batch.executeBatch();
			}
		}
		connection.commit();
		connection.close();
		partial.renameTo(database);
	}

	// Satellite adjectives are stored as adjectives
	private static String partOfSpeech(String type) {
		return type.equals("s") ? "a" : type;
	}
}
