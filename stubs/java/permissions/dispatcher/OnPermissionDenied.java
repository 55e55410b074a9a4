/*
 * Stand-in for PermissionsDispatcher's @OnPermissionDenied: marks the method called when its permissions are denied.
 * No annotation processor runs: the committed *PermissionsDispatcher classes do its work.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
