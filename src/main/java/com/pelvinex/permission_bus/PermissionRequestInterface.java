/*
 * Callbacks through which PermissionBus reports a request as fully granted, denied, or denied with
 * no further prompt.
 */
package com.pelvinex.permission_bus;

public interface PermissionRequestInterface {
    // 全部权限都通过
    void onGranted();

    // 多个权限检查，有任何一个不通过，就算是被拒绝
    void onDenied(String ...permissions);

    // 被拒绝的权限中有被选为不再提示的权限
    void onRefuse(String ...permissions);
}
