// Stand-in for the SMS code SDK's SMSSDK: "sends" a verification code from a background thread and reports to the
// registered handlers; a phone number that is not 11 digits gets an error result.
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public static void unregisterAllEventHandler() {
        synchronized (handlers) {
            handlers.clear();
        }
    }

    /** 发送验证码；country 为国家区号，如 "86" */
    public static void getVerificationCode(String country, final String phone) {
        final List<EventHandler> targets;
        synchronized (handlers) {
            targets = new ArrayList<EventHandler>(handlers);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : targets) {
                    handler.beforeEvent(EVENT_GET_VERIFICATION_CODE, phone);
                }
                // No SMS is sent in this stub and country is ignored: the result depends only on
                // phone being exactly 11 digits, unlike the real SDK, which asks its server to
                // send the code.
                boolean valid = phone != null && phone.matches("\\d{11}");
                for (EventHandler handler : targets) {
                    if (valid) {
                        handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
                    } else {
                        handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                                new Throwable("phone number is not 11 digits: " + phone));
                    }
                }
            }
        }, "SMSSDK").start();
    }
}
