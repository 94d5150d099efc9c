/*
 * Drives the plug-ins inside a Robolectric activity the way the Flutter engine would. The
 * constructor attaches each plug-in to one shared messenger and view registry, answers the
 * platform-views channel, and puts a one-image album behind the MediaStore authority. call sends a
 * method call and idles the main looper, so replies posted there land in the returned Reply. While
 * a reply is still missing, the caller acts as the device through openScreen, answerPermissions,
 * answerApp and fix. answerPermissions and answerApp act on the screen that openScreen set last,
 * so a started screen must be opened before its requests can be answered.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.baidu.bmfmap.location.LocationPlugin;
import com.baidu.bmfmap.navi.NaviPlugin;
import com.pelvinex.image_man.ImageManPlugin;
import com.pelvinex.permission_bus.PermissionBusPlugin;
import com.pelvinex.web_view.WebViewPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Plays the Flutter engine under Robolectric: attaches every plug-in to one activity, sends method calls and
 * keeps their replies, creates platform views on "flutter/platform_views", and answers for the device where a
 * call waits on it: the screens the plug-ins open, permission requests, the camera, album and crop apps, and
 * a location fix. The device's album holds one image.
 */
public class Engine {
    /**
     * setup() takes the activity through create, start and resume. Every plug-in binds to it, and
     * openScreen reads the started intents of its application.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Keyed by the id that the platform-views call sent: an entry is added on "create" and removed
     * and disposed on any other method.
     */
    public final Map<Integer, PlatformView> views = new HashMap<>();
    /**
     * The file at Pictures/album.jpg, whose absolute path the Album provider reports in its DATA
     * column.
     */
    public final File albumImage;
    /** The screen the device opened last. */
    public Activity screen = activity;
    /**
     * The controller of the screen openScreen built last, kept so callers can drive its lifecycle
     * (pause, stop, recreate). It is null until a screen has been opened.
     */
    public ActivityController<? extends Activity> opened;
    /**
     * Every plug-in's channel and call share this one messenger, so a send reaches whichever
     * handler registered that channel name.
     */
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    /**
     * Compared by identity, because getLastRequestedPermission keeps returning the same request
     * until a new one is made. This stops one request from being answered twice.
     */
    private ShadowActivity.PermissionsRequest answeredRequest;

    public Engine() throws IOException {
        FlutterPlugin.FlutterPluginBinding binding =
                new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), messenger, registry);
        // Each plug-in gets onAttachedToEngine before onAttachedToActivity. WebViewPlugin depends
        // on that order, since it uses the engine binding it stored when the activity arrives.
        for (FlutterPlugin plugin : new FlutterPlugin[]{new LocationPlugin(), new NaviPlugin(), new ImageManPlugin(),
                new PermissionBusPlugin(), new WebViewPlugin()}) {
            plugin.onAttachedToEngine(binding);
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding(activity));
            }
        }
        // A "create" call builds a view of the given viewType through the registry. Any other
        // method disposes the view with that id. Both are answered with the id.
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            // The id is read as a Number and narrowed, so any boxed numeric type sent for it
            // works.
            int id = call.<Number>argument("id").intValue();
            if (call.method.equals("create")) {
                views.put(id, registry.createView(call.argument("viewType"), activity, id, null));
            } else {
                views.remove(id).dispose();
            }
            result.success(id);
        });
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The directory may not exist in a fresh Robolectric file system; the result of mkdirs is
        // not checked.
        pictures.mkdirs();
        albumImage = new File(pictures, "album.jpg");
        // The tests compare against this exact content, for example "album image", or "cropped
        // album image" after the crop app.
        Files.write(albumImage.toPath(), "album image".getBytes(StandardCharsets.UTF_8));
        // MediaStore queries made through the content resolver now reach Album, which answers
        // every query with the single image row.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Album());
    }

    /**
     * Returns the reply after idling. A handler that waits on the device leaves answered false,
     * and a later device step can still fill the same Reply.
     */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        messenger.send(channel, new MethodCall(method, arguments), reply);
        idle();
        return reply;
    }

    /** Lets the main looper run what is due, and a second pass, as a user takes before the next touch. */
    public static void idle() {
        // Advancing the clock by one second also runs delayed tasks that fall due within that
        // second, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the next screen a plug-in started; null when none was started. */
    public Activity openScreen() {
        Intent intent;
        // Consumes started intents in order. An intent without a component is discarded here, and
        // the loop moves on to the next one.
        do {
            intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (intent == null) {
                return null;
            }
        } while (intent.getComponent() == null); // an outside app's: answerApp's
        try {
            // Loads the class named by the intent's component and builds it with that intent, so
            // the screen sees the extras the plug-in put in. setup() runs it through resume.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            opened = Robolectric.buildActivity(type, intent).setup();
            screen = opened.get();
        } catch (ClassNotFoundException e) {
            // Reached when the component names a class that is not on the classpath.
            throw new IllegalStateException(e);
        }
        // Lets work that the new screen posts during create or resume, such as a permission
        // request, run before returning.
        idle();
        return screen;
    }

    /** Answers the permission request of the open screen, if it has one not yet answered. */
    public boolean answerPermissions(int grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request == null || request == answeredRequest) {
            return false;
        }
        answeredRequest = request;
        // Only a grant is recorded in the shadow application, so later permission checks pass. A
        // denial only reports the result codes.
        if (grant == PackageManager.PERMISSION_GRANTED) {
            shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Every requested permission gets the same code. For example, two permissions with
        // PERMISSION_DENIED give {-1, -1}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant);
        // Delivered straight to the screen's callback with the request's own code, as the system
        // would after the dialog.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        return true;
    }

    /**
     * The camera, album or crop app that the open screen asked for: with RESULT_OK the camera writes a photo to
     * its output, the album picks its image, the crop app writes "cropped " and the input to its output.
     */
    public boolean answerApp(int resultCode) throws IOException {
        // Consumes the next intent the current screen started for a result. Returns false when
        // there is none.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        if (asked == null) {
            return false;
        }
        Intent request = asked.intent;
        Intent data = new Intent();
        // Only RESULT_OK writes output or sets data. Any other code is delivered with an empty
        // Intent.
        if (resultCode == Activity.RESULT_OK) {
            // Uses the typed overload of getParcelableExtra; the result is null when the request
            // carries no EXTRA_OUTPUT, as with a pick.
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
            if (Intent.ACTION_PICK.equals(request.getAction())) {
                // Id 1 matches the _ID of the single row that Album returns.
                data.setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
                write(output, "photo".getBytes(StandardCharsets.UTF_8));
            } else {
                // Any action other than pick or capture is taken as the crop app. It reads the
                // input URI and writes "cropped " before it, so an input of "photo" becomes
                // "cropped photo".
                try (InputStream in = screen.getContentResolver().openInputStream(request.getData())) {
                    write(output, ("cropped " + new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        // Robolectric pairs the request intent with its request code and calls the screen's
        // onActivityResult.
        shadowOf(screen).receiveResult(request, resultCode, data);
        idle();
        return true;
    }

    private void write(Uri uri, byte[] bytes) throws IOException {
        // Opens the stream through the current screen's content resolver. Try-with-resources
        // closes it even when the write throws.
        try (OutputStream out = screen.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
    }

    /** A GPS fix at the given place. */
    public void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy is 5 metres. Both timestamps are taken now, so the location counts as current
        // until the clock moves on.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivers the location to the listeners registered on the shadow LocationManager; idle
        // then runs the callbacks they post.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    /**
     * Any of the three outcomes sets answered. Errors and not-implemented become strings, so a
     * printed value shows them. A later answer overwrites value.
     */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public Object value;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            // For example, error("E1", "bad", details) gives "error E1: bad"; the details are
            // dropped.
            value = "error " + errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            value = "not implemented";
        }
    }

    /** The device's album: MediaStore's images, one image. */
    private class Album extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{albumImage.getAbsolutePath(), "Pictures", 1});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same JPEG type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The album is read-only here: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
