/*
 * Reads the call file line by line, makes each line an Engine call, then stands in for the device
 * until the reply comes. A line splits on whitespace into at most three fields; the third is
 * parsed as JSON and turned into plain maps and lists by toJava. After the call, up to five device
 * steps run. Each step takes the first action that applies: open a started screen, grant a pending
 * permission request, answer an outside app with RESULT_OK, or give a location fix. Screens still
 * waiting are then opened, and the reply, or "no reply", is printed.
 */
package example;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sends each call of the input file (-Dcalls=..., example/calls.txt by default: "channel method JSON-arguments"
 * a line) to the plug-ins, answering for the device as it waits, and prints the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Engine engine = new Engine();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Blank lines and lines starting with '#' are skipped.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // The limit of 3 keeps the spaces inside the JSON. For example, 'a b {"x": 1}' gives
            // ["a", "b", '{"x": 1}']. With only two fields the arguments are null.
            String[] parts = line.trim().split("\\s+", 3);
            Object arguments = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
            Engine.Reply reply = engine.call(parts[0], parts[1], arguments);
            boolean fixed = false;
            // At most five steps are taken. Once the location fix has been given, a step where
            // nothing applies does nothing, so a line can end with no reply.
            for (int step = 0; step < 5 && !reply.answered; step++) {
                Activity screen = engine.openScreen();
                if (screen != null) {
                    System.out.println("  device: opened " + screen.getClass().getSimpleName());
                } else if (engine.answerPermissions(PackageManager.PERMISSION_GRANTED)) {
                    System.out.println("  device: permission granted");
                } else if (engine.answerApp(Activity.RESULT_OK)) {
                    System.out.println("  device: the outside app answered");
                } else if (!fixed) {
                    engine.fix(39.9087, 116.3975);
                    fixed = true;
                    System.out.println("  device: location fix");
                }
            }
            // Opens screens started after the reply, so they are reported here and not picked up
            // by the next line's first step.
            while (engine.openScreen() != null) {
                System.out.println("  device: opened " + engine.screen.getClass().getSimpleName());
            }
            System.out.println(parts[0] + " " + parts[1] + " -> " + (reply.answered ? reply.value : "no reply"));
        }
    }

    /**
     * Converts JSONObject to HashMap and JSONArray to ArrayList, recursing into their values.
     * Strings, numbers, booleans and JSONObject.NULL are returned as they are.
     */
    private static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).opt(i)));
            }
            return list;
        }
        return json;
    }
}
