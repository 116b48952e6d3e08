package app.cashier

object ThrottleGuard {
    /**
     * Gains one entry per distinct key and is never cleared.
     */
    private var lastCallTimes: HashMap<String, Long>? = hashMapOf()

    @JvmStatic
    fun checkRapidCall(classNameKey: String): Boolean {
        return checkRapidCallWithin(classNameKey, 1000L)
    }

    /**
     * Returns true if the specific call with the given key has been executed
     * within the specified time interval [duration] in milliseconds.
     * The current call time is always recorded.
     *
     * @param classNameKey The unique key for the call.
     * @param duration The minimum time interval in milliseconds between
     * consecutive calls.
     * @return True if the call is rapid (within the interval), otherwise false.
     */
    @JvmStatic
    fun checkRapidCallWithin(
        classNameKey: String,
        duration: Long
    ): Boolean {
        var active = false
        val now = System.currentTimeMillis()

        val times = lastCallTimes
        val lastTime = times?.get(classNameKey)

        // The first call for a key is never rapid. With calls at 0 and 999 ms the second is rapid,
        // but at 1000 ms it is not.
        if (times != null && lastTime != null &&
            (now - lastTime) < duration
        ) {
            active = true
        }

        // Rapid calls are recorded too, so calls every 500 ms stay rapid indefinitely.
        times?.set(classNameKey, now)
        return active
    }
}
