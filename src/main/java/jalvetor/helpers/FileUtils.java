/*
 * Final class with no members, so it cannot be subclassed.
 */
package jalvetor.helpers;

public final class FileUtils {
}
