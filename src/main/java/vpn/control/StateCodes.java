package vpn.control;

/**
 * The final keyword fixes only the array reference; callers can still overwrite its elements.
 */
public final class StateCodes {
    public static final int[] codes;

    static {
        codes = new int[]{0, 2};
    }
}
