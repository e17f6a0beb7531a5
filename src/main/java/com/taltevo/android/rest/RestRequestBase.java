/*
 * Holds what one REST call needs: the full URL, the command that GsonRequest sends as the POST
 * body and the class Gson parses the reply into. The URL is fixed when the request is built, so a
 * later change of the server setting affects only requests built afterward.
 */
package com.taltevo.android.rest;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;

/**
 * One call of the server's REST API: where it goes, the command it sends and the class of its
 * reply.
 */
public class RestRequestBase<T> {

    private final String url;
    private final Object command;
    private final Class<T> responseClass;

    /**
     * apiPath is appended with no separator added, so the base address must end in a slash, as the
     * tests' base URL does.
     */
    public RestRequestBase(Context context, String apiPath, Object command, Class<T> responseClass) {
        // The server's address is a setting, defaulting to the one in strings.xml.
        this.url = LocalPreferences.getString(context, LocalPreferences.KEY_SERVER_BASE_URL,
                context.getString(R.string.server_base_url)) + apiPath;
        this.command = command;
        this.responseClass = responseClass;
    }

    public String getUrl() {
        return url;
    }

    public Object getCommand() {
        return command;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }
}
