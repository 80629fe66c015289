/*
 * Drives the background sync service end to end against an in-process CloudServer, with helpers
 * that other test classes reuse. signIn points the app settings at the server and stores a
 * subscription for account 42. runService takes the service start that the app queued, runs the
 * service, waits on its sync future and collects the notification titles. The tests cover paged
 * contact download, upload of a shared annotation, and how UserRevisionListener moves a contact's
 * revision.
 */
package app.sync.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import app.base.platform.settings.AndroidAppSettings;
import app.core.sync.SyncEngine;
import app.core.sync.context.SyncContext;
import app.core.sync.response.SyncResponse;

import cloudserver.CloudServer;

import com.google.gson.Gson;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.cloud.share.GroupMember;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /** The stand-in cloud, the app's cloud URL on it, account 42 signed in. */
    public static CloudServer signIn() throws Exception {
        CloudServer server = CloudServer.start();
        ((AndroidAppSettings) BookariApplication.instance.settings).setCloudUrl(server.getUrl());
        // runService relies on a sync service start being queued after this point. The paging test
        // stores the subscription again before its second run for the same reason.
        BookariApplication.instance.components.cloudAccount.setSubscription(new EndUserSubscription(42, "alice", "h"));
        return server;
    }

    /** Runs the sync service that the app started, waits for its run; the titles of the notifications shown. */
    public static List<String> runService() throws Exception {
        // getNextStartedService removes the oldest queued start, so each call consumes one start.
        // The assert fails if something other than the sync service was started first.
        Intent started = shadowOf(BookariApplication.instance).getNextStartedService();
        assertEquals(BackgroundSyncService.class.getName(), started.getComponent().getClassName());
        BackgroundSyncService service = Robolectric.buildService(BackgroundSyncService.class, started).create().startCommand(0, 1).get();
        // Blocks for up to 60 seconds on the service's sync future. A timeout or a failed sync
        // throws and fails the test.
        service.sync.get(60, TimeUnit.SECONDS);
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    /**
     * Renders stored group members as name@updateCount with a space after each, in repository
     * order. One string assertion then covers names, counts and order.
     */
    static String contacts(SyncEngine engine) {
        StringBuilder s = new StringBuilder();
        for (GroupMember m : engine.shareService.memberRepository.getAll()) {
            s.append(m.name).append('@').append(m.updateCount).append(' ');
        }
        return s.toString();
    }

    @Test
    public void serviceStoresContactsAndSendsSharedAnnotation() throws Exception {
        CloudServer server = signIn();
        // Three contacts with pages of 2 take two requests, the second page holding one contact.
        server.pageSize = 2;
        server.addContact(42, 1, "bob");
        server.addContact(42, 2, "carol");
        server.addContact(42, 3, "dan");
        // One waiting event for contact 2 is what the expected "@1" after that contact's name
        // reflects.
        server.user(2).events.add("earlier share");
        SyncEngine engine = BookariApplication.instance.components.syncEngine;
        Annotation note = new Annotation(AnnotationKind.HIGHLIGHT);
        note.uuid = 7;
        note.note = "see page 3";
        note.comment = "Bien vu";
        BookariApplication.instance.components.annotationService.save(note);
        // The same annotation is shared with contact 2 once per SynchroType, so the server should
        // end up with ANNOTATION:7 and COMMENT:7, keyed by the annotation's uuid.
        engine.annotations.share(note.id, 2, SynchroType.ANNOTATION, false);
        engine.annotations.share(note.id, 2, SynchroType.COMMENT, false);

        List<String> titles = runService();

        assertEquals("bob@0 carol@1 dan@0 ", contacts(engine));
        assertTrue(titles.containsAll(List.of("Downloading contacts", "Updating contacts")));
        assertTrue(server.user(2).objects.get("ANNOTATION:7").contains("see page 3"));
        assertTrue(server.user(2).objects.get("COMMENT:7").contains("Bien vu"));
        assertEquals(3, engine.revisionState.getRevision(2));
        server.stop();
    }

    @Test
    public void contactsPagesEndAtLastPageAndEmptyPageFails() throws Exception {
        CloudServer server = signIn();
        server.pageSize = 2;
        // Four contacts at page size 2 make exactly two full pages, so the end of the list must be
        // found without a short last page.
        for (int i = 1; i <= 4; i++) {
            server.addContact(42, i, "c" + i);
        }
        SyncEngine engine = BookariApplication.instance.components.syncEngine;
        assertTrue(!runService().contains("Connection failed"));
        assertEquals("c1@0 c2@0 c3@0 c4@0 ", contacts(engine));

        // With the server stopped, the new run cannot connect and reports "Connection failed". The
        // contacts stored by the first run must stay untouched.
        server.stop();
        BookariApplication.instance.components.cloudAccount.setSubscription(new EndUserSubscription(42, "alice", "h"));
        assertTrue(runService().contains("Connection failed"));
        assertEquals("c1@0 c2@0 c3@0 c4@0 ", contacts(engine));
    }

    /**
     * A minimal server reply that carries only a userEvents revision and an empty command list.
     */
    static SyncResponse answer(int revision) {
        return new SyncResponse("{\"userEvents\":{\"revision\":" + revision + ",\"commands\":[]}}", new Gson());
    }

    @Test
    public void contactRevisionFollowsOnlyTheNextOne() {
        SyncContext context = new SyncContext(BookariApplication.instance.components.syncEngine,
                new EndUserSubscription(42, "alice", "h"), null);
        // Contact 2 starts at revision 5. A reply at 7 skips 6 and is ignored; a reply at 6 is the
        // next one and is taken. A reply without userEvents then leaves the revision at 6.
        context.revisionState.revisions.put(2, 5);
        UserRevisionListener listener = new UserRevisionListener(context, 2);
        listener.onResponse(answer(7));
        assertEquals(5, context.revisionState.getRevision(2));
        listener.onResponse(answer(6));
        assertEquals(6, context.revisionState.getRevision(2));
        listener.onResponse(new SyncResponse("{}", new Gson()));
        assertEquals(6, context.revisionState.getRevision(2));
    }
}
