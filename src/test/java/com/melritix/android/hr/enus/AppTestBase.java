package com.melritix.android.hr.enus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;


import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The phone's side for the tests: the server stand-in on a free port with the app pointed at it,
 * and a signed-in visitor as the sign-in screen outside these files would store it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final int VISITOR_ID = 1001;
    protected AppServer server;
    protected Path outbox;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        outbox = Files.createTempDirectory("outbox");
        server = new AppServer(Paths.get("stubs/server/people.tsv"), outbox);
        System.setProperty("api.server", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.server");
    }

    static void signIn(Context context) {
        ContentValues cv = new ContentValues();
        cv.put(Constant.VISITOR_ID, VISITOR_ID);
        cv.put(Constant.VISITOR_NAME, "Alice Chen");
        cv.put(Constant.VISITOR_EMAIL, "alice@visitor.example");
        CallDBSQLMethod.InsertDataBaseData(context, Constant.DB_NAME_VISITOR, cv);
    }

    /** Runs the main looper, 50 ms of its clock at a time, while background threads work, until done. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }
}
