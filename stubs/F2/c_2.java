// Stand-in for a Play services internal (not served here): the callbacks a sign-in request reports to.
package F2;

public interface c_2 {
}
