// Stand-in for a Play services internal (not served here): the client settings handed to a client builder.
package f2;

public final class c_2 {
}
