package kd.sdk.hr.hdm.business.transfer;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

/**
 * 批量调动分录详情扩展服务：二开可替换的扩展点
 */
public interface IBatchTransferExtendService {
    /** Called before the entry detail page binds its data, with the page's parameters. */
    void extendTransferEntryBeforeBindData(Map<String, Object> param, IDataModel model);
}
