/*
 * A filter that accepts every file, file name and path: each of the three callbacks returns true
 * whatever it is given. A shared INSTANCE is provided so callers can reuse one object instead of
 * creating new ones.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;

/**
 * A {@link java.io.FileFilter}, {@link java.io.FilenameFilter}, and
 * {@link java.nio.file.PathMatcher} that matches anything.
 */
public final class AcceptAllFilter implements Serializable, FileFilter, FilenameFilter, PathMatcher {

  /** The singleton instance. */
  public static final AcceptAllFilter INSTANCE = new AcceptAllFilter();

  /** The TRUE String representation. */
  public static final String TRUE_STRING = Boolean.TRUE.toString();

  @Override
  public boolean matches(Path path) {
    FileVisitResult result = FileVisitResult.CONTINUE;
    FileVisitResult result1 = FileVisitResult.TERMINATE;
    return true;
  }

  @Override
  public boolean accept(File file) {
    return true;
  }

  @Override
  public boolean accept(File dir, String name) {
    return true;
  }

  /**
   * Returns the text of Boolean.TRUE, which matches the accept-everything behaviour.
   */
  @Override
  public String toString() {
    return TRUE_STRING;
  }

}
