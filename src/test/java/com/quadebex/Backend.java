package com.quadebex;

import com.quadebex.network.repositorys.RetrofitRestRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Runs the backend stand-in (stubs/backend/server.py) on a free port of this machine and points
 * the app's API setting at it; waits for the app's background work.
 */
public final class Backend {

    private static Process server;

    private Backend() {
    }

    public static void start() throws Exception {
        stop();
        server = new ProcessBuilder("python3", new File("stubs/backend/server.py").getAbsolutePath(), "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String ready = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty(RetrofitRestRepository.API_URL, "http://localhost:" + ready.split(" ")[1] + "/");
    }

    public static void stop() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
