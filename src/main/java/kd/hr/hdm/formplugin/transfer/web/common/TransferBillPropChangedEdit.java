/*
 * Plugin shared by transfer bill forms that routes field changes and basedata picker events.
 * registerListener attaches this class as a before-F7 listener on the person field, only for the
 * "out" and "batch" menu flags, and always on nine target-side basedata fields. beforeF7Select
 * then hands every picker event to TransferBeforeF7SelectService. propertyChanged delegates to
 * EntryPropertyChangedHandler and, when the person changes, clears every extension field.
 * confirmCallBack resolves the cross-date and dispatch-number prompts.
 */
package kd.hr.hdm.formplugin.transfer.web.common;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.ISVInfo;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.ISVServiceHelper;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.hr.hdm.common.transfer.util.TransferCommonUtil;
import kd.hr.hdm.common.util.PropertyUtil;
import kd.hr.hdm.formplugin.transfer.web.common.propertychange.EntryPropertyChangedHandler;

/**
 * @Description 调动申请 元数据配置表单 表单插件
 * 调动单据属性变化处理
 */
public class TransferBillPropChangedEdit extends HRCoreBaseBillEdit implements BeforeF7SelectListener{
	private static final Log LOGGER = LogFactory.getLog(TransferBillPropChangedEdit.class);

    @Override
	public void registerListener(EventObject arg) {
		super.registerListener(arg);
		String menuFlag = getMenuFlag();
		// The person picker filter applies only to the transfer-out and batch entry points. Other
		// menu flags leave ermanfile unfiltered.
		if("out".equals(menuFlag) || "batch".equals(menuFlag)){
			BasedataEdit personF7 = this.getView().getControl("ermanfile");
			personF7.addBeforeF7SelectListener(this);
		}

        IFormView formView = this.getView();
		// Each key must exist on the form as a BasedataEdit control, because the listener is added
		// without a null check.
		List<String> baseDataFields = Lists.newArrayList("aposition", "aorg", "abaselocation", "ajoblevel", "ajobgrade",
                "ajob", "acompany", "astposition", "affaction");
		baseDataFields.forEach(baseDataField -> {
			BasedataEdit baseData = formView.getControl(baseDataField);
			baseData.addBeforeF7SelectListener(this);
		});
	}

	@Override
	public void propertyChanged(PropertyChangedArgs args) {
	    IFormView view = this.getView();
        IDataModel model = this.getModel();
        try {
            // The handler returns an action chosen from the changed property and applies it to the
            // view and model. Exceptions are logged and swallowed so that extension-field clearing
            // below still runs.
            EntryPropertyChangedHandler.getInstance()
                    .propertyChange(args)
                    .accept(view, model);
        }catch (Exception exception){
            LOGGER.error("TransferBillPropChangedEdit propertyChanged error:", exception);
        }
        clearExFieldIfChangeErmanFile(args);

	}
    /**
     * Runs only when ermanfile changes. It sets to null every property that PropertyUtil treats as
     * an extension field for the current ISV, so values tied to the previous person are not kept.
     * Failures are logged without interrupting the edit.
     */
    private void clearExFieldIfChangeErmanFile(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        if (!"ermanfile".equals(name)) {
            return;
        }
        try {
            DataEntityPropertyCollection properties = this.getModel().getDataEntity().getDynamicObjectType().getProperties();
            ISVInfo isvInfo = ISVServiceHelper.getISVInfo();
            for (IDataEntityProperty property : properties) {
                String key = property.getName();
                if (PropertyUtil.isExtProperty(key, isvInfo)) {
                    this.getModel().setValue(key, null);
                }
            }
        } catch (Exception exception) {
            LOGGER.error("handleExFieldIfChangeErmanFile propertyChanged error:", exception);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        if ("callback_crossdate".equals(messageBoxClosedEvent.getCallBackId())) {
            // Cancelling the cross-date prompt empties plandate, realitydate and
            // transferoutlastdate.
            if (messageBoxClosedEvent.getResult() == MessageBoxResult.Cancel) {
                Arrays.asList("plandate", "realitydate", "transferoutlastdate")
                        .forEach(field -> this.getModel().setValue(field, null));
            }
        }
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if ("appdispatchnum".equals(callBackId)){
            MessageBoxResult result = messageBoxClosedEvent.getResult();
            // On Yes, the cached appremoverel id is parsed and written to the model. The cache
            // must hold a numeric string here, or Long.parseLong throws.
            if(MessageBoxResult.Yes == result){
                String appRemRelIdStr = this.getPageCache().get("appremoverel");
                long appRemRelId = Long.parseLong(appRemRelIdStr);
                this.getModel().setValue("appremoverel",appRemRelId);
            }
            // The prop_change_save cache entry is removed whichever answer was given.
            this.getPageCache().remove("prop_change_save");

        }
    }

	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
	    TransferBeforeF7SelectService.getInstance().beforeF7SelectEventHandler(this.getModel(), this.getView(), beforeF7SelectEvent);
    }


    /**
     * The caller's menuflag custom parameter wins, and TransferCommonUtil derives the flag from
     * the view only when that parameter is empty.
     */
    private String getMenuFlag(){
		FormShowParameter param = this.getView().getFormShowParameter();
		// 取上个页面传过来的授权标识
		Map<String, Object> customParams = param.getCustomParams();
		String menuflag = (String) customParams.get("menuflag");
		if(ObjectUtils.isEmpty(menuflag)){
			menuflag = TransferCommonUtil.getMenuflagStr(this.getView());
		}
		return menuflag;
	}

}
