// Stand-in for a library-internal type (not served here): the reporter handed to callback.Callback.deliver (may be null).
package B;

public interface c_2 {
}
