/*
 * accept delivers a value with no reporter; subclasses implement delivery and cancellation.
 */
package callback;

public abstract class Callback {
  public void accept(Object value) {
    deliver(value, null);
  }
  public abstract void deliver(Object value, DeliveryReporter reporter);
  public abstract void cancel();
}
