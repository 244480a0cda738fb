/* Stand-in of the host platform: base of the HR bill form plug-ins. */
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public class HRCoreBaseBillEdit extends AbstractBillPlugIn {
}
