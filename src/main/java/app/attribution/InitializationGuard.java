package app.attribution;

/** Component that must be initialized exactly once before use. */
public abstract class InitializationGuard extends MeasurementBase {
  public boolean initialized;

  public InitializationGuard(com.google.android.gms.measurement.internal.b_2 measurement) {
    super(measurement);
    // Each construction increments x, and each completed initialize increments y.
    measurement.x++;
  }

  public final void checkInitialized() {
    if (!initialized) {
      throw new IllegalStateException("Not initialized");
    }
  }

  /** Runs {@link #onInitialize()} and marks this component as initialized. */
  public final void initialize() {
    if (initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    // The result of onInitialize() does not affect initialization here.
    onInitialize();
    com.google.android.gms.measurement.internal.b_2 measurement = this.measurement;
    // Reached only if onInitialize returns normally. If it throws, initialized stays false and
    // initialize may be called again.
    measurement.y++;
    initialized = true;
  }

  public abstract boolean onInitialize();
}
