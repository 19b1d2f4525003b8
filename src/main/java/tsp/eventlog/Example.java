/*
 * Runs the library end to end. It empties the store, imports every XES log found in the folder
 * given as the first argument, then fills the process and activity buffers. It computes and stores
 * label similarities and property similarities, then prints, for each activity of the first stored
 * process, its recommended matches from the zone-weighted label similarities. With a second
 * argument, that argument is parsed as a logs query, and the log-based graph edges it selects are
 * printed as activity names and weights. The buffers are filled after the import, and the
 * technique names under which similarities are stored are the ones used to read them back.
 */
package tsp.eventlog;

import java.util.List;

import org.deckfour.xes.model.XLog;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import tsp.eventlog.model.Activity;
import tsp.eventlog.model.LogBasedGraphEdge;
import tsp.eventlog.model.LogsQuery;
import tsp.eventlog.model.Process;
import tsp.eventlog.model.Similarity;
import tsp.eventlog.service.ProcessServices;
import tsp.eventlog.service.Utils;

/**
 * Example run of the library: imports the XES logs of a folder, computes the label and property
 * similarities of all processes and prints the recommendations for the first process. Arguments:
 * the folder, then optionally a logs query. The connection comes from the system properties
 * db.url, db.user and db.password.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// beta goes to both similarity calculations and to the query; betaProperty goes only to
		// the property calculation.
		double beta = 0.7;
		double betaProperty = 0.5;
		ProcessServices processServices = new ProcessServices(
				System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/eventlog?allowMultiQueries=true"),
				System.getProperty("db.user", "eventlog"), System.getProperty("db.password", "eventlog"));
		// Only TruncateAll clears the store here; the Store fixture also truncates the similarity
		// tables, which TruncateAll leaves.
		processServices.TruncateAll();
		for (List<XLog> logs : Utils.getXESLogs(args[0])) {
			for (XLog log : logs) {
				processServices.createProcessFromLog(log);
			}
		}
		processServices.initProcessBuffer();
		processServices.initActivityBuffer();
		MaxentTagger tagger = new MaxentTagger(
				"edu/stanford/nlp/models/pos-tagger/english-left3words/english-left3words-distsim.tagger");
		processServices.calculateAndStoreSimilarity(tagger, beta, "labels-matching");
		processServices.calculateAndStorePropertiesSimilarity(beta, betaProperty, "properties-matching");

		// get(0) throws if the folder held no log.
		Process process = processServices.getAllProcessList().get(0);
		System.out.println("Recommendations for " + process.getName());
		for (Activity activity : processServices.getActivityListFromProcess(process.getId())) {
			System.out.println(activity.getName());
			for (Similarity similarity : processServices.getRecommendedSimilarityZoneWeight(process.getId(),
					activity.getId(), 1, 5, "labels-matching")) {
				System.out.println("\t" + similarity.getActivity2().getName() + " (" + similarity.getProcess2()
						+ ", k = " + similarity.getZone() + "): " + Utils.format3DecimalPlaces(similarity.getSimilarity()));
			}
		}
		// args[1] is a logs query such as "check order : +'ship goods' : 2".
		if (args.length > 1) {
			System.out.println("Edges of " + process.getName() + " for " + args[1]);
			for (LogBasedGraphEdge edge : processServices.getLogBasedGraphEdge(process.getId(), new LogsQuery(args[1]),
					tagger, beta, "labels-matching")) {
				System.out.println("\t" + processServices.getActivityNameFromActivityBuffer(edge.getSourceActivityId())
						+ " - " + processServices.getActivityNameFromActivityBuffer(edge.getTargetActivityId()) + " : "
						+ edge.getWeight());
			}
		}
	}
}
