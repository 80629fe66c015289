/*
 * Robolectric tests that drive MnoHttpClient requests against a JDK HttpServer on 127.0.0.1. The
 * server is started on a free port before each test and stopped after it. One handler maps each
 * path to a fixed answer: a file, relative redirects, an echo of the body, an echo of the query
 * and a header, 304, 401 with a register header, and 500 with a hit counter. The tests cover
 * downloads with redirects and cleanup after failures, POST resent after a redirect, GET
 * parameters and headers, certificate checking on the shared client, and how query handles retries
 * and client errors.
 */
package com.ixrovel.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.base.net.http.CustomSSLSocketFactory;
import app.base.net.http.DownloadResult;
import app.base.net.http.QueryResult;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MnoHttpClientTest {

    /**
     * Each test gets a fresh directory, which is deleted when the test ends.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * JUnit creates a new test object for each method, so this count starts at 0 in every test and
     * counts only /error hits from that test.
     */
    private final AtomicInteger serverErrors = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and the actual port is read back into base
        // once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Any path not listed, such as /missing, gets 404 with the body "nope".
            int status = 404;
            byte[] body = "nope".getBytes();
            switch (ex.getRequestURI().getPath()) {
                case "/files/a.txt": status = 200; body = "hello".getBytes(); break;
                // The relative Location resolves against /moved to /files/a.txt, so following the
                // redirect yields "hello".
                case "/moved": status = 302; ex.getResponseHeaders().add("Location", "files/a.txt"); break;
                // "echo" resolves to /echo, which returns the request body, so whatever form the
                // client resends after the redirect comes back unchanged.
                case "/old": status = 302; ex.getResponseHeaders().add("Location", "echo"); break;
                case "/echo": status = 200; body = ex.getRequestBody().readAllBytes(); break;
                // The query string and the X-Key header are joined by a space, so q=1 with X-Key k
                // gives "q=1 k".
                case "/query": status = 200; body = (ex.getRequestURI().getQuery() + " " + ex.getRequestHeaders().getFirst("X-Key")).getBytes(); break;
                case "/cached": status = 304; body = new byte[0]; break;
                case "/private": status = 401; ex.getResponseHeaders().add("X-OPDS-Register", "http://register"); break;
                case "/error": status = 500; serverErrors.incrementAndGet(); break;
                default:
            }
            // A length of -1 tells HttpServer that no body follows; 0 would switch it to chunked
            // encoding. Only the empty 304 body takes the -1 path here, while other statuses keep
            // "nope" or their own body.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadFollowsARelativeRedirectAndLeavesNothingOnError() throws IOException {
        MnoHttpClient client = MnoHttpClient.create(false, false, SSLFactoryMode.ACCEPT_ALL);
        List<String> names = new ArrayList<>();
        // The books folder does not exist yet, so the download itself has to create it before the
        // file can be read at 182.
        File file = new File(dir.getRoot(), "books/a.txt");
        MnoHttpClient.Request request = client.newRequest(base + "/moved");
        request.filePath = file.getPath();
        request.listener = new MnoHttpClient.DownloadListener() {
            public void onStart() { }
            public void onFileName(String name) { names.add(name); }
            public void onProgress(int total, int current, int length) { }
            public boolean isCancelled() { return false; }
            public void onMessage(String message) { }
            public void onError(String title, String message, String reason) { }
        };
        assertTrue(request.download().success);
        assertEquals("hello", new String(Files.readAllBytes(file.toPath())));
        assertEquals("[a.txt]", names.toString());

        File missing = new File(dir.getRoot(), "missing.txt");
        request = client.newRequest(base + "/missing");
        request.filePath = missing.getPath();
        DownloadResult result = request.download();
        assertFalse(result.success);
        assertEquals(404, result.statusCode);
        assertFalse(missing.exists());
        // After a 404, neither the target file nor a file with the .temp suffix may remain.
        assertFalse(new File(missing.getPath() + ".temp").exists());
        request = client.newRequest(base + "/cached");
        request.filePath = missing.getPath();
        // A 304 from /cached is reported through statusCode; no listener is set for this request
        // or for the 404 one.
        assertEquals(304, request.download().statusCode);
    }

    @Test
    public void postSendsTheFormAgainAfterARedirect() {
        MnoHttpClient.Request request = MnoHttpClient.getInstance().newRequest(base + "/old");
        request.params.put("q", "1");
        // The answer "q=1" comes from /echo, which proves the form body was sent again to the
        // redirect target.
        assertEquals("q=1", request.postText());
        try {
            MnoHttpClient.getInstance().newRequest(base + "/private").postText();
            fail();
        } catch (MnoHttpClient.HttpUnauthorizedException e) {
            // A 401 surfaces as HttpUnauthorizedException, whose url is the requested address.
            assertEquals(base + "/private", e.url);
        }
    }

    @Test
    public void getSendsParamsInTheQueryAndHeadersAsHeaders() {
        MnoHttpClient.Request request = MnoHttpClient.getInstance().newRequest(base + "/query");
        request.params.put("q", "1");
        request.headers.put("X-Key", "k");
        assertEquals("q=1 k", request.getText());
    }

    @Test
    public void sharedClientChecksServerCertificates() {
        assertFalse(MnoHttpClient.getInstance().client.getConnectionManager().getSchemeRegistry().getScheme("https")
                .getSocketFactory() instanceof CustomSSLSocketFactory);
    }

    @Test
    public void queryRetriesServerErrorsAndReportsClientErrors() {
        MnoHttpClient client = MnoHttpClient.getInstance();
        try {
            // The test expects even a 304 from query to raise HttpUnauthorizedException.
            client.newRequest(base + "/cached").query();
            fail();
        } catch (MnoHttpClient.HttpUnauthorizedException e) {
            assertEquals(base + "/cached", e.url);
        }
        QueryResult result = client.newRequest(base + "/error").query();
        // /error answers 500 every time, so a count of 2 means query tried twice and then gave up
        // with status 0 and empty content, not 500 and "nope".
        assertEquals(2, serverErrors.get());
        assertEquals(0, result.getStatusCode());
        assertEquals("", result.getContent());

        result = client.newRequest(base + "/missing").query();
        // A 404 is not retried: its status and body come back as they are.
        assertEquals(404, result.getStatusCode());
        assertEquals("nope", result.getContent());
        try {
            client.newRequest(base + "/private").query();
            fail();
        } catch (MnoHttpClient.HttpUnauthorizedException e) {
            // The X-OPDS-Register header of the 401 ends up in registerUrl.
            assertEquals("http://register", e.registerUrl);
        }
    }
}
