// Stand-in for the UC channel SDK (sign-in and billing): thrown when a call comes before a
// successful initSdk.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk is not initialized");
    }
}
