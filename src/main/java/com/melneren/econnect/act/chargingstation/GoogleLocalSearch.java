/*
 * Runs one place text search at a time for StationMapActivity. executeRequest cancels any running
 * SearchTask, then starts a new one. The task posts its outcome to handler, which calls back into
 * the activity on the handler's thread.
 */
package com.melneren.econnect.act.chargingstation;

import android.os.Handler;

import com.melneren.econnect.generic.AppLog;

import java.util.ArrayList;
import java.util.List;

public class GoogleLocalSearch {

	static final String className = GoogleLocalSearch.class.getName();

	StationMapActivity activity = null;
	private List results = null;

	Handler handler = new SearchResultHandler(this);

	public GoogleLocalSearch(StationMapActivity activity) {
		AppLog.logInfo("EVPHV_UI", className
				+ ".GoogleLocalSearch ---------->>>");

		this.activity = activity;
		this.results = new ArrayList<SearchTask>();

		AppLog.logInfo("EVPHV_UI", className
				+ ".GoogleLocalSearch <<<----------");
	}

	public void cancelRequest() {

		AppLog.logInfo("EVPHV_UI", className
				+ ".cancelRequest ---------->>>");

		// cancel(false) does not interrupt a request in flight. The task checks isCancelled before
		// posting, so a cancelled search never reports back.
		for (int i = 0; i < results.size(); i++) {
			SearchTask task = (SearchTask) (results.get(i));
			task.cancel(false);
		}

		results.clear();

		AppLog.logInfo("EVPHV_UI", className
				+ ".cancelRequest <<<----------");

	}

	public void executeRequest(String query, int limit, double lat, double lng) {

		AppLog.logInfo("EVPHV_UI", className
				+ ".executeRequest ---------->>>");

		cancelRequest();

		SearchTask task = new SearchTask(this);
		results.add(task);
		task.execute(query, String.valueOf(limit), String.valueOf(lat),
				String.valueOf(lng));

		AppLog.logInfo("EVPHV_UI", className
				+ ".executeRequest <<<----------");

	}

}
