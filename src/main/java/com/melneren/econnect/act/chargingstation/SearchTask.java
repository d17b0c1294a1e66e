/*
 * Background request to the place text search web service. doInBackground builds the request URL
 * and reads the whole JSON reply. It turns each result's geometry.location into an Address holding
 * only latitude and longitude. It then posts message 0 with the list, or message 9 on any failure,
 * to the owning GoogleLocalSearch's handler. Nothing is posted once the task is cancelled, which
 * is how a newer search silences an older one.
 */
package com.melneren.econnect.act.chargingstation;

import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;

import com.melneren.econnect.generic.AppLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchTask extends AsyncTask<String, Void, Void> {

	final GoogleLocalSearch search;

	public SearchTask(GoogleLocalSearch search) {
		this.search = search;

		AppLog.logInfo("EVPHV_UI", GoogleLocalSearch.className
				+ ".InnerAsyncTask ---------->>>");
		AppLog.logInfo("EVPHV_UI", GoogleLocalSearch.className
				+ ".InnerAsyncTask <<<----------");

	}

	@Override
	protected Void doInBackground(String... queries) {

		AppLog.logInfo("EVPHV_UI", GoogleLocalSearch.className
				+ ".doInBackground ---------->>>");

		List addresses = new ArrayList<Address>();

		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader reader = null;

		try {

			Uri.Builder uBuild = new Uri.Builder();
			uBuild.scheme("https");
			uBuild.authority("maps.googleapis.com");
			uBuild.path("/maps/api/place/textsearch/json");
			uBuild.appendQueryParameter("key","YOUR_API_KEY");
			uBuild.appendQueryParameter("sensor", "true");
			// Only queries[0], the search text, is sent; appendQueryParameter URL-encodes it.
			uBuild.appendQueryParameter("query",queries[0]);
							
			URL url = new URL(uBuild.build().toString());

			URLConnection urlConnection = url.openConnection();
			// Connecting and reading each time out after 5000 ms; a timeout reaches the generic
			// catch and is reported as failure.
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);

			try {
				reader = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream(), "UTF-8"));

				String line = null;
				// Lines are joined with no separator, which the JSON parser tolerates.
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}

			} catch (Exception e) {
				throw e;

			} finally {
				if (reader != null) {
					reader.close();
				}

			}

			try {

				JSONObject jsonResult = new JSONObject(
						stringBuilder.toString());

				if (!jsonResult.has("status")) {
					throw new ResponseFormatException(this.search);
				}

				String status = jsonResult.getString("status");

				// OK yields one Address per result. A result that lacks geometry or location
				// throws JSONException, which drops the whole list and reports failure.
				if (status.equals("OK")) {
					JSONArray results = jsonResult.getJSONArray("results");

					for (int i = 0; i < results.length(); i++) {

						JSONObject location = results.getJSONObject(i).getJSONObject(
								"geometry").getJSONObject("location");

						Address address = new Address(Locale.getDefault());
						address.setLatitude(location.getDouble("lat"));
						address.setLongitude(location.getDouble("lng"));
						addresses.add(address);
					}

				} else if (status.equals("ZERO_RESULTS")) {
					// no hits is a valid answer: an empty list is sent
				} else {
					// Any other status is handled like a missing one and reported as failure.
					throw new ResponseFormatException(this.search);
				}

			} catch (Exception e) {
				throw e;
			}

			if (!isCancelled()) {
				search.handler.sendMessage(search.handler.obtainMessage(0,
						addresses));
			}

		} catch (ResponseFormatException e) {

			// A format error is reported without being logged, unlike the other exceptions.
			if (!isCancelled()) {
				search.handler.sendMessage(search.handler.obtainMessage(9,
						null));
			}

		} catch (Exception e) {

			if (!isCancelled()) {
				AppLog.logError("EVPHV_UI",
						GoogleLocalSearch.className, e);
				search.handler.sendMessage(search.handler.obtainMessage(9,
						null));
			}

		}

		AppLog.logInfo("EVPHV_UI", GoogleLocalSearch.className
				+ ".doInBackground <<<----------");

		return null;
	}
}
