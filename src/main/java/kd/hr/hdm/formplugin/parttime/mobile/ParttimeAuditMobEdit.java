/*
 * Drives the mobile view of a part-time application bill that opens inside a parent mobile viewer.
 * After data is bound, it hides the second expandable field group and two toggle panels. It copies
 * the applicant photo and a localized title onto header controls of the parent view, and fills the
 * superior and department-head fields from the part-time person's file. Twelve label, panel and
 * vector controls are registered for clicks, and click maps each of them to one of four show/hide
 * steps that expand or collapse the two field groups.
 */
package kd.hr.hdm.formplugin.parttime.mobile;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hdm.common.util.HRServiceUtil;

/**
 * 移动端兼职申请单编辑表单
 */
public class ParttimeAuditMobEdit extends AbstractMobBillPlugIn {

    private static final String LBL_DOWN = "lbl_down",
            LBL_UP = "lbl_up",
            LBL_DOWN1 = "lbl_down1",
            LBL_UP1 = "lbl_up1",
            VECTOR_DOWN = "vector_down",
            VECTOR_UP = "vector_up",
            VECTOR_DOWN1 = "vector_down1",
            VECTOR_UP1 = "vector_up1",
            PANEL_DOWN = "panel_down",
            PANEL_UP = "panel_up",
            PANEL_DOWN1 = "panel_down1",
            PANEL_UP1 = "panel_up1",
            MORE_FIELD_FLEX1 = "more_field_flex1",
            MORE_FIELD_FLEX2 = "more_field_flex2";

    /**
     * 根据需求注册监听事件
     *
     * @param e
     */
    @Override
    public void registerListener(EventObject e) {
        // Every control handled in click must be registered here, or taps on it never reach click;
        // each toggle has a vector, a panel and a label so the icon, the text and the surrounding
        // area all act alike.
        super.registerListener(e);
        Label lblDown = this.getControl(LBL_DOWN);
        lblDown.addClickListener(this);
        Label lblUp = this.getControl(LBL_UP);
        lblUp.addClickListener(this);
        Label lblDown1 = this.getControl(LBL_DOWN1);
        lblDown1.addClickListener(this);
        Label lblUp1 = this.getControl(LBL_UP1);
        lblUp1.addClickListener(this);
        Container panelDown = this.getControl(PANEL_DOWN);
        panelDown.addClickListener(this);
        Container panelUp = this.getControl(PANEL_UP);
        panelUp.addClickListener(this);
        Container panelDown1 = this.getControl(PANEL_DOWN1);
        panelDown1.addClickListener(this);
        Container panelUp1 = this.getControl(PANEL_UP1);
        panelUp1.addClickListener(this);
        Vector vectorDown = this.getControl(VECTOR_DOWN);
        vectorDown.addClickListener(this);
        Vector vectorUp = this.getControl(VECTOR_UP);
        vectorUp.addClickListener(this);
        Vector vectorDown1 = this.getControl(VECTOR_DOWN1);
        vectorDown1.addClickListener(this);
        Vector vectorUp1 = this.getControl(VECTOR_UP1);
        vectorUp1.addClickListener(this);
    }

    /**
     * 初始化表单数据之后
     *
     * @param object
     */
    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        this.setDefaultControl();
    }
    
    /**
     * 设置默认控件状态
     */
    private void setDefaultControl() {
        // Sets the starting state that the click toggles assume: the second group is collapsed
        // with only PANEL_DOWN1 offered, and the first group's PANEL_DOWN is hidden, so PANEL_UP
        // is the one shown for it.
        this.getView().setVisible(Boolean.FALSE, new String[]{MORE_FIELD_FLEX2, PANEL_DOWN, PANEL_UP1});
        IFormView wfMobView = this.getView().getParentView();//获取父视图（本表单的父视图为审批流移动端单据查看视图）
        
        DynamicObject dataEntity = this.getModel().getDataEntity();//获取单据信息
        String personName = dataEntity.getString("partperson.name");
        // A null parent view skips only the header updates; the superior fields below are still
        // filled.
        if (!Objects.isNull(wfMobView)) {
            String url = dataEntity.getString("person.headsculpture");// 兼职申请人头像
            String imageFullUrl = HRImageUrlUtil.getImageFullUrl(url);
            Label billNameLab = wfMobView.getControl("billname");// 子业务名称
            String title = ResManager.loadKDString("{0}的兼职申请单", "ParttimeAuditMobEdit_0",
                "hr-hdm-formplugin", new Object[]{personName});//设置标题为姓名+"的兼职申请单"
            Image applierImg = wfMobView.getControl("applierimg");//申请人头像
            // Each parent control is looked up by key and may be absent, so every update is
            // guarded and a missing control is simply left alone.
            if (!Objects.isNull(applierImg)) {
                applierImg.setUrl(imageFullUrl);
            }
            if (!Objects.isNull(billNameLab)) {
                billNameLab.setText(title);
            }
            Image imageapPhoto = wfMobView.getControl("imageap_photo");
            if (!Objects.isNull(imageapPhoto)) {
                imageapPhoto.setUrl(imageFullUrl);
            }
            Label labelapTitle = wfMobView.getControl("labelap_title");
            if (!Objects.isNull(labelapTitle)) {
                labelapTitle.setText(title);
            }
            Label labelapTitlePosition = wfMobView.getControl("labelap_title_position");
            if (!Objects.isNull(labelapTitlePosition)) {
                // The position label is hidden only when it exists on the parent view.
                wfMobView.setVisible(Boolean.FALSE, new String[]{"labelap_title_position"});
            }
            // The changes above were made on the parent view, so they are sent out explicitly from
            // this view.
            this.getView().sendFormAction(wfMobView);
        }
        
        // getErManFile is called once per field, so the person's file is fetched twice.
        this.setPrimaryLeaderInfo(getErManFile(), "superiorinfo", "psuperior");//设置主管
        
        this.setPrimaryLeaderInfo(getErManFile(), "chargeinfo", "porgleader");//设置部门负责人
    }
    
    /**
     * 获取兼职人员档案信息
     * @return
     */
    private Map<String, Object> getErManFile() {
        Object partPerson = this.getModel().getValue("partperson");// 获取兼职人员
        // With no part-time person, an empty map is returned, and setPrimaryLeaderInfo then clears
        // both leader fields.
        if (Objects.isNull(partPerson)) {
            return Maps.newHashMap();
        }
        // The part-time person's primary key is taken as the Long id passed to the file lookup.
        Long ermanFileId = (Long)((DynamicObject)partPerson).getPkValue();// 获取兼职人员档案ID
        return HRServiceUtil.getErManFileById(ermanFileId);
    }
    
    /**
     * 设置第一主管和部门负责人信息
     * @param erManfile
     * @param superiorInfoKey 主管信息key
     * @param psuperior 主管FK
     */
    private void setPrimaryLeaderInfo(Map<String, Object> erManfile, String superiorInfoKey, String psuperior) {
        // A missing key gives null, which isEmpty treats like an empty list, so the field is
        // cleared rather than failing.
        List<Map<String, Object>> superiorInfoList = (List)erManfile.get(superiorInfoKey);
        if (CollectionUtils.isEmpty(superiorInfoList)) {
            this.getModel().setValue(psuperior, null);
            return;
        }
        // Collects the "id" of every entry in order; for example, entries with ids 11 and 12 set
        // the field to [11, 12].
        Long[] superiorIds = superiorInfoList.stream().map(superiorinfo -> superiorinfo.get("id")).toArray(Long[]::new);
        this.getModel().setValue(psuperior, superiorIds);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        //控件点击事件处理
        switch (key) {
            case VECTOR_DOWN:
            case PANEL_DOWN:
            case LBL_DOWN:
                this.getView().setVisible(Boolean.TRUE, new String[]{MORE_FIELD_FLEX1, PANEL_UP});
                this.getView().setVisible(Boolean.FALSE, new String[]{PANEL_DOWN});
                break;
            case VECTOR_UP:
            case PANEL_UP:
            case LBL_UP:
                this.getView().setVisible(Boolean.TRUE, new String[]{PANEL_DOWN});
                this.getView().setVisible(Boolean.FALSE, new String[]{MORE_FIELD_FLEX1, PANEL_UP});
                break;
            case VECTOR_DOWN1:
            case PANEL_DOWN1:
            case LBL_DOWN1:
                this.getView().setVisible(Boolean.TRUE, new String[]{MORE_FIELD_FLEX2, PANEL_UP1});
                this.getView().setVisible(Boolean.FALSE, new String[]{PANEL_DOWN1});
                break;
            case VECTOR_UP1:
            case PANEL_UP1:
            case LBL_UP1:
                this.getView().setVisible(Boolean.FALSE, new String[]{MORE_FIELD_FLEX2, PANEL_UP1});
                this.getView().setVisible(Boolean.TRUE, new String[]{PANEL_DOWN1});
                break;
            default:
                break;
        }
    }
}
