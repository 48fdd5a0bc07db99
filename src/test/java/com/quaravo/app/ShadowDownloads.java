package com.quaravo.app;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DownloadManager for tests: Robolectric's shadow keeps the enqueued requests, but its cursor has no
 * isAfterLast() and no file names. This one answers query() with a real cursor of the requests that
 * the query's ids and status flags select (a request not yet completed is pending).
 */
@Implements(DownloadManager.class)
public class ShadowDownloads extends ShadowDownloadManager {

	@Implementation
	@Override
	protected Cursor query(DownloadManager.Query query) {
		// ids is null when the query filters by no id.
		long[] ids = ((ShadowQuery) Shadow.extract(query)).getIds();
		// The status mask is read by reflection. null means no status filter.
		Integer flags = ReflectionHelpers.getField(query, "mStatusFlags");
		MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
				DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_LOCAL_FILENAME,
				DownloadManager.COLUMN_TITLE});
		for (long id = 0; id < getRequestCount(); id++) {
			ShadowRequest r = Shadow.extract(getRequest(id));
			// Status 0 means complete() never ran for the request, so it counts as pending.
			int status = r.getStatus() == 0 ? DownloadManager.STATUS_PENDING : r.getStatus();
			boolean wanted = ids == null || java.util.Arrays.stream(ids).anyMatch(i -> i == r.getId());
			// The flags are a bitmask of STATUS_* values. For example, STATUS_PENDING |
			// STATUS_RUNNING selects every pending row.
			if (wanted && (flags == null || (flags & status) != 0)) {
				// The reason is always 0. The local file name is null for a request without a
				// destination.
				cursor.addRow(new Object[] {id, r.getUri().toString(), status, 0,
						r.getDestination() == null ? null : r.getDestination().getPath(), r.getTitle()});
			}
		}
		return cursor;
	}

	/**
	 * Plays the download of request id: fetches its URL from the store stand-in; the request ends
	 * successful on HTTP 200, failed otherwise. Returns the DOWNLOAD_COMPLETE broadcast to send.
	 */
	public Intent complete(long id) throws Exception {
		ShadowRequest r = Shadow.extract(getRequest(id));
		HttpURLConnection connection = (HttpURLConnection) new URL(r.getUri().toString()).openConnection();
		// Any code other than 200, 404 included, marks the download failed. An I/O error throws
		// and leaves the status pending.
		r.setStatus(connection.getResponseCode() == 200 ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
		connection.disconnect();
		return new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
	}
}
