package unnamed;

/**
 * Holds a value that inner classes can set and read.
 */
public class Holder<T> {

	public T value;
}
