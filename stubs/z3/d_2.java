package z3;

/**
 * Stand-in for the ad library's ad listener: told when an ad loads, which never happens here.
 */
public abstract class d_2 {
    public void o() {
    }
}
