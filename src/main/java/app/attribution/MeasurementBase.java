/*
 * Base component that holds a measurement object and returns three of its members through typed
 * getters, passing each one to b_2.q before returning it.
 */
package app.attribution;

public abstract class MeasurementBase extends core.Component {
  public final com.google.android.gms.measurement.internal.b_2 measurement;

  /**
   * The superclass receives the measurement's l member, so this component and the measurement
   * share that owner.
   */
  public MeasurementBase(com.google.android.gms.measurement.internal.b_2 measurement) {
    super(measurement.l);
    this.measurement = measurement;
  }

  public final Scheduler getScheduler() {
    Scheduler scheduler = measurement.g;
    com.google.android.gms.measurement.internal.b_2.q(scheduler);
    return scheduler;
  }

  public final Store getStore() {
    Store store = measurement.c;
    com.google.android.gms.measurement.internal.b_2.q(store);
    return store;
  }

  public final EventLogger getLogger() {
    EventLogger logger = measurement.a;
    com.google.android.gms.measurement.internal.b_2.q(logger);
    return logger;
  }
}
