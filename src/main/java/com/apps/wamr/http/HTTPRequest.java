/*
 * Runs the request as an AsyncTask. doInBackground builds the URL, fetches it through
 * HttpHandler.get and stores either the body or a status code and message in fields. onPostExecute
 * then reads those fields on the main thread and calls exactly one callback method. Like any
 * AsyncTask it runs once, via execute.
 */
package com.apps.wamr.http;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A GET of url, with the parameters added to its query, in the background; the callback gets the
 * answer on the main thread.
 */
public class HTTPRequest extends AsyncTask<Void, Void, Void> {

    private final String url;
    private final HashMap<String, String> parameters;
    private final HTTPCallback callback;
    /**
     * Set only after a successful fetch; onPostExecute decides success by this field alone.
     */
    private String body;
    private int code;
    private String error;

    public HTTPRequest(String url, HashMap<String, String> parameters, HTTPCallback callback) {
        this.url = url;
        this.parameters = parameters;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            // appendQueryParameter percent-encodes each key and value, so a value such as "a b&c"
            // reaches the server as one parameter.
            uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        try {
            body = HttpHandler.get(uri.build().toString());
        } catch (HttpHandler.StatusException e) {
            code = e.code;
            error = e.getMessage();
        } catch (IOException e) {
            // Marks that no status line arrived, such as after a timeout or a failed connection.
            code = -1;
            error = e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (body != null) {
            callback.processFinish(body);
        } else {
            callback.processFailed(code, error);
        }
    }
}
