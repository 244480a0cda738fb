/*
 * Static factory for DataValidate, whose constructor is package-private; this class itself cannot
 * be instantiated.
 */
package kd.hr.hdm.common.parttime.entity;

public class DataValidateBuilder {

    private DataValidateBuilder() {
    }

    /**
     * 单条数据的校验对象
     */
    public static <T> DataValidate<T> builderSinge(T data) {
        return new DataValidate<>(data);
    }
}
