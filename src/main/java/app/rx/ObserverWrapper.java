package app.rx;

import rx.Subscriber;
import rx.Observer;

/** A subscriber that hands each event on to the observer it wraps. */
public final class ObserverWrapper extends Subscriber {
    public final Observer observer;

    public ObserverWrapper(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void onCompleted() {
        observer.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void onNext(Object o) {
        observer.onNext(o);
    }
}
