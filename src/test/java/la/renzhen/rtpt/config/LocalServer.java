package la.renzhen.rtpt.config;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts a server process on a free loopback port for a test and waits until it accepts connections.
 */
public class LocalServer implements AutoCloseable {
    public final int port;
    final Process process;

    public LocalServer(String... command) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Works on a copy so the caller's array keeps its "{port}" placeholders.
        String[] withPort = command.clone();
        for (int i = 0; i < withPort.length; i++) {
            withPort[i] = withPort[i].replace("{port}", String.valueOf(port));
        }
        process = new ProcessBuilder(withPort).inheritIO().start();
        for (long end = System.currentTimeMillis() + 30_000; ; Thread.sleep(100)) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                // An exited process, or more than 30 seconds since the start, ends the wait early,
                // and the process is destroyed before throwing.
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    close();
                    throw new IllegalStateException("server did not start: " + String.join(" ", withPort));
                }
            }
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
