/*
 * Runs each time the form binds data: it checks whether any hdm_batchregbill record exists and,
 * when none does, enables the import template hdm_batchregbill_updateandnew_impttpl. Any failure
 * in the query or in enabling is logged as a warning and swallowed, so the form still opens.
 */
package kd.hr.hdm.formplugin.reg.web.batch;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hies.api.HRImExptTemplateServiceHelper;

/**
 * 尚无批量单据时启用批量单据导入模板
 */
public class BatchRegSwitchPlugin extends AbstractFormPlugin {

	private static final Log LOGGER = LogFactory.getLog(BatchRegSwitchPlugin.class);

	@Override
	public void afterBindData(EventObject arg) {
		try {
			HRBaseServiceHelper batchBillService = new HRBaseServiceHelper("hdm_batchregbill");
			//1=1是条件判断永远为真的表达式
			QFilter filter = QFilter.of("1=1");
			//是否已存在任意批量单据
			boolean exists = batchBillService.isExists(filter);
			// Once any batch bill exists, this plugin no longer touches the template.
			if (!exists) {
				//初始化 ArrayList实例，其初始大小为1。
				List<String> tplNumbers = new ArrayList<>(1);
				// 启用批量单据导入模板
				tplNumbers.add("hdm_batchregbill_updateandnew_impttpl");
				HRImExptTemplateServiceHelper.enableEntryTemplate(tplNumbers);
			}
		} catch (Exception ex) {
			LOGGER.warn("查询失败 errmsg:{}", ex.getMessage(), ex);
		}
	}
}
