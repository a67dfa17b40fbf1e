/*
 * Launches the app under Robolectric with native graphics so the window can be drawn. AppStart
 * brings MainActivity up to its menu, describes the screen as text and saves a snapshot named
 * "start", and the test prints both results.
 */
package com.welnedor;

import com.welnedor.presentation.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start (README): starts the server stand-in and the app, then prints what the
 * screen shows and saves a picture of the window under target/. Run it with
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppStart.launchToMenu();
        System.out.println(AppStart.describe(activity));
        // The snapshot's file name is built from "start", and the printed path shows where the
        // picture was written.
        File picture = AppStart.snapshot(activity, "start");
        System.out.println("picture: " + picture);
    }
}
