package app.attribution;

/** Component that must be initialized exactly once before use. */
public abstract class InitializableTask extends core.Component {
  public boolean initialized;

  public InitializableTask(MeasurementHub hub) {
    // Each construction increments the owning hub's componentCount.
    super(hub);
    ((MeasurementHub) this.owner).componentCount++;
  }

  public final void checkInitialized() {
    if (!initialized) {
      throw new IllegalStateException("Not initialized");
    }
  }

  /** Runs {@link #onInitialize()} and marks this component as initialized unless it returns true. */
  public final void initialize() {
    if (initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    // A true result skips marking, so initialize may be called again later. initializedComponents
    // is incremented only when onInitialize returns false.
    if (!onInitialize()) {
      MeasurementHub hub = (MeasurementHub) this.owner;
      hub.initializedComponents.incrementAndGet();
      initialized = true;
    }
  }

  /**
   * @return true if initialization should not be completed.
   */
  public abstract boolean onInitialize();
}
