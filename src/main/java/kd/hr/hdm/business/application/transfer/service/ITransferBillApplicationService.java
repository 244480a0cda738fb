/*
 * Looks up an appointment-and-removal relation in sihc_appremoverel by dispatch number and
 * employee. getInstance hands out a new anonymous implementation on each call, so all the
 * behaviour lives in the default method.
 */
package kd.hr.hdm.business.application.transfer.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 调动单应用服务
 */
public interface ITransferBillApplicationService {

    static ITransferBillApplicationService getInstance() {
        return new ITransferBillApplicationService() {
        };
    }

    /**
     * 按任免文号和员工查询任免关系，没有时返回 null
     */
    default DynamicObject getAppointRemoveRelObj(String dispatchNum, Long employeeId) {
        // Only the id is loaded, and both filters must match. queryOne gives one record, or null
        // when nothing matches.
        return new HRBaseServiceHelper("sihc_appremoverel").queryOne("id",
            new QFilter[]{new QFilter("dispatchnum", "=", dispatchNum), new QFilter("employee", "=", employeeId)});
    }
}
