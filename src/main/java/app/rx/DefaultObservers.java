package app.rx;

import rx.Observer;

/** Observers for streams whose items and errors nobody waits for. */
public final class DefaultObservers {
    /** Drops every item, the end and any error. */
    public static final Observer DEFAULT_OBSERVER = new Observer() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object o) {
        }
    };

    private DefaultObservers() {
    }
}
