/*
 * Example: does the host's part for the mobile batch part-time approval. It stores a few employee
 * files and a batch part-time bill with five entry rows, opens the bill's mobile approval form
 * (BatchParttimeAuditMobEdit) inside the host's approval page, taps "more_btn" and prints what the
 * page shows: the titles, the count label, and each form shown with its rows.
 */
package kd.hr.hdm.example;

import java.text.SimpleDateFormat;

import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Host;
import kd.bos.host.HostView;
import kd.bos.host.Meta;
import kd.bos.host.Store;

public class BatchParttimeApprovalExample {

    public static void main(String[] args) throws Exception {
        Host.reset();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        DynamicObject org = Meta.newObject("haos_adminorghr");
        org.set("name", "研发部");
        Store.save(org);

        DynamicObject bill = Meta.newObject("hdm_batchparttime");
        bill.set("billno", "BPT-0001");
        bill.set("billstatus", "D");
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("entryentity");
        String[] names = {"张三", "李四", "王五", "赵六", "钱七"};
        for (int i = 0; i < names.length; i++) {
            DynamicObject file = Meta.newObject("hspm_ermanfile");
            file.set("number", "E00" + (i + 1));
            file.set("name", names[i]);
            Store.save(file);
            DynamicObject row = rows.addNew();
            row.set("partperson", file.getPkValue());
            row.set("aadminorg", org.getPkValue());
            row.set("effectdate", day.parse("2027-01-0" + (i + 1)));
        }
        Store.save(bill);

        HostView approvalPage = Host.open("wf_approvalbill_mob", null);
        MobileBillShowParameter parameter = new MobileBillShowParameter();
        parameter.setFormId("hdm_batchparttime_mob");
        parameter.setPkId(bill.getPkValue());
        HostView page = Host.open(parameter, approvalPage);
        page.click("more_btn");

        System.out.println("approval page title: " + approvalPage.getText("billname"));
        System.out.println("applierimg visible: " + approvalPage.isVisible("applierimg"));
        System.out.println("count_num: " + page.getText("count_num"));
        System.out.println("more_flex visible: " + page.isVisible("more_flex"));
        for (HostView shown : page.getShownForms()) {
            System.out.println("shown " + shown.getFormShowParameter().getFormId() + " ("
                    + shown.getFormShowParameter().getOpenStyle().getShowType() + "), title "
                    + (shown.isVisible("title_flex") ? shown.getText("title_label") : "hidden") + ":");
            for (DynamicObject card : shown.getModel().getEntryEntity("entryentity")) {
                System.out.println("  " + card.getString("partperson.name") + "  "
                        + card.getString("aadminorg.name") + "  " + day.format(card.getDate("effectdate")));
            }
        }
    }
}
