/*
 * Recent-search suggestion provider that saves queries with a second line per entry and, on each
 * query, rewrites the saved rows into a MatrixCursor with one extra column. Each parent row is
 * copied into a SuggestModel; a non-empty second line is moved into the intent-extra-data column,
 * blanked for display, and replaced visually by the system search icon. The parent cursor is
 * closed in both branches, and the new cursor is returned, empty when nothing is saved.
 */
package com.quaravo.app;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class ProductSuggestionProvider extends SearchRecentSuggestionsProvider {

    private static String TAG = ProductSuggestionProvider.class.getSimpleName();

    public final static String AUTHORITY = "com.quaravo.app.ProductSuggestionProvider";
    /**
     * Two-line mode only works together with DATABASE_MODE_QUERIES, which is why both flags are
     * combined; AUTHORITY must match the authority this provider is registered under.
     */
    public final static int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;

    /**
     * The parent checks these settings when the provider starts, so they are set in the
     * constructor rather than later.
     */
    public ProductSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Cursor c = super.query(uri, projection, selection, selectionArgs,
                sortOrder);

        // Seven columns whose order must match the seven values placed in userQuery below; the
        // last one carries the original second line.
        String[] myColumns = { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_FORMAT,
                SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_ICON_1,
                SearchManager.SUGGEST_COLUMN_QUERY,  SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA};

        MatrixCursor matrixCursor = new MatrixCursor(myColumns);


        if (c.getCount() != 0) {
            c.moveToFirst();

            // The loop stops once the cursor is on its last row: with three saved rows, rows one
            // to three are added and isLast() then ends it.
            do {
                SuggestModel suggestModel = new SuggestModel(c);

                String intent_extra_data = suggestModel.getLine2();

                if (!TextUtils.isEmpty(suggestModel.getLine2())) {
                    suggestModel.setLine2("");
                    // The icon column takes a resource id written as a string; rows with an empty
                    // or null second line keep their saved icon.
                    suggestModel.setLineIcon1(String.valueOf(android.R.drawable.ic_menu_search));
                }

                String [] userQuery = {suggestModel.getLineID(), suggestModel.getLineFormat(), suggestModel.getLine1(),
                        suggestModel.getLine2(), suggestModel.getLineIcon1(), suggestModel.getLineSuggestQuery(), intent_extra_data};

                matrixCursor.addRow(userQuery);

            } while ( (!c.isLast()) && (c.moveToNext()));

            c.close();
            return matrixCursor;
        } else {
            c.close();
            return matrixCursor;
        }
    }


    /**
     * Snapshot of the cursor's current row, so the cursor must already be positioned on a row
     * before construction.
     */
    private class SuggestModel {
        private String lineID;
        private String lineFormat;

        private String line1;
        private String line2;

        private String lineIcon1;
        private String lineSuggestQuery;

        public String getLineFormat() {
            return lineFormat;
        }

        public void setLineFormat(String lineFormat) {
            this.lineFormat = lineFormat;
        }

        public String getLineSuggestQuery() {
            return lineSuggestQuery;
        }

        public void setLineSuggestQuery(String lineSuggestQuery) {
            this.lineSuggestQuery = lineSuggestQuery;
        }

        public SuggestModel(Cursor cursor) {
            lineID = cursor.getString(cursor
                    .getColumnIndex(BaseColumns._ID));

            lineFormat = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_FORMAT));
            line1 = cursor.getString(cursor
                    .getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
            line2 = cursor.getString(cursor
                    .getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2));
            lineIcon1 = cursor.getString(cursor
                    .getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1));
            lineSuggestQuery = cursor.getString(cursor
                    .getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY));
        }

        public String getLineID() {
            return lineID;
        }

        public void setLineID(String lineID) {
            this.lineID = lineID;
        }

        public String getLine1() {
            return line1;
        }

        public void setLine1(String line1) {
            this.line1 = line1;
        }

        public String getLine2() {
            return line2;
        }

        public void setLine2(String line2) {
            this.line2 = line2;
        }

        public String getLineIcon1() {
            return lineIcon1;
        }

        public void setLineIcon1(String lineIcon1) {
            this.lineIcon1 = lineIcon1;
        }
    }

}
