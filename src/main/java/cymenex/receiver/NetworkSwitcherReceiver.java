/*
 * Broadcast receiver whose onReceive does nothing, so every delivered broadcast is ignored.
 */
package cymenex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkSwitcherReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
