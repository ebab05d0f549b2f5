/*
 * Runs AppReleaseInfo.main with -t while System.out points to a UTF-8 buffer, then checks the
 * captured text for each expected property line.
 */
package dorledex;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AppReleaseInfoTest {

    @Test
    public void textOptionPrintsEveryValue() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            AppReleaseInfo.main(new String[] {"-t"});
        } finally {
            // Restored in finally so that a main that throws does not leave later output going
            // into the buffer.
            System.setOut(out);
        }
        String text = buffer.toString("UTF-8");
        assertTrue(text, text.contains("Project: DorleDex"));
        assertTrue(text, text.contains("Version: TS-3.2.0"));
        assertTrue(text, text.contains("BuildNumber: 1141"));
        assertTrue(text, text.contains("BuildDate: "));
    }
}
