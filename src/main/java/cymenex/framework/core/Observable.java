/*
 * Keeps observers in registration order and calls update on each with the same ObserverInfo, on
 * the calling thread.
 */
package cymenex.framework.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 被观测者，保存订阅者列表并通知
 */
public class Observable {

    /**
     * Duplicates are kept, so an observer added twice is notified twice.
     */
    private List<Observer> observers = new ArrayList<Observer>();

    public void addObserver(Observer o) {
        observers.add(o);
    }

    /**
     * 按注册顺序通知每个订阅者
     */
    public void notifyObservers(ObserverInfo info) {
        for (Observer o : observers) {
            o.update(info);
        }
    }
}
