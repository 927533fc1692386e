package com.obnonex.passenger.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertTrue;

/*
 * A plain Application hosts this test: the manifest names the app's AppApplication, which isn't built yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogToFileTest {

    @Test
    public void linesGoToTheDaysFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogToFile.INSTANCE.init(app);
        LogToFile.INSTANCE.i("Trip", "order 42 finished");
        LogToFile.INSTANCE.e("Pay", "card declined");

        // Storage here is not removable, so the log goes to the external files folder.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File file = new File(app.getExternalFilesDir(null), "Logs/log_" + day + ".txt");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String stamp = day + "_\\d\\d-\\d\\d-\\d\\d";
        assertTrue(text, text.matches(stamp + " i Trip order 42 finished\n" + stamp + " e Pay card declined\n"));
    }
}
