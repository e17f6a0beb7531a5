/*
 * Binds the group/requestToJoinGroupByQRCode path to a RequestToJoinGroupCommand and parses the
 * reply as a StringRestResponse.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.rest.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

public class RequestToJoinGroupByQRCodeRequest extends RestRequestBase<StringRestResponse> {

    public RequestToJoinGroupByQRCodeRequest(Context context, RequestToJoinGroupCommand command) {
        super(context, "group/requestToJoinGroupByQRCode", command, StringRestResponse.class);
    }
}
