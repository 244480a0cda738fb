package kd.hr.hdm.formplugin.transfer.web.billin;

import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;

/**
 * @Description 调入单 元数据配置表单 表单插件
 */
public class TransferInBillEdit extends HRCoreBaseBillEdit {
}
