package com.quaravo.app.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.quaravo.app.R;

/**
 * Maps Volley errors to localized messages for the user.
 */
public class VolleyErrorHelper {
    /**
     * Determines the type of error and returns a user-friendly string to be displayed
     *
     * @param error - should be a VolleyError
     * @param context
     * @return the message to display
     */
    public static String getMessage(Object error, Context context) {
        // Timeout is checked first and shown as server down.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.general_server_down);
        }
        else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.networking_error);
        }
        return context.getResources().getString(R.string.general_error);
    }

    /**
     * Determines whether the error is related to network
     * @param error
     * @return true for network or no-connection errors
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    /**
     * Determines whether the error is related to server
     * @param error
     * @return true for server or authentication errors
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }
    /**
     * Maps the HTTP status code of a server error to a stock message.
     *
     * @param err
     * @param context
     * @return the message for the status code
     */
    private static String handleServerError(Object err, Context context) {
        // The cast is safe here because isServerProblem only accepts VolleyError subclasses.
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;

        // With no response, for example an auth failure before any reply, the generic error is
        // shown.
        if (response != null) {
            switch (response.statusCode) {
                case 304:
                	return context.getResources().getString(R.string.http_error_304);
                	
                case 400:
                	return context.getResources().getString(R.string.http_error_400);
                	
                case 401:
                	return context.getResources().getString(R.string.http_error_401);
                	
                case 402:
                	return context.getResources().getString(R.string.http_error_402);
                	
                case 403:
                	return context.getResources().getString(R.string.http_error_403);
                	
                case 404:
                	return context.getResources().getString(R.string.http_error_404);
                	
                case 500:
                	return context.getResources().getString(R.string.http_error_500);
                    
                case 503:
                	return context.getResources().getString(R.string.http_error_503);
                	
                case 502:
                	return context.getResources().getString(R.string.http_error_502);

                // Any status not listed above is shown as the server being down.
                default:
                	return context.getResources().getString(R.string.general_server_down);

            }
        }
        return context.getResources().getString(R.string.general_error);
    }
}
