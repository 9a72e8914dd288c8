package com.seldeno.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.seldeno.baseapplib.beans.user.LoginInfo;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the program: the server stand-in on a data folder, the app's address setting pointed at
 * it, then the launcher activity as Android starts it from the launcher. Follows the screens the
 * program opens, prints each one's visible texts and writes a picture of its window to
 * target/start/&lt;screen&gt;.png. Not part of the test run (the pom leaves it out); see README
 * "Start the program". -Dstart.data (default stubs/server/data) and -Dstart.port (default a free
 * port) set up the server; -Dstart.login=true starts with the user of user/login.json logged in;
 * -Dstart.activity names the launcher entry to start (default the first).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        File data = new File(System.getProperty("start.data", "stubs/server/data"));
        StubServer server = new StubServer(Integer.getInteger("start.port", 0), data).start();
        try {
            String domain = server.getDomain();
            AppConfig.saveDomain(domain.substring(0, domain.length() - 1));
            System.out.println("== label " + AppInfoUtil.getApplicationName() + ", server " + domain
                    + " answering from " + data.getAbsolutePath());
            if (Boolean.getBoolean("start.login")) {
                logIn(new File(data, "user/login.json"));
            }
            String entry = System.getProperty("start.activity");
            Intent intent = entry == null ? Screens.launcherIntent() : Screens.launcherIntent(entry);
            for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
                Activity screen = Screens.start(intent);
                if (Screens.allowPermissions(screen)) {
                    System.out.println("(permissions asked and allowed)");
                }
                settle(server);
                show(screen);
                intent = Screens.nextScreen();
                if (intent == null) {
                    // the splash moves on when its countdown ends
                    Screens.run(4000);
                    intent = Screens.nextScreen();
                }
            }
            System.out.println("== requests to the server:");
            for (StubServer.Request r : server.getRequests()) {
                System.out.println("  " + r.method + " /" + r.path);
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the program until the server has had no new request for a while. */
    private static void settle(StubServer server) throws InterruptedException {
        int seen;
        do {
            seen = server.getRequests().size();
            Screens.run(500);
        } while (server.getRequests().size() != seen);
        Screens.run(500);
    }

    private static void show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        File png = new File("target/start/" + name + ".png");
        writePicture(screen, png);
        System.out.println("== screen " + screen.getClass().getName() + "  (picture: " + png.getPath() + ")");
        List<String> texts = Views.visibleTexts(screen);
        for (String t : texts) {
            System.out.println("  " + t.replace('\n', ' '));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Draws the activity's window into a PNG file. */
    private static void writePicture(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int w = Math.max(1, decor.getWidth());
        int h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Saves the user of the log-in answer as LoginAct does after a successful log-in. */
    private static void logIn(File loginJson) throws Exception {
        String json = new String(Files.readAllBytes(loginJson.toPath()), StandardCharsets.UTF_8);
        User user = GsonUtil.json2bean(json, LoginInfo.class).getUser();
        UserSession.login(user);
        System.out.println("(logged in as " + user.getUuid() + ")");
    }
}
