package com.ixrovel.cloud.model;

/**
 * The cloud account that the user signed in to.
 */
public class EndUserSubscription {
    public final int uuid;
    public final String id;
    public final String accountHash;

    public EndUserSubscription(int uuid, String id, String accountHash) {
        this.uuid = uuid;
        this.id = id;
        this.accountHash = accountHash;
    }

    public int getAccountUuid() {
        return uuid;
    }
}
