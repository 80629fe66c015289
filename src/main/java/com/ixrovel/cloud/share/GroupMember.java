package com.ixrovel.cloud.share;

/**
 * A contact of the cloud account, with the sync revision (update count) of what was shared with them.
 */
public class GroupMember {
    public int uuid;
    public String name;
    public int updateCount;

    public GroupMember(int uuid, String name, int updateCount) {
        this.uuid = uuid;
        this.name = name;
        this.updateCount = updateCount;
    }

    public int getUuid() {
        return uuid;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    @Override
    public String toString() {
        return "GroupMember{uuid=" + uuid + ", name=" + name + '}';
    }
}
