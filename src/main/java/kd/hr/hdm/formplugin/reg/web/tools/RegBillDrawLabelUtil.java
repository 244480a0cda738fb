/*
 * Builds a status label for a bill. The label text comes from RegBillStatusEnum, and the
 * foreground, background and border colours are chosen per status code. Every label gets a 1px
 * solid border and 2px by 8px padding.
 */
package kd.hr.hdm.formplugin.reg.web.tools;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hdm.common.reg.enums.RegBillStatusEnum;
import kd.sdk.annotation.SdkDeprecated;

public class RegBillDrawLabelUtil {
    @SdkDeprecated
    public static LabelAp setAuditStatusLabelWithColorful(String labelName, String labelValue) {
        LabelAp statusLabel = new LabelAp();
        statusLabel.setKey(labelName);
        statusLabel.setName(new LocaleString(RegBillStatusEnum.getName(labelValue)));
        Style style = new Style();
        Border border = new Border();
        String borderColor = "";
        style.setBorder(border);
        switch (labelValue) {
            case "PPC":
            case "B":
            case "D":
                // 276FF5 前景色 F2F9FF 背景色
                statusLabel.setForeColor("#276FF5");
                statusLabel.setBackColor("#F2F9FF");
                borderColor = "#85B8FF";
                break;
            case "G":
                // 前景色FF991C , 背景色FFFBF2
                statusLabel.setForeColor("#FF991C");
                statusLabel.setBackColor("#FFFBF2");
                borderColor = "#FFCB78";
                break;
            case "F":
            case "A":
                // 666666前景色 ,F5F5F5背景色
                statusLabel.setForeColor("#666666");
                statusLabel.setBackColor("#F5F5F5");
                borderColor = "#CCCCCC";
                break;
            case "C":
                // 1BA854 前景色,F2FFF5背景色
                statusLabel.setForeColor("#1BA854");
                statusLabel.setBackColor("#F2FFF5");
                borderColor = "#6DD18E";
                break;
            case "E":
                //FB2323前景色,FFF2F4背景色
                statusLabel.setForeColor("#FB2323");
                statusLabel.setBackColor("#FFF2F4");
                borderColor = "#FF8088";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + labelValue);
        }
        // The border value is width, style and colour joined by underscores; for "C" this gives
        // "1px_solid_#6DD18E" on all four sides.
        String borderValue = "1px_solid_" + borderColor;
        border.setTop(borderValue);
        border.setBottom(borderValue);
        border.setLeft(borderValue);
        border.setRight(borderValue);
        style.setBorder(border);
        Padding padding =new Padding();
        // Vertical padding is 2px and horizontal padding is 8px, applied together with the border
        // through the same Style.
        padding.setTop("2px");
        padding.setBottom("2px");
        padding.setLeft("8px");
        padding.setRight("8px");
        style.setPadding(padding);
        statusLabel.setStyle(style);
        return statusLabel;
    }
}
