// Stand-in for the UC channel SDK (sign-in and billing): base of an object whose @Subscribe methods
// receive the SDK's events.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
