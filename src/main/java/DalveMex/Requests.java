/*
 * Builds ordered lists of Request rows from a WHERE condition. It offers one selector per
 * processing stage (not yet requested, requested but not acquired, acquired but not validated,
 * validated) plus one for validated requests whose scalings were submitted again later.
 */
package DalveMex;

import General.Records;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Collection of Request records.
 */

public class Requests extends Records<Request>
{
	/**
	 * The first Request only serves to call select. Each row becomes a new Request added in
	 * ClientID, StartUT order.
	 */
	public void fill(Statement statement, String whereStr) throws SQLException
	{
		Request request = new Request();
		ResultSet rs = null;
		try {
			rs = request.select(statement, whereStr);
			while (rs.next()) {
				request = new Request();
				Request.fill(request, rs);
				add(request);
			}
		}
		finally {
			if (rs != null) rs.close();
		}
	}

	public static Requests selectNeedRequested(Statement statement) throws SQLException
	{
		Requests requests = new Requests();
		requests.fill(statement, "r.Requested=0");
		return requests;
	}


	public static Requests selectNeedAcquired(Statement statement) throws SQLException
	{
		Requests requests = new Requests();
		requests.fill(statement, "r.Requested=1 AND r.Acquired=0");
		return requests;
	}


	public static Requests selectNeedValidated(Statement statement) throws SQLException
	{
		Requests requests = new Requests();
		requests.fill(statement, "r.Requested=1 AND r.Acquired=1 AND r.Validated=0");
		return requests;
	}


	public static Requests selectDone(Statement statement) throws SQLException
	{
		Requests requests = new Requests();
		requests.fill(statement, "r.Validated=1");
		return requests;
	}


	/**
	 * Picks validated requests whose ValTimeLT is earlier than a scaling submission. For each
	 * measurement of the request's location with TimeUT between StartUT and EndUT inclusive, only
	 * headers with that measurement's highest Quality count, and among them the latest
	 * SubmissionUT. The maximum of these over all measurements is compared with ValTimeLT.
	 */
	public static Requests selectForUpdatedScaling(Statement statement) throws SQLException
	{
		Requests requests = new Requests();
		requests.fill(statement,
				"r.Validated = 1 AND r.ValTimeLT < (SELECT MAX(sh.SubmissionUT) "
				+ "FROM ScalingHeader sh, Measurement m "
				+ "WHERE m.Ident=sh.MeasurementID AND r.LocationID=m.LocationID AND m.TimeUT >= r.StartUT AND m.TimeUT <= r.EndUT "
					+ "AND sh.SubmissionUT = (SELECT MAX(SubmissionUT) FROM ScalingHeader sh1 WHERE sh1.MeasurementID = m.Ident "
						+ "AND sh1.Quality = (SELECT MAX(Quality) FROM ScalingHeader sh2 WHERE sh2.MeasurementID = m.Ident))"
				+ ")"
		);
		return requests;
	}
}
