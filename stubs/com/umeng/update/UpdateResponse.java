// Stand-in for the Umeng update SDK's UpdateResponse: the newer version that an update check found.
package com.umeng.update;

public class UpdateResponse {

    final int versionCode;

    UpdateResponse(int versionCode) {
        this.versionCode = versionCode;
    }
}
