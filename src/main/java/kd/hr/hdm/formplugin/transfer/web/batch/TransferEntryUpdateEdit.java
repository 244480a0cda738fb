package kd.hr.hdm.formplugin.transfer.web.batch;

import java.util.Arrays;
import java.util.List;

/**
 * 批量调动分录修改
 */
public class TransferEntryUpdateEdit {

    /**
     * 分录行传给单行编辑页面（entryparam）时按值形态转换的字段
     */
    public static final List<String> DYNAMICOBJECT_COVERT_FIELDLIST = Arrays.asList("ermanfile", "bemployee", "affaction",
            "borg", "bcompany", "bposition", "bstposition", "bjob", "bbaselocation", "bpostpattern",
            "aorg", "acompany", "aposition", "astposition", "ajob", "abaselocation", "ajoblevel", "ajobgrade", "postpattern",
            "plandate", "realitydate", "transferoutlastdate", "transferreason", "appdispatchnum", "transferstatus");
}
