package app.core.sync;

import java.util.List;

/**
 * A user's revision on the server and the events (commands) it holds after the revision sent.
 */
public class UserEvents {
    public int revision;
    public List<String> commands;
}
