package io.daltaza;

import android.content.SharedPreferences;

public final class ListenerNotifyTask implements Runnable {
  public final DaltaZaStore storage;
  public final SharedPreferences.OnSharedPreferenceChangeListener listener;
  public final String key;

  public ListenerNotifyTask(DaltaZaStore storage, SharedPreferences.OnSharedPreferenceChangeListener listener, String key) {
    this.storage = storage;
    this.listener = listener;
    this.key = key;
  }

  @Override
  public final void run() {
    // The DaltaZa itself is passed as the changed SharedPreferences, so listeners get the store and
    // key that changed.
    this.listener.onSharedPreferenceChanged(this.storage, this.key);
  }
}
