/*
 * Expands and collapses five numbered groups of extra fields on a mobile batch transfer detail
 * page. Each group n has expand controls lbl_down n, vector_down n and panel_down n, collapse
 * controls lbl_up n, vector_up n and panel_up n, and a field section more_field_flex n. All these
 * controls share the click handler, which reads n from the last character of the control key.
 * After binding, group 1 starts expanded and groups 2 to 5 start collapsed.
 */
package kd.hr.hdm.formplugin.transfer.mobile.apply;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;

/**
 * 移动端-批量调动信息详情的展开与收起
 */
public class BatchTransferInfoDetailEdit extends AbstractMobBillPlugIn {

    private static final String
        LBL_DOWN = "lbl_down",LBL_UP = "lbl_up",
        VECTOR_DOWN = "vector_down", VECTOR_UP = "vector_up",
        PANEL_DOWN = "panel_down", PANEL_UP = "panel_up",
        MORE_FIELD_FLEX = "more_field_flex";
    /**
     * Every listed key must name a control of the matching type on the form, since each one is
     * cast and given a click listener.
     */
    private static final List<String> labelApKey = Lists.newArrayList("lbl_down1", "lbl_down2",
        "lbl_down3","lbl_down4","lbl_down5", "lbl_up1","lbl_up2","lbl_up3","lbl_up4","lbl_up5");
    private static final List<String> vectorApKey = Lists.newArrayList("vector_down1", "vector_down2",
        "vector_down3","vector_down4","vector_down5", "vector_up1","vector_up2","vector_up3","vector_up4","vector_up5");
    private static final List<String> panelApKey = Lists.newArrayList("panel_down1", "panel_down2",
        "panel_down3","panel_down4","panel_down5", "panel_up1","panel_up2","panel_up3","panel_up4","panel_up5");
    /**
     * Hides more_field_flex2 to 5, the expand bar of group 1 and the collapse bars of groups 2 to
     * 5. As a result, group 1 shows its fields and collapse bar, while the other groups show only
     * their expand bar.
     */
    private static final String [] DEFAULT_KEY = new String[]{"more_field_flex2","more_field_flex3","more_field_flex4","more_field_flex5",
        "panel_down1","panel_up2","panel_up3","panel_up4","panel_up5"};
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        labelApKey.forEach(labelKey -> {
            Label label = this.getControl(labelKey);
            label.addClickListener(this);
        });
        vectorApKey.forEach(vectorKey -> {
            Vector vector = this.getControl(vectorKey);
            vector.addClickListener(this);
        });
        panelApKey.forEach(panelKey -> {
            Container container = this.getControl(panelKey);
            container.addClickListener(this);
        });
    }

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        setDefaultControl();
    }

    private void setDefaultControl() {
        getView().setVisible(Boolean.FALSE, DEFAULT_KEY);
    }

    @Override
    public void click(EventObject evt) {
        super.click( evt );
        Control control = (Control) evt.getSource();
        final String key = control.getKey();
        // 控件标识的最后一位为分组序号
        String groupNo = key.substring(key.length()-1);
        // For "panel_down3" this hides panel_down3 and shows more_field_flex3 and panel_up3; the
        // collapse branch below does the reverse.
        if (key.startsWith( VECTOR_DOWN ) || key.startsWith( PANEL_DOWN ) || key.startsWith( LBL_DOWN )) {
            getView().setVisible(Boolean.FALSE, new String[]{PANEL_DOWN+groupNo});
            getView().setVisible(Boolean.TRUE, new String[]{MORE_FIELD_FLEX+groupNo, PANEL_UP+groupNo});
        }
        if (key.startsWith( VECTOR_UP ) || key.startsWith( PANEL_UP ) || key.startsWith( LBL_UP )) {
            getView().setVisible(Boolean.FALSE, new String[]{MORE_FIELD_FLEX+groupNo, PANEL_UP+groupNo});
            getView().setVisible(Boolean.TRUE, new String[]{PANEL_DOWN+groupNo});
        }
    }
}
