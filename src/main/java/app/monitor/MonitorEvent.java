package app.monitor;

/**
 * Monitor event kinds, each with a code from 0 to 4; report sends name(), not the code.
 */
public enum MonitorEvent {
  init(0),sign(1),eid(2),eva(3),env(4);
  private int code;
  MonitorEvent(int code) {
    this.code = code;
  }
  public int getCode() {
    return this.code;
  }
};
