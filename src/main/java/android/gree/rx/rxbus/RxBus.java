package android.gree.rx.rxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Description:进程内的事件总线，事件见 {@link Events}
 * <p>
 * A subscriber gets only the events posted after it subscribed, and only those of its type.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * Serialized, so events posted from several threads reach each subscriber one at a time.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    /**
     * Delivers the event on the posting thread to every subscriber of its type.
     */
    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * The events of the given type (subclasses included) posted from now on.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
