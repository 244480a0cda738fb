/*
 * Preset regularization categories (hdm_regcategory) by id.
 */
package kd.hr.hdm.common.reg.enums;

public enum RegCategoryEnum {
    /** 延期转正，属于“不同意转正” */
    POSTPHONE(1050L);

    private final Long id;

    RegCategoryEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
