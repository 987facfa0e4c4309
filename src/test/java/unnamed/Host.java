package unnamed;

import com.ea.sdk.SDKMIDlet;

import org.microemu.app.Headless;

/** Starts the game once in MicroEmulator's headless host, then pauses its ticks: tests drive its callbacks. */
final class Host {
    static GameMIDlet start() throws InterruptedException {
        // a_16 is set once the MIDlet exists, so the emulator starts only once per JVM.
        if (SDKMIDlet.a_16 == null) {
            Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.GameMIDlet"});
        }
        GameMIDlet midlet = (GameMIDlet) SDKMIDlet.a_16;
        // Stops the ticks so that no tick races the callbacks a test drives.
        midlet.pauseApp();
        Thread.sleep(100); // a paint already asked for ends
        return midlet;
    }
}
