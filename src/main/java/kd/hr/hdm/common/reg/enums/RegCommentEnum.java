/*
 * Preset regularization comments (hdm_regcomment) by id.
 */
package kd.hr.hdm.common.reg.enums;

public enum RegCommentEnum {
    /** 同意转正 */
    AGREE(1010L),
    /** 不同意转正 */
    DISAGREE(1020L);

    private final Long id;

    RegCommentEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
