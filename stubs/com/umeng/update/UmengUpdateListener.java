// Stand-in for the Umeng update SDK's UmengUpdateListener: receives the status of an update check
// (0 has update, 1 none, 2 not on wifi, 3 time-out).
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
