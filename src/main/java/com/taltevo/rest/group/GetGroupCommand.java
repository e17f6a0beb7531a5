/*
 * Body of a group/get call; Gson writes groupId and leaves it out when it is null.
 */
package com.taltevo.rest.group;

public class GetGroupCommand {

    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
