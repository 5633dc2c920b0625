// Stand-in for the Qiniu upload SDK's UploadManager: "uploads" by copying the file into a local bucket folder
// (System property "qiniu.bucket.dir", default java.io.tmpdir + "/qiniu-bucket") under the key; reports on the
// main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes the file into a local folder and ignores the options argument, unlike the Qiniu SDK,
 * which sends the file to Qiniu's storage service and reads the options, such as a progress
 * handler.
 */
public class UploadManager {

    public void put(String filePath, final String key, String token, final UpCompletionHandler handler,
                    UploadOptions options) {
        ResponseInfo info;
        JSONObject response = null;
        File file = new File(filePath);
        if (token == null || token.trim().isEmpty()) {
            info = new ResponseInfo(401, "token is blank");
        } else if (!file.isFile()) {
            info = new ResponseInfo(400, "file not found: " + filePath);
        } else {
            File bucket = new File(System.getProperty("qiniu.bucket.dir",
                    System.getProperty("java.io.tmpdir") + "/qiniu-bucket"));
            try {
                bucket.mkdirs();
                Files.copy(file.toPath(), new File(bucket, key).toPath(), StandardCopyOption.REPLACE_EXISTING);
                response = new JSONObject().put("key", key);
                info = new ResponseInfo(200, null);
            } catch (IOException | JSONException e) {
                info = new ResponseInfo(500, e.toString());
            }
        }
        final ResponseInfo result = info;
        final JSONObject json = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, result, json);
            }
        });
    }
}
