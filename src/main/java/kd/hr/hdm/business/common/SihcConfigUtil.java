/*
 * Reports whether cadre appointment (Sihc) is switched on: it is true as soon as any
 * hdm_sihcconfig record has enablesihc set.
 */
package kd.hr.hdm.business.common;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 干部任免（Sihc）启用参数
 */
public class SihcConfigUtil {

    private SihcConfigUtil() {
    }

    public static boolean enableSihc() {
        return new HRBaseServiceHelper("hdm_sihcconfig").isExists(new QFilter("enablesihc", "=", Boolean.TRUE));
    }
}
