/*
 * Reusable predicates for transfer forms: status tests compared by identity against
 * OperationStatus, and a per-field emptiness test.
 */
package kd.hr.hdm.common.transfer.util;

import java.util.function.Predicate;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;

/**
 * 调动通用判断
 */
public class TransferJudgementUtil {

    private TransferJudgementUtil() {
    }

    /** 新增（含复制）界面 */
    public static final Predicate<OperationStatus> ADDNEW = status -> OperationStatus.ADDNEW == status;

    /** 查看界面 */
    public static final Predicate<OperationStatus> VIEW = status -> OperationStatus.VIEW == status;

    /** 编辑界面 */
    public static final Predicate<OperationStatus> EDIT = status -> OperationStatus.EDIT == status;

    /**
     * 多语言文本字段的当前值是否为空
     */
    public static Predicate<IDataModel> ormLocalValueIsNull(String field) {
        // The field is read each time the predicate is tested, not when it is built, so one
        // predicate can be reused as the model changes.
        return model -> {
            Object value = model.getValue(field);
            // The value's text goes through ObjectUtils, so blank text counts as empty as well.
            return value == null || ObjectUtils.isEmpty(value.toString());
        };
    }
}
