package v3;

/**
 * Stand-in for the colour picker library's listener, told each colour the user touches.
 */
public interface d_2 {
    void a(int color);
}
