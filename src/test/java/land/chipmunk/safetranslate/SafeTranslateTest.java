package land.chipmunk.safetranslate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

// Each test starts the stand-in loader in a JVM of its own, as Mixin boots once per JVM.
class SafeTranslateTest {
    private static final String INIT = "[main] INFO safetranslate - SafeTranslate initialized for modern Minecraft."
            + " Protecting you from chat and translation crashes!";
    private static final String SAFETY = "[CHAT] SafeTranslate safety ";
    private static final String A400 = "a".repeat(400);
    private static final String A401 = A400 + "a";

    private static List<String> run(String... input) throws Exception {
        // Reuses the test's java binary and class path so the launcher, stubs and mod load;
        // merging stderr puts an uncaught exception's trace among the compared lines.
        Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "loader.Launcher").redirectErrorStream(true).start();
        // Closing the stream ends the child's input, which ends its read loop; without it
        // readAllBytes below would block forever.
        try (OutputStream server = game.getOutputStream()) {
            server.write(String.join("\n", input).getBytes());
        }
        return new String(game.getInputStream().readAllBytes()).lines().toList();
    }

    @Test
    void startLoadsTheModAndWeavesItsMixins() throws Exception {
        assertEquals(List.of(INIT, SAFETY + "is ON", "[CHAT] hello"),
                run("/safetranslate", "system hello", "system " + A401));
    }

    @Test
    void statusReports() throws Exception {
        assertEquals(List.of(INIT, SAFETY + "turned OFF", SAFETY + "is OFF"),
                run("/safetranslate off", "/safetranslate status"));
    }

    @Test
    void onAndOffSetWhatTheMixinsRead() throws Exception {
        assertEquals(List.of(INIT, SAFETY + "turned OFF", "[OVERLAY] " + A401, "[CHAT] <Steve> " + A400,
                        SAFETY + "turned ON"),
                run("/safetranslate off", "overlay " + A401, "chat " + A400, "/safetranslate on", "overlay " + A401));
    }

    @Test
    void toggleFlipsAndAnUnknownWordIsAnError() throws Exception {
        assertEquals(List.of(INIT, SAFETY + "turned OFF", SAFETY + "turned ON",
                        "[CHAT] Unknown or incomplete command: safetranslate flip"),
                run("/safetranslate toggle", "/safetranslate toggle", "/safetranslate flip"));
    }

    @Test
    void incomingChatOver400IsDropped() throws Exception {
        assertEquals(List.of(INIT, "[OVERLAY] " + A400),
                run("overlay " + A400, "overlay " + A401, "chat " + A401));
    }

    @Test
    void chatBoxCountsTheDecoration() throws Exception {
        // 392 plus the 8 characters of "<Steve> " makes exactly 400, which shows; one more
        // character makes 401 and the message is dropped.
        String body = "a".repeat(392);
        assertEquals(List.of(INIT, "[CHAT] " + A400, "[CHAT] <Steve> " + body),
                run("system " + A400, "chat " + body, "chat " + body + "a"));
    }

    @Test
    void oversizedOrFailingTranslationShowsItsKeyUnlessSafetyIsOff() throws Exception {
        String tooMany = "system %s" + "|a".repeat(33);
        // %2$s with one argument has no second one: with safety on its key shows; off, the stub
        // throws and the reflective call to the game's main reports InvocationTargetException.
        assertEquals(List.of(INIT, "[CHAT] %s", "[CHAT] %s", "[CHAT] %s%s%s%s%s", "[CHAT] %2$s", "[OVERLAY] %2$s",
                        SAFETY + "turned OFF", "[CHAT] a",
                        "Exception in thread \"main\" java.lang.reflect.InvocationTargetException"),
                run(tooMany, "system %s|" + "a".repeat(513), "system %s%s%s%s%s" + ("|" + "a".repeat(500)).repeat(5),
                        "system %2$s|a", "overlay %2$s|a", "/safetranslate off", tooMany, "system %2$s|a")
                        .subList(0, 9));
    }
}
