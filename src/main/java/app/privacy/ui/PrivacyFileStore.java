/*
 * Keeps small integer values as one JSON object in the file jdPrivacyJson inside a jdPrivacyFile
 * folder under the app's files directory. readIntValue and writeIntValue both load the whole file
 * through readFile. A write parses the text, sets one key and rewrites the full text through
 * writeText. The synchronized methods lock the class, so a read-modify-write in writeIntValue
 * can't interleave with them in this process. Every I/O or JSON error is printed and swallowed.
 */
package app.privacy.ui;

import android.text.TextUtils;

import com.jd.lib.productdetail.core.engine.StringConcat;
import com.weltetia.jdsdk.JdSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;

import org.json.JSONObject;

public final class PrivacyFileStore {
    /**
     * Resolved once, when the class loads, from the JdSdk application's files directory.
     */
    public static final File jsonFile = new File(StringConcat.concat(new StringBuilder()
            .append(JdSdk.getInstance().getApplication().getFilesDir()), File.separator, "jdPrivacyFile"),
            "jdPrivacyJson");

    /**
     * Returns null for a null or missing file. Otherwise it returns the lines joined without their
     * line breaks and trimmed. A read error keeps whatever was read before it, possibly an empty
     * string.
     */
    public static String readFile(File file) {
        StringBuilder builder = new StringBuilder();
        if (file != null && file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                for (String readLine = reader.readLine(); readLine != null; readLine = reader.readLine()) {
                    builder.append(readLine);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        } else {
            return null;
        }
        return builder.toString().trim();
    }

    public static synchronized int readIntValue(String key) {
        String readFile = readFile(jsonFile);
        try {
            // A missing or empty file means nothing is stored yet, so the result is 0.
            if (TextUtils.isEmpty(readFile)) {
                return 0;
            }
            // optInt also yields 0 for an absent key or a value that can't be read as a number, so
            // 0 doesn't prove the key was ever written.
            return new JSONObject(readFile).optInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static synchronized void writeIntValue(int value, String key) {
        File file = jsonFile;
        String readFile = readFile(file);
        JSONObject jSONObject = null;
        try {
            // Existing text that isn't valid JSON throws here, so the write is dropped and the
            // file stays as it was instead of being replaced.
            if (!TextUtils.isEmpty(readFile)) {
                jSONObject = new JSONObject(readFile);
            }
            if (jSONObject == null) {
                jSONObject = new JSONObject();
            }
            jSONObject.put(key, value);
            writeText(file, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void writeText(File file, String text) {
        if (file == null) {
            return;
        }
        Writer writer = null;
        try {
            // The parent folder is made first because createNewFile can't create a file in a
            // missing directory.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // FileWriter truncates, so the file ends up holding exactly this text.
            writer = new FileWriter(file);
            writer.write(text);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable closeError) {
                    closeError.printStackTrace();
                }
            }
        }
    }
}
