/*
 * Binds the group/get path to a GetGroupCommand and to GetRestResponse, whose response field holds
 * the GroupDTO.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.rest.RestRequestBase;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;

public class GetRequest extends RestRequestBase<GetRestResponse> {

    public GetRequest(Context context, GetGroupCommand command) {
        super(context, "group/get", command, GetRestResponse.class);
    }
}
