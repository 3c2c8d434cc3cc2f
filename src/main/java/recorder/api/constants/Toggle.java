/*
 * Source-only annotation giving int codes 0 and 1 for off and on.
 */
package recorder.api.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Toggle {
  public static final int OFF = 0;
  public static final int ON = 1;
}
