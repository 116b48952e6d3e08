package network;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RequestExecutors {
    public static final ThreadPoolExecutor executor;

    static {
        executor = new ThreadPoolExecutor(
                1,
                Integer.MAX_VALUE,
                15L,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque(),
                new NamedThreadFactory("JDHybridRequest")
        );
    }
}
