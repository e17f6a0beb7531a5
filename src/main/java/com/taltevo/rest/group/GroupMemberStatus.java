/*
 * Maps member states to the byte codes carried in GroupDTO.memberStatus.
 */
package com.taltevo.rest.group;

public enum GroupMemberStatus {
    ACTIVE((byte) 3);

    private final byte code;

    GroupMemberStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
