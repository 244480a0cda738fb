/*
 * Shows the attachments of an employee's latest regularisation bill in an attachment panel, and
 * records new uploads and removals as temporary attachments. beforeBindData may lock the page to
 * view status based on the employee's regularisation status. afterBindData caches the "ermanfile"
 * parameter under "filepkid" and loads the attachments of the newest hdm_regapplysource bill in
 * status B, C, D or E. upload and remove read that cached key, so they depend on afterBindData
 * having run. beforeClosed drops the per-page attachment cache entry that afterBindData fills.
 */
package kd.hr.hdm.formplugin.reg.web.person;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IPageCache;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hdm.business.reg.RegProcessServiceHelper;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;

public class RegAttachPlugin extends HRDynamicFormBasePlugin implements UploadListener {
    /**
     * Page-cache key written in afterBindData and read in upload and remove.
     */
    private static final String FILE_PKID="filepkid";
    private static final String PANEL_ATTACHMENT = "attachmentpanel";
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        AttachmentPanel attachmentPanel = this.getView().getControl(PANEL_ATTACHMENT);
        // Registering here routes the panel's upload and remove events to this plugin's upload and
        // remove methods.
        attachmentPanel.addUploadListener(this);
    }

    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // getCustomId gives 0 when the "employee" parameter is absent, so the status lookup always
        // receives a non-null id.
        Long employeeId = this.getCustomId("employee");
        String regularStatus = RegProcessServiceHelper.getRegStatusByEmployee(employeeId);
        // 员工转正状态为已转正时页面状态为查看
        if (HRStringUtils.isNotEmpty(regularStatus) && regularStatus.equals(RegBusinessStatusEnum.ALREADY_REGED.getCode())){
            this.getView().setStatus(OperationStatus.VIEW);
        }
    }

    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 获取从父页面传入的ermanfile参数
        Object pkId = this.getView().getFormShowParameter().getCustomParam("ermanfile");
        // String.valueOf stores a missing parameter as the text "null". This cached value, not the
        // bill id found below, is the id under which upload and remove file attachments.
        this.getPageCache().put(FILE_PKID, String.valueOf(pkId));

        AttachmentPanel attachmentPanel = this.getView().getControl(PANEL_ATTACHMENT);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_regapplysource");
        // QFilter过滤条件
        QFilter employeeFilter = new QFilter("bemployee", "=",this.getView().getFormShowParameter().getCustomParam("employee"));
        // 过滤单据状态为B、C、D、E的单据，继而获取源单中的附件
        QFilter statusFilter = new QFilter("billstatus", "in", new String[]{"B","C","D","E"});
        // 按创建时间倒序获取最新的单据
        DynamicObject bill = helper.queryOne("id", new QFilter[]{employeeFilter,statusFilter}, "createtime desc");
        if(!Objects.isNull(bill)){
            // From here pkId holds the bill id, which is used only to read that bill's
            // attachments; the cache still holds the ermanfile value.
            pkId = bill.getLong("id");
            // 查询单据的附件
            List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("hdm_regbasebill", pkId, PANEL_ATTACHMENT, false);
            // When there is no matching bill or it has no attachments, the panel and the cache are
            // left unchanged.
            if(attachments.size() != 0){

                // 切换View代理
                IClientViewProxy proxy = attachmentPanel.getView().getService(IClientViewProxy.class);
                // 更新到前端
                proxy.setFieldProperty(attachmentPanel.getKey(), "v", attachments);
                // 更新到缓存中
                String cacheJsonString = this.getPageCache().get("TampAttCache" + this.getView().getPageId());
                // Merges into any existing per-page map, so entries already cached for other
                // panels are kept; the key includes the page id, so separate pages do not share
                // it.
                Map<String, Object> attachmentInfo = StringUtils.isNotEmpty(cacheJsonString) ? (Map)SerializationUtils.fromJsonString(cacheJsonString, Map.class) : new HashMap();
                attachmentInfo.put(PANEL_ATTACHMENT, attachments);
                cacheJsonString = SerializationUtils.toJsonString(attachmentInfo);
                this.getPageCache().put("TampAttCache" + this.getView().getPageId(), cacheJsonString);
            }
        }
    }


    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        IPageCache cache = this.getView().getService(IPageCache.class);
        // Uses the same key as afterBindData, so the cached attachment list does not outlive the
        // page.
        cache.remove("TampAttCache" + this.getView().getPageId());
    }


    //文件上传
    @Override
    public void upload(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        // Each URL entry is a map describing one uploaded file; all of them are saved in one call
        // under the panel key.
        List<Map<String, Object>> list = new ArrayList<>(attachs.length);
        Map<String, Object> atts = new HashMap<>();
        for (Object attach : attachs) {
            Map<String, Object> map = (Map)attach;
            list.add(map);
        }
        atts.put(PANEL_ATTACHMENT, list);
        String pkId = this.getPageCache().get(FILE_PKID);
        // Saves the files as temporary attachments of this form, keyed by the cached filepkid and
        // tagged "hers".
        AttachmentServiceHelper.saveTempAttachments(this.getView().getFormShowParameter().getFormId(), pkId, "hers", atts);
    }
    //文件删除
    @Override
    public void remove(UploadEvent evt) {
        String pkId = this.getPageCache().get(FILE_PKID);
        Object[] attachs = evt.getUrls();
        // Only the event's first entry is removed, matched by its "uid", so the event must carry
        // at least one entry.
        Map<String, Object> map = (Map)attachs[0];
        AttachmentServiceHelper.remove(this.getView().getFormShowParameter().getFormId(), pkId, map.get("uid"));
    }


    private Long getCustomId(String paramKey) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object param = customParams.get(paramKey);
        // An absent parameter gives 0. A present value must be numeric text, otherwise
        // Long.valueOf throws NumberFormatException; for example "1024" yields 1024L.
        return null != param ? Long.valueOf(param.toString()) : 0L;
    }
}
