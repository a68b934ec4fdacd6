// Stand-in for the phone camera and camera-scan's QR analyser: a code the run holds up to it is read.
package standin.device;

import java.util.function.Consumer;

public final class ScanCamera {
    private static Consumer<String> reader;
    private static String held;

    /** Starts the preview; each code held up is handed to onCode. */
    public static void open(Consumer<String> onCode) {
        reader = onCode;
        deliver();
    }

    public static void close() {
        reader = null;
    }

    /** Holds a code up to the camera; it is read now if the preview runs, else once it opens. */
    public static void show(String text) {
        held = text;
        deliver();
    }

    private static void deliver() {
        if (reader != null && held != null) {
            String text = held;
            held = null;
            reader.accept(text);
        }
    }
}
