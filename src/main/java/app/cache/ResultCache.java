package app.cache;

import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import startup.StartupEntry;

public final class ResultCache {

	public final boolean enabled;
	@NotNull
	public final ConcurrentHashMap<String, StartupEntry> callbacks;
	@Nullable
	public Long expireTime;
	public final long maxSize;
	public long lastUpdateTime;

	public ResultCache(boolean enabled) {
		this.enabled = enabled;
		this.callbacks = new ConcurrentHashMap<>();
		// Capacity is fixed at one million; expireTime stays null and lastUpdateTime zero until
		// set.
		this.maxSize = 1000000;
	}

}
