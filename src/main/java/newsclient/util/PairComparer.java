package newsclient.util;

/**
 * Interface used to compare two objects.
 */
public interface PairComparer {
    /**
     * Compares two objects. The constraints
     * of the result are exactly the same as those in
     * the <CODE>java.lang.Comparable</CODE> interface.
     *
     * @see java.lang.Comparable#compareTo
     */
    public byte compare(Object a, Object b);
}
