/*
 * Checks LogsQuery parsing: the activity comes first, then the +/- quoted activities and bracketed
 * data conditions, then the radius, each part split off by a colon.
 */
package tsp.eventlog.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class LogsQueryTest {

	@Test
	public void parsesActivityConstraintsDataConditionAndRadius() {
		// Curly quotes delimit a name just as straight ones do.
		LogsQuery query = new LogsQuery(
				"check order : +'ship goods' +\u2018send bill\u2019 -'cancel order' +['check order':'amount'>='100'] : 2");

		assertEquals("check order", query.getAssoActivity());
		assertEquals(2, query.getRadius());
		assertEquals(Arrays.asList("ship goods", "send bill"), query.getIncludedActivities());
		assertEquals(Arrays.asList("cancel order"), query.getExcludedActivities());
		assertEquals(1, query.getDataConds().size());
		LogsQueryDataCondition condition = query.getDataConds().get(0);
		assertEquals("check order", condition.getActivity());
		assertEquals("amount", condition.getVariable());
		assertEquals("100", condition.getValue());
	}

	/**
	 * A query without colons fails with StringIndexOutOfBoundsException, not with a parse error of
	 * its own.
	 */
	@Test(expected = StringIndexOutOfBoundsException.class)
	public void aQueryWithoutColonsIsRejected() {
		new LogsQuery("check order");
	}
}
