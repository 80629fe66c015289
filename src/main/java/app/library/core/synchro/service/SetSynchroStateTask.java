/*
 * Gives one synchro state to each item in list order through manager.setSynchroState, which in
 * SynchroManager assigns the state and saves the item, so each item gets its own save.
 */
package app.library.core.synchro.service;

import app.library.core.synchro.model.SynchroItem;

import com.hw.cookie.synchro.model.SynchroState;

import java.util.List;

/**
 * Gives every item the same synchro state through its manager.
 */
public class SetSynchroStateTask implements Runnable {

    public final SynchroManager manager;
    public final List<? extends SynchroItem> items;
    public final SynchroState state;

    public SetSynchroStateTask(SynchroManager manager, List<? extends SynchroItem> items, SynchroState state) {
        this.manager = manager;
        this.items = items;
        this.state = state;
    }

    @Override
    public void run() {
        // An empty list does nothing.
        for (SynchroItem item : items) {
            manager.setSynchroState(item, state);
        }
    }
}
