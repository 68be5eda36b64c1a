package us.tallerio.ckf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import us.tallerio.ckf.testing.StandInTag;

/**
 * Starts the app as Android would (mvn -B test -Dtest=AppStart): Bluetooth on, the stand-in tag in
 * range, the launcher opens the app, the user grants what it asks. Prints the texts of the top
 * screen and writes it to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final AppHost host = new AppHost();

    @Test
    public void start() throws IOException {
        host.bootSystem(true);
        StandInTag.install(AppHost.TAG_ADDRESS, "iHere");
        host.launch();
        Activity top = host.top();
        System.out.println("Top screen: " + top.getClass().getName());
        for (String text : AppHost.texts(top.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/app-start.png");
        AppHost.screenshot(top, png);
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    @After
    public void tearDown() {
        host.closeAll();
    }
}
