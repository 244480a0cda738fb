/*
 * Picks the app id that permission checks use. When the view's own show parameter has none, it
 * falls back one level to the parent view.
 */
package kd.hr.hdm.business.common;

import kd.bos.form.IFormView;

/**
 * 权限校验工具
 */
public class PermissionValidateUtil {

    private PermissionValidateUtil() {
    }

    /**
     * 权限校验所用的应用：页面自身的应用，未指定时取父页面的应用
     */
    public static String getPermissionAppId(IFormView view) {
        String appId = view.getFormShowParameter().getAppId();
        // Only one level up is consulted. If the parent's app id is also null or empty, that value
        // is returned unchanged.
        if ((appId == null || appId.isEmpty()) && view.getParentView() != null) {
            appId = view.getParentView().getFormShowParameter().getAppId();
        }
        return appId;
    }
}
