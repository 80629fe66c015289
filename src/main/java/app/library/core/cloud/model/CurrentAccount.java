package app.library.core.cloud.model;

/**
 * The cloud account signed in on this device.
 */
public class CurrentAccount {

    public static final CurrentAccount current = new CurrentAccount();

    public int id;
}
