/*
 * Group data as the server sends it and as GroupCacheSupport caches it in JSON; Gson fills the
 * fields directly.
 */
package com.taltevo.rest.group;

public class GroupDTO {

    private Long id;
    private Byte memberStatus;

    public Long getId() {
        return id;
    }

    /**
     * The current user's GroupMemberStatus code in this group, null when not a member.
     */
    public Byte getMemberStatus() {
        return memberStatus;
    }
}
