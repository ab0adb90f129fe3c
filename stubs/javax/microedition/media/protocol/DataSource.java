/*
 * Stand-in for the MMAPI (JSR 135) DataSource, which no served package holds. Scene only uses it
 * as a field type, so it is empty.
 */
package javax.microedition.media.protocol;

public abstract class DataSource {
}
