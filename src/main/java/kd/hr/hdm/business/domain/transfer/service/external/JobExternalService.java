package kd.hr.hdm.business.domain.transfer.service.external;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位服务（hbjm_jobhr）
 */
public class JobExternalService {

    private static final JobExternalService INSTANCE = new JobExternalService();

    public static JobExternalService getInstance() {
        return INSTANCE;
    }

    /**
     * 职位在某日的职位序列全称：职位序列、职位族、职位类的名称以"_"连接（由大到小），空的部分略过
     *
     * @return 职位id -> 全称；查不到的职位不在结果中
     */
    public Map<Long, String> invokeGetJobClassLongNameByJobAndBsed(List<Long> jobIds, Date date) {
        Map<Long, String> result = new HashMap<>(jobIds.size());
        QFilter filter = new QFilter("id", "in", jobIds);
        for (DynamicObject job : new HRBaseServiceHelper("hbjm_jobhr").query("id,jobseq,jobfamily,jobclass,bsed,bsled", new QFilter[]{filter})) {
            if (!isValidAt(job, date)) {
                continue;
            }
            StringBuilder name = new StringBuilder();
            for (String field : new String[]{"jobseq", "jobfamily", "jobclass"}) {
                DynamicObject part = job.getDynamicObject(field);
                if (part != null && part.getString("name") != null && !part.getString("name").isEmpty()) {
                    name.append(name.length() == 0 ? "" : "_").append(part.getString("name"));
                }
            }
            result.put(job.getLong("id"), name.toString());
        }
        return result;
    }

    /** 生效日期(bsed)不晚于该日、失效日期(bsled)不早于该日；未填视为不限 */
    private boolean isValidAt(DynamicObject job, Date date) {
        Date bsed = job.getDate("bsed");
        Date bsled = job.getDate("bsled");
        return (bsed == null || !bsed.after(date)) && (bsled == null || !bsled.before(date));
    }
}
