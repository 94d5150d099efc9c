/*
 * Runs the camera and album flows end to end through Engine. start sends a call, opens
 * SystemCameraActivity and grants its permission. image then answers the given number of outside
 * apps and reads back the file whose path the call was answered with. The tests cover photo and
 * pick with and without crop, and the crop intent's content output repeated in its clip data. They
 * also cover the photo surviving a recreated screen, the front-camera extra, a picked URI whose
 * query has no rows, the album listing, and a refused permission.
 */
package com.pelvinex.image_man;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvinex.image_man.system_camera.SystemCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import example.Engine;

@RunWith(RobolectricTestRunner.class)
public class ImageManPluginTest {
    private static final String CHANNEL = "pelvinex/image_man";
    private Engine engine;

    @Before
    public void attach() throws Exception {
        engine = new Engine();
    }

    /** The call, its screen opened, the permission it asks for granted. */
    private Engine.Reply start(String method, Map<String, Object> options) {
        Engine.Reply reply = engine.call(CHANNEL, method, options);
        engine.openScreen();
        engine.answerPermissions(PackageManager.PERMISSION_GRANTED);
        return reply;
    }

    /** The image's content, each outside app (camera or album, then crop) answering. */
    private String image(String method, boolean needCrop, int apps) throws Exception {
        Engine.Reply reply = start(method, Map.of("needCrop", needCrop));
        // apps is 1 without crop (camera or album) and 2 with crop, where the crop app answers
        // second.
        for (int i = 0; i < apps; i++) {
            assertTrue(engine.answerApp(Activity.RESULT_OK));
        }
        return new String(Files.readAllBytes(Paths.get((String) reply.value)));
    }

    @Test
    public void photoIsTheCapturedFileOrItsCrop() throws Exception {
        assertEquals("photo", image("takePhoto", false, 1));
        // The camera writes "photo", and the crop app prefixes it, giving "cropped photo".
        assertEquals("cropped photo", image("takePhoto", true, 2));

        start("takePhoto", Map.of("needCrop", true));
        engine.answerApp(Activity.RESULT_OK);
        // Peeking leaves the crop intent queued, so only its extras and clip data are inspected.
        Intent crop = shadowOf(engine.screen).peekNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("content", output.getScheme());
        assertEquals(output, crop.getClipData().getItemAt(0).getUri());
    }

    @Test
    public void photoSurvivesTheScreenBeingRecreated() throws Exception {
        Engine.Reply reply = start("takePhoto", Map.of("needCrop", false));
        // The camera intent is taken by hand, because the screen is about to be replaced and
        // answerApp would ask the new one.
        Intent camera = shadowOf(engine.screen).getNextStartedActivityForResult().intent;
        // recreate destroys the screen and builds a new instance; the photo must still reach the
        // original call.
        engine.screen = engine.opened.recreate().get();
        Files.write(Paths.get(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getPath()), "photo".getBytes());
        // The recreated screen never started the camera intent, so onActivityResult is called
        // directly with the camera's request code.
        shadowOf(engine.screen).callOnActivityResult(SystemCameraActivity.CAMERA_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        Engine.idle();
        assertEquals("photo", new String(Files.readAllBytes(Paths.get((String) reply.value))));
    }

    @Test
    public void frontPhotoAsksForTheFrontCamera() throws Exception {
        start("takePhotoFront", Map.of("needCrop", false));
        assertTrue(shadowOf(engine.screen).peekNextStartedActivityForResult().intent
                .getBooleanExtra("android.intent.extra.USE_FRONT_CAMERA", false));
    }

    @Test
    public void pickedImageIsTheAlbumFileOrItsCrop() throws Exception {
        assertEquals("album image", image("pickImage", false, 1));
        assertEquals("cropped album image", image("pickImage", true, 2));

        // A URI outside the MediaStore authority, answered with a cursor that has a DATA column
        // but no rows. The reply is expected to fall back to the URI's path, "/image/5", and the
        // cursor must be closed.
        Uri picked = Uri.parse("content://downloads/image/5");
        RoboCursor noRows = new RoboCursor();
        noRows.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        noRows.setResults(new Object[0][]);
        shadowOf(engine.activity.getContentResolver()).setCursor(picked, noRows);
        Engine.Reply reply = start("pickImage", Map.of("needCrop", false));
        shadowOf(engine.screen).receiveResult(shadowOf(engine.screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        Engine.idle();
        assertEquals("/image/5", reply.value);
        assertTrue(noRows.getCloseWasCalled());
    }

    @Test
    public void albumAllListsTheAlbum() throws Exception {
        // albumAll needs no outside app: after the permission grant it is answered with a list
        // whose first map has "path".
        Map<?, ?> image = (Map<?, ?>) ((List<?>) start("albumAll", null).value).get(0);
        assertEquals(engine.albumImage.getAbsolutePath(), image.get("path"));
    }

    @Test
    public void refusedPermissionToastsAndFinishesWithoutReply() {
        Engine.Reply reply = engine.call(CHANNEL, "takePhoto", Map.of("needCrop", false));
        engine.openScreen();
        engine.answerPermissions(PackageManager.PERMISSION_DENIED);
        // Expected toast text on refusal.
        assertEquals("\u65e0\u6cd5\u83b7\u53d6\u76f8\u5173\u6743\u9650\uff0c\u8bf7\u5c1d\u8bd5\u6253\u5f00\u5e94\u7528\u8bbe\u7f6e\u9875\u7ed9\u4e88\u6743\u9650",
                ShadowToast.getTextOfLatestToast());
        assertTrue(engine.screen.isFinishing());
        // A refused permission finishes the screen and leaves the call unanswered.
        assertFalse(reply.answered);
    }
}
