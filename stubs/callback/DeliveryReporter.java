// Stand-in for a library-internal type (not served here): the reporter handed to Callback.deliver (may be null).
package callback;

public interface DeliveryReporter {
}
