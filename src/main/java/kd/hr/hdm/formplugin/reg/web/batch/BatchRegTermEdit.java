/*
 * Drives the confirm button of the terminate-process dialog for a batch bill whose id arrives as
 * the custom parameter "id". beforeClick re-reads the bill and cancels the press with an error
 * when its status or entries forbid termination. click then checks the reason length and sets the
 * bill's status and termination fields. It terminates and syncs the child bills of eligible
 * entries, saves the bill, then refreshes the parent and closes. The two handlers query the bill
 * separately and share no state.
 */
package kd.hr.hdm.formplugin.reg.web.batch;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.reg.domain.repository.bill.HDMRegBaseBillRepository;
import kd.hr.hdm.business.reg.domain.service.bill.IBatchRegBillService;
import kd.hr.hdm.business.reg.domain.service.bill.IPersonAboutService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.common.reg.enums.RegBillStatusEnum;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;
import kd.hr.hdm.common.transfer.util.ObjectUtils;

/**
 * 终止流程按钮事件
 */
public class BatchRegTermEdit extends AbstractFormPlugin {

	/**
	 * The confirm button: registered in registerListener and matched in beforeClick and click.
	 */
	private static final String KEY_OK = "btnok";
	private static final Log LOGGER = LogFactory.getLog(BatchRegTermEdit.class);

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// 注册界面控件事件
		this.addClickListeners(KEY_OK);
	}

	/**
	 * 终止校验处理
	 */
	@Override
	public void beforeClick(BeforeClickEvent evt) {
		super.beforeClick(evt);
		String key = ((Control) evt.getSource()).getKey();

		// 确定
		if (HRStringUtils.equals(KEY_OK, key)) {
			// 校验分录
			checkTermination(evt);
		}

	}

	/**
	 * 终止处理
	 */
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control source = (Control) evt.getSource();
		if (StringUtils.equals(source.getKey(), KEY_OK)) {
			// A reason over 255 characters shows an error and leaves the dialog open with nothing
			// changed.
			if (validateMustInputAndLength()) {
				Long billId = HRJSONUtils
						.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("id"));
				DynamicObject batchBillDy = IBatchRegBillService.getInstance().queryOne(
						"termuser,termdate,termreason,billstatus,auditstatus,entryentity.id,entryentity.regstatus,entryentity.syncstatus",
						billId);
				DynamicObjectCollection entryDyCollection = batchBillDy.getDynamicObjectCollection("entryentity");
				// 修改主单状态
				String billstatus = batchBillDy.getString("billstatus");
				// For codes B, D or G both bill and audit status become F and the workflow
				// instance is abandoned. For C only the audit status becomes F. Any other status
				// is kept, but the termination fields below are still set.
				if ("B".equals(billstatus) || "D".equals(billstatus) || "G".equals(billstatus)) {
					batchBillDy.set("billstatus", "F");
					batchBillDy.set("auditstatus", "F");
					// 撤销工作流
					terminateWorkFlow(batchBillDy);
				} else if ("C".equals(billstatus)) {
					batchBillDy.set("auditstatus", "F");
				}
				// Reason, time and current user are captured once and reused on the batch bill and
				// every child bill, so all carry the same termination stamp.
				String reason = (String) this.getModel().getValue("termreason");
				Date date = new Date();
				long currUserId = RequestContext.get().getCurrUserId();
				batchBillDy.set("termuser", currUserId);
				batchBillDy.set("termdate", date);
				batchBillDy.set("termreason", reason);

				// 既非不予转正也非已转正的子单id
				List<Long> successPkIds = entryDyCollection.stream().filter(
						temp -> !RegBusinessStatusEnum.REJECT_REG.getCode().equals(temp.getString("regstatus"))
								&& !RegBusinessStatusEnum.ALREADY_REGED.getCode().equals(temp.getString("regstatus")))
						.map(o -> o.getLong("id")).collect(Collectors.toList());

				// 查询子单
				DynamicObject[] bills = getBillsByPks(successPkIds);

				// Entry ids are used directly as child bill ids, excluding entries whose regstatus
				// is REJECT_REG or ALREADY_REGED. When no bill is found, the error shows on the
				// parent, which is refreshed, and the dialog closes without saving the batch bill.
				if (bills == null || bills.length < 1) {
					IFormView view = this.getView();
					IFormView parentView = view.getParentView();
					this.getView().getParentView().showErrorNotification(
							ResManager.loadKDString("终止失败：分录中没有满足终止要求的数据。", "RegTermPlugin_10", "hr-hdm-formplugin"));
					// The parent is refreshed and the pending action sent to it before closing, so
					// the parent list shows the result.
					parentView.invokeOperation("refresh");
					view.sendFormAction(parentView);
					this.getView().close();
					return;
				}

				List<DynamicObject> successDys = new ArrayList<>(bills.length);
				// Only bills whose primary key is in successPkIds receive the stamp and are passed
				// to the termination service.
				for (DynamicObject bill : bills) {
					if (successPkIds.contains(bill.getPkValue())) {
						bill.set("termreason", reason);
						bill.set("termdate", date);
						bill.set("termuser", currUserId);
						bill.set("modifytime", date);
						successDys.add(bill);
					}
				}
				// 终止子单
				IRegBillService.getInstance().doBatchTerminateProcess(
						successDys.toArray(new DynamicObject[successDys.size()]));

				// 终止后同步
				successDys.forEach(dy -> {
					// Each child bill is synced separately after the batch termination; an
					// exception here stops before the batch bill is saved.
					IPersonAboutService.getInstance().syncHPFSAfterTerminate(dy);
				});

				// 修改主单
				IBatchRegBillService.getInstance().update(new DynamicObject[] {batchBillDy});
				IFormView view = this.getView();
				IFormView parentView = view.getParentView();
				this.getView().getParentView().showSuccessNotification(
						ResManager.loadKDString("终止成功。", "RegTermPlugin_11", "hr-hdm-formplugin"));
				parentView.invokeOperation("refresh");
				view.sendFormAction(parentView);
				this.getView().close();

			}
		}
	}

	/**
	 * 校验终止原因长度
	 *
	 * @return 校验是否通过
	 */
	private boolean validateMustInputAndLength() {
		// An empty reason passes; a reason of 256 characters fails.
		String termReason = String.valueOf(this.getModel().getValue("termreason"));
		if (!StringUtils.isEmpty(termReason) && termReason.length() > 255) {
			this.getView().showErrorNotification(
					ResManager.loadKDString("字段“终止流程原因”输入长度应小于255字符。", "RegTermPlugin_1", "hr-hdm-formplugin"));
			return false;
		}
		return true;
	}

	/**
	 * 查询子单信息
	 *
	 * @param successPkIds 子单id
	 * @return 子单
	 */
	private DynamicObject[] getBillsByPks(List<Long> successPkIds) {
		// Includes the termination fields that click writes before handing the bills to the
		// termination service.
		String selectProperties =
			"billstatus,person,org,billno,ermanfile,probation,affaction,probationunit,probationex,probationunitex,"
			+ "auditstatus,regbilltype,billstatus,regstatus,entrydate,effectdate,ismobile,bemployee,regcategory,"
			+ "termreason,termdate,termuser,modifytime,preactualdate,postponeprobation,regcomment";

		return HDMRegBaseBillRepository.getInstance()
			.query(selectProperties, new QFilter[] {new QFilter("id", "in", successPkIds)});
	}

	/**
	 * 校验分录
	 */
	private void checkTermination(BeforeClickEvent evt) {
		Long billId = HRJSONUtils
			.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("id"));
		// Reads only status and entry fields; when no bill is found the click proceeds with no
		// message.
		DynamicObject batchBillDy = IBatchRegBillService.getInstance()
			.queryOne("billstatus,entryentity.id,entryentity.regstatus,entryentity.syncstatus", billId);

		if (ObjectUtils.isEmpty(batchBillDy)) {
			return;
		}
		// Each branch may set a message; a non-empty message at the end cancels the click.
		String billStatus = batchBillDy.getString("billstatus");
		String message = "";
		// 校验主单
		// 是否暂存
		if (RegBillStatusEnum.TEMPSTORAGE.getCode().equals(billStatus)) {
			message = ResManager.loadKDString("检测到当前单据状态为“暂存”，无需终止流程。", "RegTermPlugin_5", "hr-hdm-formplugin");
		} else if (RegBillStatusEnum.APPROVEREJECTED.getCode().equals(billStatus)) {
			// 是否审批不通过
			message = ResManager.loadKDString("检测到当前单据状态为“审批不通过”，不可终止流程。", "RegTermPlugin_6", "hr-hdm-formplugin");
		} else if (RegBillStatusEnum.ABANDONED.getCode().equals(billStatus)) {
			// 是否已废弃
			message = ResManager.loadKDString("检测到当前单据状态为“已废弃”，不可终止流程。", "RegTermPlugin_7", "hr-hdm-formplugin");
		} else if (RegBillStatusEnum.APPROVEPASSED.getCode().equals(billStatus)) {
			// 审批通过时校验分录的转正状态和同步状态
			DynamicObjectCollection entryDyCollection = batchBillDy.getDynamicObjectCollection("entryentity");

			// An approved bill with no entries passes with no message.
			if (ObjectUtils.isEmpty(entryDyCollection)) {
				return;
			}
			// listSync holds entries pending to take effect whose syncstatus is "-1"; listReg
			// holds every pending entry. For example, one pending entry with syncstatus "-1" plus
			// one already regularised gives listSync size 1, so the first message is set.
			List<DynamicObject> listSync = entryDyCollection.stream()
					.filter(o -> RegBusinessStatusEnum.REG_PENDINGTOBEVALID.getCode()
							.equals(o.getString("regstatus")) && "-1".equals(o.getString("syncstatus")))
					.collect(Collectors.toList());

			List<DynamicObject> listReg = entryDyCollection.stream()
					.filter(o -> RegBusinessStatusEnum.REG_PENDINGTOBEVALID.getCode()
							.equals(o.getString("regstatus")))
					.collect(Collectors.toList());
			if (listSync.size() > 0) {
				message = ResManager.loadKDString("检测到当前单据中有人员的转正状态为“转正待生效”且同步人员状态为“同步中”，"
						+ "不可终止流程。", "RegTermPlugin_8", "hr-hdm-formplugin");
			}
			// listSync is a subset of listReg, so at most one of these two messages can be set.
			if (listReg.size() == 0) {
				message = ResManager.loadKDString("检测到当前单据状态为“审批通过”，且待转正人员的转正状态均为“已转正”或"
						+ "“不予转正”，不可终止流程。", "RegTermPlugin_9", "hr-hdm-formplugin");
			}
		}

		// 提示消息
		if (!ObjectUtils.isEmpty(message)) {
			this.getView().showErrorNotification(message);
			evt.setCancel(true);
		}
	}
	/**
	 * 终止流程，撤销工作流
	 *
	 * @param dy 批量单据
	 */
	private void terminateWorkFlow(DynamicObject dy) {
		// The batch bill id serves as the workflow business key; a null or 0 instance id means
		// there is nothing to abandon.
		String billId = dy.get("id").toString();
		Long instanceId = WorkflowServiceHelper.getProcessInstanceIdByBusinessKey(billId);
		if (Objects.isNull(instanceId) || instanceId.equals(0L)) {
			return;
		}
		try {
			LOGGER.info("BatchRegbill terminate work flow , instanceid : [{}]", instanceId);
			// Abandons with not-supported propagation, outside any current transaction; errors are
			// only logged, so termination continues even if abandoning fails.
			try (TXHandle txHandle = TX.notSupported()) {
				WorkflowServiceHelper.abandon(instanceId);
			}
		} catch (Exception exception) {
			LOGGER.error(exception);
		}
	}
}
