/*
 * Stand-in for PermissionsDispatcher's @NeedsPermission: marks a method that runs once its permissions are granted.
 * No annotation processor runs: the committed *PermissionsDispatcher classes do its work.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    /**
     * Has no maxSdkVersion element, unlike the library's annotation.
     */
    String[] value();
}
