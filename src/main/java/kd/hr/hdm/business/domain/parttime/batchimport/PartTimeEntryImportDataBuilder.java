package kd.hr.hdm.business.domain.parttime.batchimport;

import kd.hr.hdm.business.common.batch.EntryImportDataBuilder;

/**
 * 批量兼职分录导入数据的构造
 */
public class PartTimeEntryImportDataBuilder extends EntryImportDataBuilder {
}
