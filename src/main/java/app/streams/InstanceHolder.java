/*
 * Holds one shared instance, created when the class first initializes.
 */
package app.streams;

public final class InstanceHolder {

    public static final InstanceHolder INSTANCE = new InstanceHolder();

}
