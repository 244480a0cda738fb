/*
 * Opens hdm_transferentrydetail under the given app with one custom parameter, as a child of
 * parent when one is given, for the transfer tests.
 */
package kd.hr.hdm.transfer;

import kd.bos.form.FormShowParameter;
import kd.bos.host.Host;
import kd.bos.host.HostView;

/** Opens the batch row form for the transfer tests. */
final class TransferEntryDetailPage {

    /**
     * Status is not set here, so callers that need one build their own parameter.
     */
    static HostView openDetail(HostView parent, String appId, String param, Object value) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId("hdm_transferentrydetail");
        p.setAppId(appId);
        p.setCustomParam(param, value);
        return Host.open(p, parent);
    }
}
