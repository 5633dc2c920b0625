// Stand-in for the SMS code SDK's EventHandler: receives the events of SMSSDK; subclasses override what they need.
package cn.smssdk;

public class EventHandler {

    public EventHandler() {
    }

    /** 事件开始前调用 */
    public void beforeEvent(int event, Object data) {
    }

    /** 事件结束后调用；result 为 SMSSDK.RESULT_COMPLETE 或 RESULT_ERROR（data 为 Throwable） */
    public void afterEvent(int event, int result, Object data) {
    }
}
