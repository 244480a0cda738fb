/* Extension point of the batch transfer entry page (the product's own interface, in the
   SDK package the host's extension loader serves). */
package kd.sdk.hr.hdm.business.transfer;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

public interface IBatchTransferExtendService {
    /** Called before the entry detail page binds its data, with the page's parameters. */
    void extendTransferEntryBeforeBindData(Map<String, Object> param, IDataModel model);
}
