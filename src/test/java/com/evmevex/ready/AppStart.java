package com.evmevex.ready;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.backend.ReadyBackend;

/**
 * The start command (README): starts the backend stand-in, boots the app as Android does (the
 * manifest's application, then its launcher activity), prints the first screen the user gets and
 * saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ReadyBackend.start();
        Activity screen = Screens.launch(3000);
        File picture = new File("target/start-screen.png");
        Screens.savePng(screen, picture);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Screens.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("Picture: " + picture.getAbsolutePath());
    }
}
