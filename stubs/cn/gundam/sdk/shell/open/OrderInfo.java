// Stand-in for the UC channel SDK (sign-in and billing): the order a pay event may carry. The
// callers read none of its content.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
}
