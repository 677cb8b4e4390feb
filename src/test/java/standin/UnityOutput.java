/*
 * Sends System.out into a buffer from construction until close, so a test can check which
 * UnitySendMessage lines were printed; try-with-resources restores the previous stream.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Captures what the Unity stand-in prints, that is what Unity would receive.
 */
public class UnityOutput implements AutoCloseable {
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();

    public UnityOutput() {
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
    }

    public String text() {
        return captured.toString(StandardCharsets.UTF_8);
    }

    public boolean received(String object, String method, String message) {
        // The match runs to the line separator, so a message that is only the start of a longer
        // one does not count.
        return text().contains("UnitySendMessage " + object + "." + method + " " + message + System.lineSeparator());
    }

    @Override
    public void close() {
        System.setOut(original);
    }
}
