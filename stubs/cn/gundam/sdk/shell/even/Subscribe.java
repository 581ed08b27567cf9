// Stand-in for the UC channel SDK (sign-in and billing): marks a receiver method that handles one
// event number (init 1 / 2, login 4 / 5, pay 7 / 8, exit 15 / 16).
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
