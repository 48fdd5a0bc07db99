package com.quaravo.app.net;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import com.quaravo.app.interfaces.ISubmitCallBack;
import com.quaravo.app.models.Submit;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * DownloadManager first appeared in API 9, and these Request options come from Honeycomb.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Downloader implements ISubmitCallBack {

	/**
	 * Static so fileDownloaded can report failures; it holds the last context passed to download.
	 */
	private static Context ctx;

	/**
	 * Entry point. A null URL does nothing, and the context is kept for failure reports.
	 */
	public static void download(Context context, String fileUrl,
			String filaTitle, String uid, boolean isInstalled) {

		Downloader.ctx = context;

		if (fileUrl != null) {
			downloadUrl(context, fileUrl, filaTitle, uid, isInstalled);
		}
	}

	private static void downloadUrl(final Context context,
			final String fileUrl, String filaTitle, String uid,
			boolean isInstalled) {

		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		DownloadManager.Request req = new DownloadManager.Request(
				Uri.parse(fileUrl));

		// Same Basic credentials as the image loader, so APK URLs behind auth download too. They
		// are the store's: a file that the answer places on another host gets none.
		String login = "API_USER";
		String password = "API_PASSWORD";
		String authString = login + ":" + password;

		if ("www.shop.example".equalsIgnoreCase(Uri.parse(fileUrl).getHost())) {
			req.addRequestHeader(
					"Authorization",
					"Basic "
							+ Base64.encodeToString(authString.getBytes(),
									Base64.NO_WRAP));
		}
		req.setMimeType("application/vnd.android.package-archive");
		req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		req.setTitle(filaTitle);

		// A destination is set only when external storage is mounted; otherwise DownloadManager
		// keeps its default location.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File dirDownloads = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/quaravo");
			if (!dirDownloads.exists()) {
				dirDownloads.mkdirs();
			}
			// The file is named after uid, so a later delete can find it by the same name.
			req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "quaravo/" + uid + ".apk");
		}

		// if the file download request is in status download we ignore repeated
		// request
		boolean downloadInStatusDownload = checkDownloadsStatus(
				downloadManager, fileUrl);

		if (!downloadInStatusDownload) {

			if (isInstalled) {
				// the old file is neither deleted nor reported to the server
				downloadManager.enqueue(req);

			} else {
				// delete a previously downloaded copy before downloading again
				fileDownloaded(downloadManager, uid + ".apk");
				downloadManager.enqueue(req);
			}

		}
	}

	/**
	 * Returns true if a pending, running or paused download has the same URI, ignoring case. The
	 * status flags are ORed because the query filter accepts a bitmask.
	 */
	private static boolean checkDownloadsStatus(DownloadManager downloadManager,
			String downloadUrl) {

		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterByStatus(DownloadManager.STATUS_PENDING
						| DownloadManager.STATUS_RUNNING
						| DownloadManager.STATUS_PAUSED);
		Cursor cur = downloadManager.query(query);
		cur.moveToFirst();

		while (!cur.isAfterLast()) {

			// retrieve the url column from database
			int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_URI);
			String url = cur.getString(columnIndex);

			if (downloadUrl.equalsIgnoreCase(url)) {
				// We already have it in status download
				cur.close();
				return true;
			}

			cur.moveToNext();
		}

		cur.close();
		return false;
	}

	/**
	 * Looks up one download by id and opens its file only when the download succeeded.
	 */
	private static void debugDownloadManager(DownloadManager downloadManager,
			long downloadID) {

		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadID);
		Cursor cursor = downloadManager.query(query);
		// it shouldn't be empty, but just in case
		if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int status = cursor.getInt(columnIndex);
			int columnReason = cursor
					.getColumnIndex(DownloadManager.COLUMN_REASON);
			cursor.getInt(columnReason);

			if (status == DownloadManager.STATUS_SUCCESSFUL) {

				try {

					downloadManager.openDownloadedFile(downloadID);

				} catch (FileNotFoundException e) {

					e.printStackTrace();

				}
			}
		}
	}

	/**
	 * Reports the first finished download to the backend if it failed, then
	 * deletes a previously downloaded copy of the given file from the storage
	 * folder.
	 * 
	 * @param downloadManager
	 *            the system download manager
	 * @param mversapk
	 *            the apk file name
	 * @return true if a file was deleted
	 */
	private static boolean fileDownloaded(DownloadManager downloadManager,
			String mversapk) {

		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL
				| DownloadManager.STATUS_FAILED);
		Cursor cur = downloadManager.query(query);

		int col = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);

		// Only the first finished row is checked for failure and reported, not every failed row.
		if (cur.moveToFirst()) {

			int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int status = cur.getInt(columnIndex);
			if (status == DownloadManager.STATUS_FAILED) {

				String title = cur.getString(cur
						.getColumnIndex(DownloadManager.COLUMN_TITLE));

				NetUtil.initSubmitDownloadedKO(ctx, new ISubmitCallBack() {

					@Override
					public void onCompleteUnInstalledOK(Submit result) {
					}

					@Override
					public void onCompleteUnInstalledKO(Submit result) {
					}

					@Override
					public void onCompleteInstalledOK(Submit result) {
					}

					@Override
					public void onCompleteInstalledKO(Submit result) {
					}

					@Override
					public void onCompleteDownloadeOK(Submit result) {
					}

					@Override
					public void onCompleteDownloadeKO(Submit result) {
					}
				}, title);
			}
		}

		// Rewinds to the first row, since the check above may have moved the cursor.
		cur.moveToFirst();

		while (!cur.isAfterLast()) {

			// The path does not depend on the row. Any row with a local file deletes
			// quaravo/<mversapk> if that file exists, and then stops.
			if (cur.getString(col) != null) {

				String FILEPATH = Environment.DIRECTORY_DOWNLOADS + "/quaravo";
				File file = Environment.getExternalStoragePublicDirectory(FILEPATH
						+ "/" + mversapk);
				if (file.exists()) {
					file.delete();
					cur.close();
					return true;
				}
			}

			cur.moveToNext();

		}

		cur.close();

		return false;
	}

	@Override
	public void onCompleteDownloadeOK(Submit submit) {
	}

	@Override
	public void onCompleteDownloadeKO(Submit submit) {
	}

	@Override
	public void onCompleteInstalledOK(Submit submit) {
	}

	@Override
	public void onCompleteInstalledKO(Submit submit) {
	}

	@Override
	public void onCompleteUnInstalledOK(Submit submit) {
	}

	@Override
	public void onCompleteUnInstalledKO(Submit submit) {
	}
}
