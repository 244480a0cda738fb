/* Stand-in of the host platform: marks a member of the SDK as deprecated. */
package kd.sdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface SdkDeprecated {
}
