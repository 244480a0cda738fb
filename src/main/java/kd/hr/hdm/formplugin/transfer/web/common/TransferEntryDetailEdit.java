/*
 * Edits one row of a batch transfer in a child form opened from a parent list. On binding, values
 * passed in the "entryparam" custom parameter are copied into the model, including parent-row
 * extension properties. The row index and update flag are cached in the page cache. Clicking
 * baritemap validates the data, then either updates the entry through ITransferBatchEntryService
 * in the wftask app or returns the data to the parent, and closes. A close without saving also
 * returns row, update flag and data; the "save" cache flag stops a second return after a save.
 */
package kd.hr.hdm.formplugin.transfer.web.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ISVInfo;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.ISVServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.service.ITransferBatchEntryService;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.business.domain.transfer.service.ITransferValidatorService;
import kd.hr.hdm.business.domain.transfer.service.impl.BatchTransferExtendServiceImpl;
import kd.hr.hdm.common.transfer.util.TransferJudgementUtil;
import kd.hr.hdm.common.util.PropertyUtil;
import kd.hr.hdm.formplugin.transfer.web.batch.TransferEntryUpdateEdit;
import kd.sdk.hr.hdm.business.transfer.IBatchTransferExtendService;

/**
 * hdm
 * 异动批量变更form
 */
public class TransferEntryDetailEdit extends HRCoreBaseBillEdit {

    /**
     * Records failures while copying the entry parameter and extension properties.
     */
    private static final Log LOGGER = LogFactory.getLog(TransferEntryDetailEdit.class);

    /**
     * Written to transfertype on every new record created by this form.
     */
    private static final long BATCHTRANSFER_TYPEID = 1563784896172811264L;

    // 初始化新增行默认为-1
    private static final String ADDDEFAULT_ROW = "-1";

    // 初始化新增行修改状态默认为0（无修改）
    private static final String ADDDEFAULT_UPDATESTATUS = "0";

    //行
    private static final String ROW = "row";

    /**
     * Page cache key under which the row's update flag is kept between events.
     */
    private static final String UPDATE = "update";

    @Override
    public void afterCreateNewData(EventObject e) {
        // New data is always marked with the batch transfer type, whatever the opener passed.
        IDataModel model = this.getModel();
        //设置异动类型为批量异动
        model.setValue("transfertype", BATCHTRANSFER_TYPEID);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        IDataModel model = this.getModel();
        try {
            // Without an "entryparam" custom parameter nothing is copied, and the model keeps its
            // defaults.
            Map<String, Object> param = (Map<String, Object>) this.getView().getFormShowParameter()
                    .getCustomParam("entryparam");
            if(param == null) {
                return;
            }
            // The org parameter must be a JSON object carrying an id; the id alone is written to
            // the org field.
            JSONObject org = (JSONObject) param.get("org");
            Long id = org.getLong("id");
            model.setValue("org", id);
            // For an added row, the row key becomes "-1", the update flag "0", billno comes from
            // ebillno, and the code rule flag is "true". The return skips the field copying below.
            if("1".equals(param.get("isAdd"))) {
                //新增
                this.getView().getPageCache().put(ROW,ADDDEFAULT_ROW);
                this.getView().getPageCache().put(UPDATE,ADDDEFAULT_UPDATESTATUS);
                String ebillno = (String) param.get("ebillno");
                model.setValue("billno",ebillno);
                this.getView().getPageCache().put("late_aftercreatenewdate_to_afterbinddateAbstractCodeRule","true");
                return;
            }

            // For an existing row, billno and the code rule flag "false" are set only when ebillno
            // is not empty.
            if(!HRObjectUtils.isEmpty(param.get("ebillno"))){
                this.getView().getPageCache().put("late_aftercreatenewdate_to_afterbinddateAbstractCodeRule","false");
                model.setValue("billno",param.get("ebillno"));}

            // Each listed field is copied by its shape: a JSON object with an id gives the id, one
            // without an id gives its zh_CN text, arrays are skipped, and anything else is written
            // as is.
            for (String field : TransferEntryUpdateEdit.DYNAMICOBJECT_COVERT_FIELDLIST) {
                Object tempField = param.get(field);
                if (tempField instanceof JSONObject) {
                    JSONObject fieldJson = (JSONObject) tempField;
                    Long dataId = fieldJson.getLong("id");
                    if(dataId==null){
                        // 去掉国际化结构
                        Object fieldName = fieldJson.get("zh_CN");
                        model.setValue(field, fieldName);
                        continue;
                    }
                    model.setValue(field, dataId);
                    continue;
                }
                if (tempField instanceof JSONArray) {
                    continue;
                }
                model.setValue(field, param.get(field));
            }
            // The row index arrives as an Integer and is cached as text, so a missing row is
            // cached as "null".
            Integer row = (Integer) param.get("row");
            this.getView().getPageCache().put(ROW,String.valueOf(row));
            String update = (String) param.get("update");
            this.getView().getPageCache().put(UPDATE,update);
            // Only the zh_CN text of the multi-language description is written into the model.
            JSONObject description = (JSONObject) param.get("description");
            model.setValue("description", description.get("zh_CN"));

            JSONObject creator = (JSONObject) param.get("creator");
            Long creatorId = creator.getLong("id");
            model.setValue("creator", creatorId);
            String createtime = (String) param.get("createtime");
            // Timestamps must match yyyy-MM-dd HH:mm:ss; a text that fails to parse throws, and
            // the catch below ends binding there.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parsecreatetime = simpleDateFormat.parse(createtime);
            model.setValue("createtime", parsecreatetime);

            JSONObject modifier =  (JSONObject) param.get("modifier");
            Long modifierId = modifier.getLong("id");
            model.setValue("modifier", modifierId);
            String modifytime = (String) param.get("modifytime");
            Date parsemodifytime = simpleDateFormat.parse(modifytime);
            model.setValue("modifytime", parsemodifytime);

            // 处理动态属性，写在格式化json对象后
            handleExtProp(row);

            // 截取参数数据处理 - 扩展服务点
            PluginProxy<IBatchTransferExtendService> pluginProxy = PluginProxy.create(new BatchTransferExtendServiceImpl(), IBatchTransferExtendService.class, IBatchTransferExtendService.class.getName(), null);
            // The extension point receives the raw parameter map and the model; the returned empty
            // string is not used.
            pluginProxy.callReplaceIfPresent(service -> {
                service.extendTransferEntryBeforeBindData(param, model);
                return "";
            });
        } catch (Exception ex) {
            LOGGER.error("beforeBindData ex", ex);
        }
    }


    // 将父页面分录行中的扩展属性值带到当前页面
    private void handleExtProp(Integer row){
        try{
            // With no row index or no parent view, there is no source row to copy from.
            if(row==null||this.getView().getParentView()==null){
                return;
            }
            DynamicObjectCollection entry = this.getView().getParentView().getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");

            // The row must exist in the parent entry: for example, row 2 needs at least 3 entries.
            if(entry!=null&&entry.size()>=row+1){
                DynamicObject rowDy = entry.get(row);
                ISVInfo isvInfo = ISVServiceHelper.getISVInfo();
                DataEntityPropertyCollection properties = this.getModel().getDataEntity().getDynamicObjectType().getProperties();
                DataEntityPropertyCollection props = rowDy.getDynamicObjectType().getProperties();
                for(IDataEntityProperty property:properties){
                    String key = property.getName();
                    // Only extension properties, as judged against the current ISV info, are
                    // copied, and only when the parent row's type also declares them.
                    if(PropertyUtil.isExtProperty(key, isvInfo)){
                        if(!props.containsKey(key)){
                            continue;
                        }
                        this.getModel().setValue(key,rowDy.get(key));
                    }
                }
            }

        }catch (Exception ex){
            // Failures are logged and not rethrown, so binding goes on without the extension
            // values.
            LOGGER.error("handleExtProp ex",ex);
        }
    }



    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Routes clicks on baritemap to beforeItemClick and itemClick.
        this.addItemClickListeners(new String[] {"baritemap"});
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        if (evt.getItemKey().equals("baritemap")) {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            // 写入数据前校验，校验不通过就不写入数据
            DataDiv dataDiv = new DataDiv(dataEntity, new ValidateContext());
            Object bemployeeId = dataEntity.get("bemployee.id");
            // 外部数据校验
            ITransferValidatorService.getInstance().validateExteranlProfileAndChgRecord(Collections.singletonList(bemployeeId)).test(Collections.singletonList(dataDiv));
            // 业务字段的生效日期是否发生变化
            ITransferValidatorService.getInstance().validateBusinessFieldEffectDate("0", "","hdm_transfer_org_createdate_savevalidate","hdm_transfer_company_createdate_savevalidate").test(Collections.singletonList(dataDiv));
            // 基础资料状态
            ITransferValidatorService.getInstance().validateBaseDataEnable(ResManager.loadKDString("保存","","")).test(Collections.singletonList(dataDiv));

            // Any collected result shows every message and cancels the click, so itemClick does
            // not save or return the data.
            if (dataDiv.getValidatorContext().getValidateResult().size() > 0) {
                this.getView().showErrorNotification(dataDiv.getValidatorContext().map2String());
                evt.setCancel(true);
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        IFormView view = this.getView();
        String appId = view.getFormShowParameter().getAppId();
        if (evt.getItemKey().equals("baritemap")) {
            // In the wftask app the row is persisted directly; elsewhere the data goes back to the
            // parent, marked not to be deleted.
            if ("wftask".equals(appId)) {
                saveWFAuditingBill();
            } else {
                String row = this.getPageCache().get(ROW);

                Map<String, Object> cacheParam = new HashMap<>();
                cacheParam.put(ROW, row);
                cacheParam.put("deleteEntry", Boolean.FALSE);
                cacheParam.put("data",this.getModel().getDataEntity());
                // The "save" flag is set before the close below, so beforeClosed will not return
                // the data a second time.
                this.getPageCache().put("save","1");
                this.getView().returnDataToParent(cacheParam);
            }
            // The form closes after either branch.
            this.getView().close();
        }
    }

    /**
     * 审批流动来的单据，保存单据
     */
    private void saveWFAuditingBill() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // The entry is updated first, then the parent refreshes and the action is sent so that it
        // shows the stored values.
        ITransferBatchEntryService.getInstance().update(dataEntity);

        IFormView parentView = this.getView().getParentView();
        parentView.invokeOperation("refresh");
        getView().sendFormAction(parentView);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Turning off the data change check lets the form close without a prompt about unsaved
        // edits.
        e.setCheckDataChange(false);
        String save = this.getPageCache().get("save");
        if(save!=null&&save.equals("1")){
            //如果是保存时候的关闭不需要再次回传数据
            return;
        }

        // A close without saving still returns row, update flag and current data to the parent,
        // but without a deleteEntry key.
        String row = this.getPageCache().get(ROW);
        String update = this.getPageCache().get(UPDATE);
        Map<String, Object> cacheParam = new HashMap<>();
        cacheParam.put(ROW, row);
        cacheParam.put(UPDATE, update);
        cacheParam.put("data",this.getModel().getDataEntity());
        this.getView().returnDataToParent(cacheParam);
    }

    @Override
    public void afterBindData(EventObject arg) {
        super.afterBindData(arg);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // Only in edit status is the allowed date range of the bill's fields set, passing 0 to the
        // service's setter.
        if (TransferJudgementUtil.EDIT.test(status)) {
            ITransferBillService.getInstance().setTransferBillDateRange().accept(getView(), getModel(), 0);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
    }
}
