/*
 * Reply of group/get; Gson fills response with the group from the reply's JSON.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class GetRestResponse extends RestResponseBase {

    private GroupDTO response;

    public GroupDTO getResponse() {
        return response;
    }
}
