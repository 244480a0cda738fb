/* Stand-in of the host platform: base of mobile bill form plug-ins. */
package kd.bos.bill;

public abstract class AbstractMobBillPlugIn extends AbstractBillPlugIn {
}
